/*
 * Captures the default display's metrics once, when the class is first initialized, into static
 * fields, and converts between dp, sp and pixels with them. The instance exists only so that its
 * constructor runs at class init, which means BZApplication must already be available when any
 * method here is first used. Only the constructor writes the fields, so they are never refreshed
 * afterward.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.log.BZLogger;

/**
 * @Description : 屏幕尺寸信息
 */
public class ScreenInfo {
    /**
     * This runs first in static init; the fields below have no initializers, so the values the
     * constructor assigns to them are kept.
     */
    private final static ScreenInfo instance = new ScreenInfo();
    private static int width;
    private static int height;
    private static float density;
    private static int densityDpi;
    private static float scaledDensity;
    private static float scale;


    private ScreenInfo() {
        WindowManager windowManager = (WindowManager) BZApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        scaledDensity = metrics.scaledDensity;
        // The longer side divided by 1920, e.g. 2340x1080 gives 2340/1920 ≈ 1.22 and 1280x720
        // gives 0.67, whichever way the screen is oriented.
        scale = (float) (width > height ? width : height) / 1920f;
        BZLogger.d("Width:" + width + "\tHeight:" + height + "\tDensity:" + density + "\tScale:" + scale
                + "\tScaleDensity:" + scaledDensity);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static float getDensity() {
        return density;
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    public static float getScaleDensity() {
        return scaledDensity;
    }

    public static float getScale() {
        return scale;
    }

    public static float dip2Px(float dip) {
        // The added 0.5 rounds when the caller casts to int, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, which becomes 28.
        return dip * getDensity() + 0.5f;
    }

    public static float dp2px(float dip) {
        return dip2Px(dip);
    }

    public static float dpToPx(float dip) {
        return dip2Px(dip);
    }

    public static float toPx(float dip) {
        return dip2Px(dip);
    }

    public static int getScreenWidth() {
        return getWidth();
    }

    public static int getScreenHeight() {
        return getHeight();
    }

    /**
     * The context is ignored; the height captured at class init is returned.
     */
    public static int getScreenHeight(Context context) {
        return getHeight();
    }

    public static int getDevHight(Context context) {
        return getHeight();
    }

    public static float px2Dip(float px) {
        // Also adds 0.5, e.g. 28 px at density 2.75 gives 10.18 + 0.5 = 10.68.
        return px / getDensity() + 0.5f;
    }

    public static float px2sp(float px) {
        // Uses scaledDensity, which includes the user's font scale, so sp results differ from dp
        // when that scale is not 1.
        return px / getScaleDensity() + 0.5f;
    }

    public static float sp2px(float sp) {
        return sp * getScaleDensity() + 0.5f;
    }
}
