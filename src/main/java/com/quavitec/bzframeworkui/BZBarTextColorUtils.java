/*
 * Tries to make the status bar's text and icons dark, choosing the first method that works on the
 * running device. StatusBarLightMode runs the chain in order: the platform light-status-bar flag,
 * then two reflection-based vendor hooks, then a translucent bar covered by a semi-transparent
 * black strip. It returns a code saying which method was applied. The two hook methods report
 * success as a boolean and swallow every reflection failure, so a false result simply moves the
 * chain on to the next option.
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

public class BZBarTextColorUtils {
	/**
	 * @param activity
	 * @Description:设置 黑色字体和图标，依次尝试系统方案（SDK > 23）、MIUI、Flyme，都不支持时改用半透明状态栏
	 * @return 0:SDK < 19 1:MIUI 2:Flyme 3:系统方案 4:半透明状态栏
	 */

	public static int StatusBarLightMode(Activity activity) {
		// Stays 0 below API 19, and in that case nothing on the window is changed.
		int result = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			// Above API 23 the platform flag is used directly. Note that setSystemUiVisibility
			// replaces the whole flag set, and LAYOUT_FULLSCREEN lets the content draw under the
			// bar.
			if(Build.VERSION.SDK_INT > 23){
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				result=3;
			}else if (MIUISetStatusBarLightMode(activity.getWindow(), true)) {
				result=1;
			}else{
				if(FlymeSetStatusBarLightMode(activity.getWindow(), true)){
					result=2;
				}else{
					result=4;
					// Alpha 70 out of 255 gives the black strip roughly 27% opacity, so light text
					// on the bar stays readable when dark icons cannot be set.
					setTranslucentForCoordinatorLayout(activity, 70);
				}
			}
		}
		return result;
	}

	public static void setTranslucentForCoordinatorLayout(Activity activity, int statusBarAlpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		// The window flags are set first so the content extends under the bar, and only then is
		// the strip placed over that area.
		setTranslucentStatusBar(activity);
		setTranslucentView(activity, statusBarAlpha);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatusBar(Activity activity) {
		// On Lollipop and later the window draws the bar background itself and makes it
		// transparent; KitKat only offers the translucent-status flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	private static void setTranslucentView(Activity activity, int statusBarAlpha) {

		ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
		// When the content frame already has a second child, that child is recolored instead of a
		// new one being added. A repeated call therefore reuses the strip added by the first call
		// rather than stacking strips.
		if (contentView.getChildCount() > 1) {
			contentView.getChildAt(1).setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
		} else {
			contentView.addView(createTranslucentView(activity, statusBarAlpha));
		}


	}

	private static View createTranslucentView(Activity activity, int statusBarAlpha) {
		View messageview=new View(activity);
		// The strip is full width and exactly one status bar tall, and it sits at the top of the
		// content frame.
		messageview.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
		messageview.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
		return messageview;


	}


	private static int getStatusBarHeight(Context context) {
		// Looks the platform dimension up by name at runtime. If the id comes back as 0,
		// getDimensionPixelSize throws Resources.NotFoundException.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = context.getResources().getDimensionPixelSize(resourceId);
		return height;
	}

	public static boolean MIUISetStatusBarLightMode(Window window, boolean darkmode) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				// If this class is absent, Class.forName throws and the catch returns false. On
				// API 23 and above, a successful lookup applies the platform flag and returns true
				// before the darkmode argument is read.
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				if(Build.VERSION.SDK_INT >= 23){
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					return true;
				}else {
					// The flag is passed as the second argument in both branches; the first
					// argument is either the flag or 0, so only that one bit is set or cleared.
					int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);

					Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
					if (darkmode) {
						extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
					} else {
						extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
					}
					result = true;
				}

			} catch (Exception e) {

			}
		}
		return result;
	}


	/**
	 * 改变魅族状态栏字体颜色为黑色，适配魅族
	 */

	public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit constant is a static field, hence getInt(null). The flags value belongs
				// to this window's own LayoutParams, which setAttributes must then re-apply for
				// the change to take effect.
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
