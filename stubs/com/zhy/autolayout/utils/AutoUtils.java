// Stand-in for AutoLayout 1.4.5 (com.zhy:autolayout, not served): scales sizes given in design
// pixels to the screen. The design size is read from the manifest meta-data "design_width" and
// "design_height"; without them sizes are kept as they are (scale 1).
package com.zhy.autolayout.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static int designWidth = -1;
    private static int designHeight = -1;
    /** Views already scaled by auto(View): a second call leaves them alone. */
    private static final Map<View, Boolean> AUTOED = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    /**
     * Scales the view's layout size, margins, padding and text size from design pixels, once.
     */
    public static void auto(View view) {
        if (view == null || AUTOED.containsKey(view)) return;
        init(view.getContext());
        AUTOED.put(view, Boolean.TRUE);
        autoSize(view);
        autoMargin(view);
        autoPadding(view);
        autoTextSize(view);
    }

    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        if (lp.width > 0) lp.width = getPercentWidthSize(lp.width);
        if (lp.height > 0) lp.height = getPercentHeightSize(lp.height);
        view.setLayoutParams(lp);
    }

    public static void autoMargin(View view) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = getPercentWidthSize(lp.leftMargin);
        lp.rightMargin = getPercentWidthSize(lp.rightMargin);
        lp.topMargin = getPercentHeightSize(lp.topMargin);
        lp.bottomMargin = getPercentHeightSize(lp.bottomMargin);
        view.setLayoutParams(lp);
    }

    public static void autoPadding(View view) {
        init(view.getContext());
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }

    public static void autoTextSize(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) tv.getTextSize()));
        }
    }

    /**
     * A width (or any horizontal size) in design pixels, in screen pixels.
     */
    public static int getPercentWidthSize(int designPx) {
        init(null);
        if (designWidth <= 0) return designPx;
        return (int) ((long) designPx * getScreenWidth() / designWidth);
    }

    /**
     * A height (or any vertical size) in design pixels, in screen pixels.
     */
    public static int getPercentHeightSize(int designPx) {
        init(null);
        if (designHeight <= 0) return designPx;
        return (int) ((long) designPx * getScreenHeight() / designHeight);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Reads the design size from the manifest once; the context may be null when the
     * application's can be had.
     */
    private static synchronized void init(Context context) {
        if (designWidth != -1) return;
        if (context == null) context = currentApplication();
        if (context == null) return;
        designWidth = 0;
        designHeight = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt(KEY_DESIGN_WIDTH, 0);
                designHeight = meta.getInt(KEY_DESIGN_HEIGHT, 0);
            }
        } catch (Exception ignored) {
            // no design size: sizes stay as they are
        }
    }

    private static Context currentApplication() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Application) at.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
