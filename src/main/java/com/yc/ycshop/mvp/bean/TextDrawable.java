/*
 * Immutable menu entry that pairs a label with a drawable resource id, both fixed at construction.
 */
package com.yc.ycshop.mvp.bean;

/**
 * 带图标的文字菜单项: text(文字), drawable(图标资源id)
 */
public class TextDrawable {
    private String text;
    private int drawable;

    public TextDrawable(String text, int drawable) {
        this.text = text;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public int getDrawable() {
        return drawable;
    }
}
