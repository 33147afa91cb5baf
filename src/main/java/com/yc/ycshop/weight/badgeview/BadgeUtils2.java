/*
 * Converts between dp, sp and pixels. dpToPx and dipToPx are aliases of dp2px.
 */
package com.yc.ycshop.weight.badgeview;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the badge views, each from the given context's display metrics.
 */
public class BadgeUtils2 {

    public static int dp2px(Context context, float dpValue) {
        // The cast truncates toward zero. For example, 4 dp at density 2.625 is 10.5 px, returned
        // as 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses the scaled density, so the result follows the user's font-size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int px2dp(Context context, float pxValue) {
        // Adding 0.5 before the cast rounds positive values to nearest. For example, 10 px at
        // density 3 gives 3.33 + 0.5, so 3.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
