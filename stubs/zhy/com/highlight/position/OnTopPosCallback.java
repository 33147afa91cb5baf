// Stand-in for zhy.com.highlight.position.OnTopPosCallback (HighLight, unserved): the tip stands
// above the highlighted view, offset pixels away, aligned with its left edge.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback() {
    }

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
