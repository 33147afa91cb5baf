// Stand-in for the position callbacks of HighLight (unserved): keeps the offset between a
// highlighted view and its tip.
package zhy.com.highlight.position;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}
