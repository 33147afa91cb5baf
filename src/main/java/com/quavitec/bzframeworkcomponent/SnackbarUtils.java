package com.quavitec.bzframeworkcomponent;

import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * One Snackbar at a time: with(parent) prepares it, the setters style it, show() shows it. The
 * static calls act on the last one shown: addView puts a layout into it, getView gives its view,
 * dismiss closes it.
 */
public final class SnackbarUtils {

    private static WeakReference<Snackbar> snackbarRef;

    private final WeakReference<View> parent;
    private CharSequence message = "";
    private int bgColor;
    private boolean bgColorSet;
    private int duration = Snackbar.LENGTH_SHORT;

    private SnackbarUtils(View parent) {
        this.parent = new WeakReference<>(parent);
    }

    public static SnackbarUtils with(View parent) {
        return new SnackbarUtils(parent);
    }

    public SnackbarUtils setBgColor(int color) {
        this.bgColor = color;
        this.bgColorSet = true;
        return this;
    }

    /**
     * Snackbar.LENGTH_SHORT (-1), LENGTH_INDEFINITE (-2), LENGTH_LONG (0) or milliseconds.
     */
    public SnackbarUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snackbar show() {
        View view = parent.get();
        if (view == null) return null;
        // A new one replaces the one showing.
        dismiss();
        Snackbar snackbar = Snackbar.make(view, message, duration);
        if (bgColorSet) snackbar.getView().setBackgroundColor(bgColor);
        snackbar.show();
        snackbarRef = new WeakReference<>(snackbar);
        return snackbar;
    }

    /**
     * Inflates the layout into the shown Snackbar, below its own text.
     */
    public static void addView(int layoutId, ViewGroup.LayoutParams params) {
        View view = getView();
        if (!(view instanceof ViewGroup)) return;
        ViewGroup layout = (ViewGroup) view;
        View child = LayoutInflater.from(layout.getContext()).inflate(layoutId, layout, false);
        layout.addView(child, params);
    }

    public static View getView() {
        Snackbar snackbar = snackbarRef == null ? null : snackbarRef.get();
        return snackbar == null ? null : snackbar.getView();
    }

    public static void dismiss() {
        Snackbar snackbar = snackbarRef == null ? null : snackbarRef.get();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbarRef = null;
    }
}
