/*
 * Evens out TabLayout tabs by reaching its private slidingTabIndicator strip through reflection
 * and giving every tab equal weight and fixed side margins.
 */
package com.yc.ycshop.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {

    public static void setTabSpacing(TabLayout tabs, int spacingStartDp, int spacingEndDp) {
        Class<? extends TabLayout> tabLayer = tabs.getClass();

        Field tabStripField = null;
        try {
            // getDeclaredField searches only the runtime class, so tabs must be a TabLayout itself
            // and not a subclass.
            tabStripField = tabLayer.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStripField.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStripField.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dp values become pixels through the system display metrics and are then truncated: 8 dp
        // at density 2.75 is 22.0, which gives 22 px.
        int spacingStart = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingStartDp, Resources.getSystem().getDisplayMetrics());
        int spacingEnd = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingEndDp, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip evenly among the tabs, and the cleared
            // padding leaves only the margins as spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = spacingStart;
            params.rightMargin = spacingEnd;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
