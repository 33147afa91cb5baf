// Stand-in for zhy.com.highlight.position.OnBottomPosCallback (HighLight, unserved): the tip stands
// below the highlighted view, offset pixels away, aligned with its left edge.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback() {
    }

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
