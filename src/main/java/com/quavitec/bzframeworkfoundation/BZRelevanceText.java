/*
 * Enables or disables a View or MenuItem according to how much text one or more TextViews hold.
 * Each relevanceView overload registers a RelevanceWatcher as a TextWatcher, so the check reruns
 * after every edit and is applied through applyEnabled. A single-field watcher judges only the
 * edited text, optionally with adapter item counts or an upper length bound. A multi-field watcher
 * is shared by all fields and re-reads every one of them. The array overloads also set the
 * starting state and return the watcher.
 */
package com.quavitec.bzframeworkfoundation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 控件关联工具类，使{@link TextView}输入的内容能控控制关联控件的状态
 **/
public class BZRelevanceText {

    /**
     * Holds either the single-field settings (view, minLength, maxLength, adapters) or the
     * multi-field settings (views, minLengths, and a view or menuItem). The multiple flag records
     * which set the constructor filled, and afterTextChanged reads only that set.
     */
    public static class RelevanceWatcher implements TextWatcher {
        private View view;
        private int minLength;
        private int maxLength;
        private MenuItem menuItem;
        private BaseAdapter[] adapters;

        private TextView[] views;
        private int[] minLengths;
        private final boolean multiple;

        RelevanceWatcher(View view, int minLength, BaseAdapter[] adapters) {
            this.multiple = false;
            this.view = view;
            this.minLength = minLength;
            this.adapters = adapters;
        }

        RelevanceWatcher(View view, int minLength, int maxLength, BaseAdapter[] adapters) {
            this.multiple = false;
            this.view = view;
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.adapters = adapters;
        }


        /**
         * views and minLengths are matched by index, so minLengths needs at least views.length
         * entries or afterTextChanged throws ArrayIndexOutOfBoundsException.
         */
        RelevanceWatcher(TextView[] views, int[] minLengths, View view) {
            this.multiple = true;
            this.views = views;
            this.minLengths = minLengths;
            this.view = view;
        }

        RelevanceWatcher(TextView[] views, int[] minLengths, MenuItem menuItem) {
            this.multiple = true;
            this.views = views;
            this.minLengths = minLengths;
            this.menuItem = menuItem;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (multiple) {
                // The Editable argument is ignored and every field is re-read after trimming, so
                // one watcher attached to several fields sees all of them whichever changed.
                // Example: minLengths {1, 6} with texts "a" and " abc " gives lengths 1 and 3, and
                // 3 < 6 disables.
                boolean enabled = true;
                for (int i = 0; i < views.length; i++)
                    if (views[i].getText().toString().trim().length() < minLengths[i]) {
                        enabled = false;
                    }
                applyEnabled(enabled);
            } else {
                int length = s.toString().trim().length();
                // When any adapters are given, maxLength is not consulted.
                if ((adapters != null) && (adapters.length > 0)) {
                    boolean shouldEnable = true;
                    for (BaseAdapter a : adapters) {
                        if (a.getCount() <= 0) {
                            shouldEnable = false;
                        }
                    }

                    // Disables only when the text is shorter than minLength and at least one
                    // adapter is empty. With min 1 and empty text, a single adapter holding 3
                    // items keeps the target enabled.
                    if ((length < minLength) && (!shouldEnable)) {
                        applyEnabled(false);
                    } else {
                        applyEnabled(true);
                    }
                } else if (maxLength > 0) {
                    if ((length < minLength) || (length > maxLength)) {
                        applyEnabled(false);
                    } else {
                        applyEnabled(true);
                    }
                } else {
                    if (length < minLength) {
                        applyEnabled(false);
                    } else {
                        applyEnabled(true);
                    }
                }
            }
        }

        /**
         * The View-based watchers leave menuItem null and the MenuItem one leaves view null, so
         * only the target that was given is touched.
         */
        private void applyEnabled(boolean enabled) {
            if (this.view != null) {
                this.view.setEnabled(enabled);
            }
            if (menuItem != null) {
                this.menuItem.setEnabled(enabled);
            }
        }
    }

    public static void relevanceView(TextView textView, View view, BaseAdapter... adapters) {
        relevanceView(textView, view, 1, adapters);
    }

    public static void relevanceView(TextView textView, View view, int minLength, BaseAdapter... adapters) {
        // No starting state is set here, so the target keeps its current enabled state until the
        // first edit.
        textView.addTextChangedListener(new RelevanceWatcher(view, minLength, adapters));
    }

    public static void relevanceView(TextView textView, View view, int minLength, int maxLength, BaseAdapter... adapters) {
        textView.addTextChangedListener(new RelevanceWatcher(view, minLength, maxLength, adapters));
    }

    public static RelevanceWatcher relevanceView(TextView[] textViews, View view) {
        int[] lengths = new int[textViews.length];
        for (int i = 0; i < textViews.length; i++)
            lengths[i] = 1;

        return relevanceView(textViews, lengths, view);
    }


    /**
     * Registers the same watcher on every field, then computes the starting state with the same
     * trimmed-length rule, so the target is correct before any typing. The watcher is returned so
     * it can later be passed to removeTextChangedListener.
     */
    public static RelevanceWatcher relevanceView(TextView[] textViews, int[] minLengths, View view) {
        RelevanceWatcher watcher = new RelevanceWatcher(textViews, minLengths, view);
        boolean enabled = true;
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].addTextChangedListener(watcher);

            if (textViews[i].getText().toString().trim().length() < minLengths[i]) {
                enabled = false;
            }
        }
        view.setEnabled(enabled);
        return watcher;
    }

    /**
     * bind and the four methods after it behave identically: each pads minLengths through
     * fillLengths and forwards to relevanceView, so a short or null array is accepted.
     */
    public static RelevanceWatcher bind(TextView[] textViews, int[] minLengths, View view) {
        return relevanceView(textViews, fillLengths(textViews, minLengths), view);
    }

    public static RelevanceWatcher enableWhenFilled(TextView[] textViews, int[] minLengths, View view) {
        return relevanceView(textViews, fillLengths(textViews, minLengths), view);
    }

    public static RelevanceWatcher watch(TextView[] textViews, int[] minLengths, View view) {
        return relevanceView(textViews, fillLengths(textViews, minLengths), view);
    }

    public static RelevanceWatcher bindEnableState(TextView[] textViews, int[] minLengths, View view) {
        return relevanceView(textViews, fillLengths(textViews, minLengths), view);
    }

    public static RelevanceWatcher setMaxLengths(TextView[] textViews, int[] minLengths, View view) {
        return relevanceView(textViews, fillLengths(textViews, minLengths), view);
    }

    /**
     * Fields without a given length need at least one character, as in relevanceView(TextView[], View).
     */
    private static int[] fillLengths(TextView[] textViews, int[] minLengths) {
        // An array that is long enough is returned as given, not copied. Otherwise a new array is
        // built: for three fields, minLengths {2} gives {2, 1, 1}, and null gives {1, 1, 1}.
        if (null != minLengths && minLengths.length >= textViews.length) return minLengths;
        int[] lengths = new int[textViews.length];
        for (int i = 0; i < textViews.length; i++)
            lengths[i] = null != minLengths && i < minLengths.length ? minLengths[i] : 1;
        return lengths;
    }

    public static RelevanceWatcher relevanceView(TextView[] textViews, MenuItem menuItem) {
        int[] lengths = new int[textViews.length];
        for (int i = 0; i < textViews.length; i++)
            lengths[i] = 1;

        return relevanceView(textViews, lengths, menuItem);
    }


    public static RelevanceWatcher relevanceView(TextView[] textViews, int[] minLengths, MenuItem menuItem) {
        RelevanceWatcher watcher = new RelevanceWatcher(textViews, minLengths, menuItem);
        boolean enabled = true;
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].addTextChangedListener(watcher);

            if (textViews[i].getText().toString().trim().length() < minLengths[i]) {
                enabled = false;
            }
        }
        menuItem.setEnabled(enabled);
        return watcher;
    }
}
