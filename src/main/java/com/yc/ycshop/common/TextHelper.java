/*
 * Puts the given string as the text of the given TextView.
 */
package com.yc.ycshop.common;

import android.content.Context;
import android.widget.TextView;

public class TextHelper {
    public static void setText(Context ctx, TextView textView, String content) {
        textView.setText(content);
    }
}
