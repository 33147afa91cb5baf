package com.quavitec.bzframeworkpublic;

import android.graphics.Paint;

/**
 * Text measuring with a Paint.
 */
public final class GraphicsUtil {

    private GraphicsUtil() {
    }

    /**
     * Height of one line of text drawn with the paint: descent minus ascent.
     */
    public static float getPaintFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Width of the text drawn with the paint.
     */
    public static float getPaintFontWidth(Paint paint, String text) {
        return text == null ? 0 : paint.measureText(text);
    }
}
