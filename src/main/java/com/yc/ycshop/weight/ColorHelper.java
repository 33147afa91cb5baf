/*
 * Resolves a color resource id through the application's resources and theme with ResourcesCompat.
 */
package com.yc.ycshop.weight;

import android.support.v4.content.res.ResourcesCompat;

import com.yc.ycshop.Application;

public class ColorHelper {
    public static int getColor(int id) {
        return ResourcesCompat.getColor(Application.getInstance().getResources(), id, Application.getInstance().getTheme());
    }
}
