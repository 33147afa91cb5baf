/*
 * Makes the status bar readable over light content across Android versions and vendor systems.
 * applyStatusBarStyle first tries the platform light-status-bar flag, then MIUI's and Meizu's own
 * dark-icon switches through reflection. Failing those, it falls back to a translucent bar with a
 * dark mask view, and it returns a code for the style used. The vendor methods return false
 * instead of throwing when their hidden fields or methods are absent.
 */
package com.quavitec.bzframeworkui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 选择状态栏适配样式
     *
     * @param act activity
     * @return 0: 低于 KITKAT；1: MIUI 深色图标；2: 魅族深色图标；3: 高于 M 的系统深色图标；4: 半透明状态栏
     */
    public static int applyStatusBarStyle(Activity act) {
        int style = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            // Above API 23 the light-status-bar flag handles dark icons; these flags replace the
            // decor view's current ones rather than being added to them.
            if (Build.VERSION.SDK_INT > 23) {
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                style = 3;
                return style;
            } else if (setMiuiStatusBarDarkMode(act.getWindow(), true)) {
                style = 1;
            } else if (setMeizuStatusBarDarkMode(act.getWindow(), true)) {
                style = 2;
            } else {
                // An alpha of 70 out of 255 darkens the bar by about 27% so light icons stay
                // visible.
                style = 4;
                //透明状态栏
                setTranslucentStatusBar(act, 70);
            }

        }
        return style;
    }

    /**
     * 透明状态栏
     *
     * @param a     Activity
     * @param alpha 蒙层
     */
    public static void setTranslucentStatusBar(Activity a, int alpha) {
        if (Build.VERSION.SDK_INT < 19) { //19: Build.VERSION_CODES.KITKAT
            return;
        }
        makeStatusBarTranslucent(a);
        setStatusBarMask(a, alpha);
    }


    @TargetApi(19)
    private static void makeStatusBarTranslucent(final Activity activity) {
        // From API 21 the bar background is drawn transparent and the layout extends under it,
        // keeping the existing flags; API 19 and 20 only have the translucent flag.
        if (Build.VERSION.SDK_INT >= 21) { // Build.VERSION_CODES.LOLLIPOP
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(0);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void setStatusBarMask(final Activity activity, int alpha) {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        // A second child of the content frame is taken to be the mask from an earlier call and is
        // only recolored, so repeated calls do not stack masks.
        if (container.getChildCount() > 1) {
            container.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            container.addView(createStatusBarMask(activity, alpha));
        }
    }

    private static View createStatusBarMask(Activity activity, int alpha) {
        // Builds a full-width view exactly as tall as the platform's status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        View mask = new View(activity);
        mask.setLayoutParams(layoutParams);
        mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return mask;
    }


    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen status_bar_height by name.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // This throws when the MIUI class is absent, and the catch turns that into false,
                // even on API 23 where the class is not otherwise used.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    result = true;
                } else {
                    // Below M, MIUI's own flag is read statically and applied through the hidden
                    // Window.setExtraFlags(value, mask): a value equal to the mask sets the flag,
                    // and 0 clears it.
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (dark) {
                        //状态栏透明且黑色字体
                        extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                    } else {
                        //清除黑色字体
                        extraFlagField.invoke(window, 0, darkModeFlag);
                    }
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（魅族）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads the static bit and the per-window flags field, toggles the bit, and
                // reapplies the attributes so the window picks up the change.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
}
