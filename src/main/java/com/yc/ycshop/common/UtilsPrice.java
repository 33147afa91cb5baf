/*
 * Writes the given price string into the text view as it stands.
 */
package com.yc.ycshop.common;

import android.content.Context;
import android.widget.TextView;

public class UtilsPrice {
    public static void upPrice(Context context, TextView textView, String price) {
        textView.setText(price);
    }
}
