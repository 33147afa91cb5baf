package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.quavitec.bzframeworkimageloader.BZImageLoader;

/**
 * ViewHolderApi
 */
public interface ViewHolderApi {
    /**
     * 获取Item View
     *
     * @return View
     */
    <T extends View> T getItemView();

    /**
     * 查找View
     *
     * @return View
     */
    <T extends View> T findView(int id);

    /**
     * 设置字体大小
     */
    void setTextSize(int view, float texSize);

    /**
     * 设置文字颜色
     */
    void setTextColor(int view, int color);

    /**
     * 设置背景Drawable资源
     */
    void setBackground(int view, Drawable drawable);

    /**
     * 设置OnClickListener
     */
    void setOnClickListener(View view, View.OnClickListener onClickListener);

    /**
     * 设置文字
     */
    void setText(View view, Object val);

    /**
     * 按照view id设置文字
     *
     * @param view View ID
     * @param val  值
     */
    void setText(int view, Object val);

    /**
     * 按照View ID设置OnClickListener
     */
    void setOnClickListener(int view, View.OnClickListener onClickListener);

    /**
     * 设置字体颜色
     */
    void setTextColor(View view, int color);

    /**
     * 设置Padding
     */
    void setPadding(View view, int left, int top, int right, int bottom);

    /**
     * 设置可见性
     *
     * @param view       视图资源
     * @param visibility, see {@link View#VISIBLE},{@link View#INVISIBLE} and{@link View#GONE}
     */
    void setVisibility(int view, int visibility);

    /**
     * 设置图片
     *
     * @param type {@link BZImageLoader.LoadType}
     */
    void setImage(Object url, int id, BZImageLoader.LoadType type);

    /**
     * 同名方法的另一组名称, 按照view id/View设置文字、颜色、字号
     */
    default void setText4(int view, Object val) {
        setText(view, val);
    }

    default void setText7(View view, Object val) {
        setText(view, val);
    }

    default void setViewText(View view, Object val) {
        setText(view, val);
    }

    default void setTextColor2(int view, int color) {
        setTextColor(view, color);
    }

    default void setTextColor3(View view, int color) {
        setTextColor(view, color);
    }

    default void setTextSize2(int view, float texSize) {
        setTextSize(view, texSize);
    }
}
