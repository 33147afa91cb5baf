/*
 * Shows toasts through one shared Toast that every call reuses, so a new message replaces the
 * current one instead of stacking. Text updates and show() are posted to a main-looper Handler,
 * and since the handler runs posts in order, a text change always lands before the show posted
 * after it. Several public methods are aliases for the short or long string and resource variants.
 */
package com.quavitec.bzframeworkpublic;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 解耦应用Toast，单例显示
 */

public final class BZToast {
    /**
     * Null until the first call; after that every call changes this same object.
     */
    private static Toast toast;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls in.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private BZToast() {
    }

    public static void showShort(int resId) {
        showToastRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        showShort(text);
    }

    public static void showToast(String text) {
        showShort(text);
    }

    public static void showHint(String text) {
        showShort(text);
    }

    public static void showWarning(String text) {
        showShort(text);
    }

    public static void showLong(int resId) {
        showToastRes(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(String text) {
        showToastText(text, Toast.LENGTH_LONG);
    }

    private static void showToastRes(int resId, int duration) {
        // The first resource call creates the toast on the calling thread; later calls set the
        // duration here and post only the text change.
        if (null == toast) {
            // Later calls reuse this toast with a new text and duration.
            toast = Toast.makeText(BZApplication.getAppInstance(), resId, duration);
        } else {
            toast.setDuration(duration);
            updateToastRes(resId);
        }
        displayToast();
    }

    private static void showToastText(final String text, final int duration) {
        // Text that BZUtils.isEmpty treats as empty, including "null", "[]" and whitespace, shows
        // nothing.
        if (BZUtils.isEmpty(text)) return;
        if (null == toast) {
            // Created on the main looper, before the posted show runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable: if two calls post before either runs, the
                    // second finds the toast already made and only updates its text and duration.
                    if (null == toast) {
                        toast = Toast.makeText(BZApplication.getAppInstance(), text, duration);
                    } else {
                        toast.setText(text);
                        toast.setDuration(duration);
                    }
                }
            });
        } else {
            // The duration is set on the calling thread, while the text change is posted.
            toast.setDuration(duration);
            updateToastText(text);
        }
        displayToast();
    }

    /**
     * Run toast on the UI for highest accuracy of the displaying toast.
     */
    private static void updateToastRes(final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(resId);
            }
        });
    }

    private static void updateToastText(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(text);
            }
        });
    }

    /**
     * Run toast on the UI for highest accuracy of the displaying toast.
     */
    private static void displayToast() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs after any earlier text update or creation posted on the same handler.
                toast.show();
            }
        });
    }
}
