/*
 * Declares the row-binding operations that adapters in this package call on a view holder: finding
 * child views, setting text, spans, colors, sizes, images, backgrounds, visibility, padding,
 * listeners, enabled state and tags, plus reading back the row's position, view type and list
 * size. Most operations come in pairs, one taking a view id resolved inside the holder's root view
 * and one taking a View already in hand, so bindings can use either.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

public interface Holder {
    <T extends View> T getContentView();

    <T extends View> T getView(int viewId);

    void setText(int viewId, Object text);

    void setText(View v, Object text);

    void setTypeFace(int id, String value);

    void setTypeFace(View v, String value);

    void setForegroundColorSpanText(int id, Object str, int[] starts, int[] ends, int[] colorIds, int[] flags);

    void setForegroundColorSpanText(View v, Object str, int[] starts, int[] ends, int[] colorIds, int[] flags);

    /**
     * Applies one or more span sets to the given text in a single call.
     */
    void setTextSpanSet(int id, Object str, UltimateViewHelper.TextSpanSet... spanSets);

    void setTextSpanSet(View view, Object str, UltimateViewHelper.TextSpanSet... spanSets);

    void setTextColor(int viewId, String color);

    void setTextColor(int viewId, int color);

    void setTextColor(View view, String color);

    void setTextColor(View view, int color);

    void setTextSize(int viewId, float size);

    void setTextSize(View v, float size);

    void setImageResource(int viewId, @DrawableRes int resId);

    void setImageResource(View v, @DrawableRes int resId);

    void setBackgroundResource(int viewId, @DrawableRes int resId);

    void setBackgroundResource(View v, @DrawableRes int resId);

    void setBackgroundColor(int viewId, int color);

    void setBackgroundColor(View v, int color);

    void setBackgroundDrawable(int id, Drawable background);

    void setBackgroundDrawable(View v, Drawable background);

    void setImageBitmap(int viewId, Bitmap bitmap);

    void setImageBitmap(View v, Bitmap bitmap);

    void setVisibility(int id, int visibility);

    void setVisibility(View v, int visibility);

    int getVisibility(int viewId);

    int getVisibility(View v);

    void setPadding(int id, int left, int top, int right, int bottom);

    void setPadding(View v, int left, int top, int right, int bottom);

    void setImageViewByAddress(Object load, int id, BZImageLoader.LoadType loadType);

    void setImageViewByAddress(Object load, ImageView imageView, BZImageLoader.LoadType loadType);

    void setOnClickListener(int id, View.OnClickListener listener);

    void setOnClickListener(View v, View.OnClickListener listener);

    void setEnable(int id, boolean enable);

    void setEnable(View v, boolean enable);

    /**
     * Tells whether the given position is the final one, judged against getItemCount.
     */
    boolean isLastItem(int adapterPosition);

    int getItemCount();

    void setTag(int viewId, Object tag);

    void setTag(View view, Object tag);

    Object getTag(int viewId);

    Object getTag(View view);

    /**
     * Position and view type the holder was last bound for, as set when the adapter fetched it.
     */
    int getAdapterPosition();

    int getItemViewType();
}
