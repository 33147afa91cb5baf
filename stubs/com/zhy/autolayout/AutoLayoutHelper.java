// Stand-in for AutoLayout 1.4.5 (com.zhy:autolayout, not served): an Auto* layout's helper that
// applies each child's AutoLayoutInfo, scaled to the screen, before the layout measures.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLayoutHelper {

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public void adjustChildren() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) {
                    info.fillAttrs(child);
                }
            }
        }
    }

    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        return AutoLayoutInfo.from(attrs);
    }

    /**
     * Layout params that carry the design sizes of their child.
     */
    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }
}
