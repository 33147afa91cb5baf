package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * View helpers for showing popups.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view is enabled only while every input holds at least its minimum length; see
     * BZRelevanceText.
     */
    public static BZRelevanceText.RelevanceWatcher bindEnableState(TextView[] textViews, int[] minLengths, View view) {
        return BZRelevanceText.bindEnableState(textViews, minLengths, view);
    }

    /**
     * Readies the view a popup is shown on: closes the soft keyboard of its window, so a popup at
     * the bottom of the screen is not covered by it.
     */
    public static void prepareAnchor(View anchor) {
        if (anchor == null) return;
        InputMethodManager imm = (InputMethodManager) anchor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && anchor.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        }
    }
}
