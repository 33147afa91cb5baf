/*
 * Describes how one menu button looks: title, icon, background, text color, text size and width.
 */
package com.quavitec.bzframeworkcomponent.listview.swipemenu;

import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项: 标题/图标/背景/宽度(px)
 */
public class SwipeMenuItem {
    private String title;
    private Drawable icon;
    private Drawable background;
    /**
     * Opaque white unless changed.
     */
    private int titleColor = 0xFFFFFFFF;
    /**
     * In sp, the unit the list applies it with.
     */
    private int titleSize = 16;
    /**
     * In px; 0 or less makes the button wrap its content.
     */
    private int width;

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getWidth() {
        return width;
    }
}
