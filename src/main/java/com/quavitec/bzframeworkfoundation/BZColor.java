/*
 * Derives state-dependent colors by replacing a color's alpha while keeping its red, green and
 * blue; stateColor maps a ColorState constant to an alpha through alphaColor.
 */
package com.quavitec.bzframeworkfoundation;

import android.graphics.Color;

/**
 * <p>颜色的扩展</p> 
 *
 */
public final class BZColor extends Color {

    /**
     * 为颜色添加透明度
     *
     * @param color 颜色
     * @param alpha 透明度
     */
    public static int alphaColor(int color, int alpha) {
        // The input is doubled and clamped to 0..255: 85 gives 170, 90 gives 180, 200 gives 255,
        // -5 gives 0.
        int intAlpha = 2 * alpha;
        if (intAlpha < 0) {
            intAlpha = 0;
        } else if (intAlpha > 255) {
            intAlpha = 255;
        }
        return Color.argb(intAlpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 获取ColorState的颜色
     *
     * @param color color
     * @param state 状态
     * @return color
     */
    public static int stateColor(int color, int state) {
        // SELECTED yields alpha 170 and DISABLED alpha 180; FOCUSED and NORMAL return the color
        // with its alpha untouched; any other value throws.
        switch (state) {
            case ColorState.SELECTED:
                return alphaColor(color, 85);
            case ColorState.DISABLED:
                return alphaColor(color, 90);
            case ColorState.FOCUSED:
                return color;
            case ColorState.NORMAL:
                return color;
            default:
                throw new IllegalArgumentException("Please check ColorState.");
        }
    }

    public static final class ColorState {

        public static final int NORMAL = 0;
        /**
         * 选中状态
         */
        public static final int SELECTED = 1;
        /**
         * 不可用状态
         */
        public static final int DISABLED = 2;
        public static final int FOCUSED = 3;
    }
}
