/*
 * Shows and hides the soft keyboard for a given view, optionally clearing its text, through one
 * InputMethodManager fetched when the class loads. It also forwards input-to-button binding to
 * BZRelevanceText.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quavitec.bzframeworkpublic.BZApplication;

public class InputHelper {

    /**
     * Fetched once from the application instance, so BZApplication.getAppInstance() must already
     * return a context when this class is first used.
     */
    private static InputMethodManager inputMethodManager = (InputMethodManager) BZApplication.getAppInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

    /**
     * 隐藏输入法并清空文本
     *
     * @param view 绑定该输入法的控件
     */
    public static void hideInputTextNull(View view) {
        hideInput(view);
        if (view instanceof TextView)
            ((TextView) view).setText(null);
    }

    /**
     * 输入框都有内容时按钮才可用
     */
    public static void bindButtonToInputs(TextView[] textViews, int[] minLengths, View view) {
        // minLengths may be null or shorter than textViews; missing entries default to 1.
        BZRelevanceText.bind(textViews, minLengths, view);
    }

    /**
     * 隐藏输入法
     *
     * @param view 绑定该输入法的控件
     */
    public static void hideInput(View view) {
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     *
     * @param view 绑定该输入法的控件
     */
    public static void showInput(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.requestFocus();
            // This toggles, so calling it while the keyboard is already showing can hide it. Focus
            // is requested first so the keyboard targets this view.
            inputMethodManager.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 显示输入法并清空文本
     *
     * @param view 绑定该输入法的控件
     */
    public static void showInputTextNull(View view) {
        showInput(view);
        if (view instanceof TextView)
            ((TextView) view).setText(null);
    }

    /**
     * 判断输入法是否处于启动状态
     *
     * @return 当前的输入法是否处于启动状态
     */
    public static boolean isActive(View view){
        return inputMethodManager.isActive(view);
    }
}
