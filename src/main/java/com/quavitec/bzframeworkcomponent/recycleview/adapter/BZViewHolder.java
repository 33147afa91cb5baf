/*
 * View holder for BZBaseAdapter2 that caches child views by id and offers setters for text,
 * colors, text size, backgrounds, images, visibility, padding and click listeners. Each id-based
 * setter looks up its view through findView and hands it to the matching View-based overload, so
 * the behaviour lives in the View versions. Images are loaded through the BZImageLoader singleton.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

public class BZViewHolder extends UltimateRecyclerviewViewHolder implements ViewHolderApi {

    /**
     * Cache filled by findView: the first lookup of an id calls findViewById and stores the
     * result. A null result is stored too, but SparseArray.get returns null either way, so a
     * missing id is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    private final RecyclerView.Adapter adapter;

    /**
     * BZBaseAdapter2 passes itself as the adapter when it creates holders.
     */
    public BZViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }


    /////////////////////////////////////////////////////////////////////////
    // Others
    /////////////////////////////////////////////////////////////////////////

    @Override
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    @Override
    public <T extends View> T getItemView() {
        return (T) itemView;
    }


    /////////////////////////////////////////////////////////////////////////
    // TextView
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void setText4(int viewId, Object text) {
        View view = findView(viewId);
        setText7(view, text);
    }

    @Override
    public void setText7(View view, Object text) {
        // Views that are not TextViews, including null for a missing id, are ignored. The value is
        // turned into text by BZValue.toText.
        if (view instanceof TextView) {
            ((TextView) view).setText(BZValue.toText(text));
        }
    }

    @Override
    public void setTextColor2(int viewId, @ColorInt int textColor) {
        View view = findView(viewId);
        setTextColor3(view, textColor);
    }

    @Override
    public void setTextColor3(View view, @ColorInt int textColor) {
        // Unlike setText7, this casts the view directly, so it must be a TextView.
        TextView textView = (TextView) view;
        textView.setTextColor(textColor);
    }

    @Override
    public void setTextSize2(int viewId, float size) {
        View view = findView(viewId);
        setTextSize4(view, size);
    }

    /**
     * The unnumbered setText, setTextColor and setTextSize overloads only forward to the numbered
     * variants, so overriding a numbered method changes both entry points.
     */
    @Override
    public void setText(int viewId, Object text) {
        setText4(viewId, text);
    }

    @Override
    public void setText(View view, Object text) {
        setText7(view, text);
    }

    @Override
    public void setTextColor(int viewId, @ColorInt int textColor) {
        setTextColor2(viewId, textColor);
    }

    @Override
    public void setTextColor(View view, @ColorInt int textColor) {
        setTextColor3(view, textColor);
    }

    @Override
    public void setTextSize(int viewId, float size) {
        setTextSize2(viewId, size);
    }

    public View getConvertView() {
        return itemView;
    }

    public void setTextSize4(View view, float size) {
        TextView textView = (TextView) view;
        // The size is applied in raw pixels, not scaled pixels: 24f gives 24 px text whatever the
        // font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }


    /////////////////////////////////////////////////////////////////////////
    // Background
    /////////////////////////////////////////////////////////////////////////

    public void setBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public void setBackgroundColor(int viewId, @ColorInt int color) {
        View view = findView(viewId);
        setBackgroundColor(view, color);
    }

    public void setBackgroundColor(View view, @ColorInt int color) {
        view.setBackgroundColor(color);
    }

    @Override
    public void setBackground(int viewId, Drawable background) {
        View view = findView(viewId);
        setBackground(view, background);
    }

    public void setBackground(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }


    /////////////////////////////////////////////////////////////////////////
    // ImageView
    /////////////////////////////////////////////////////////////////////////

    public void setImageBitmap2(int viewId, Bitmap bm) {
        View view = findView(viewId);
        setImageBitmap3(view, bm);
    }

    /**
     * The view must be an ImageView; the bitmap is set directly, without going through the image
     * loader.
     */
    public void setImageBitmap3(View view, Bitmap bm) {
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(bm);
    }


    /////////////////////////////////////////////////////////////////////////
    // Visibility
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void setVisibility(int viewId, int visible) {
        View view = findView(viewId);
        setVisibility(view, visible);
    }

    public void setVisibility(View view, int visible) {
        // setVisibility is called only when the state actually changes.
        if (view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // Padding
    /////////////////////////////////////////////////////////////////////////

    public void setPadding(int viewId, int left, int top, int right, int bottom) {
        View view = findView(viewId);
        setPadding(view, left, top, right, bottom);
    }

    @Override
    public void setPadding(View view, int left, int top, int right, int bottom)
    {
        // Each side goes through ScreenInfo.dpToPx before use, and the int cast drops any
        // fraction.
        int l = (int) ScreenInfo.dpToPx(left);
        int t = (int) ScreenInfo.dpToPx(top);
        int r = (int) ScreenInfo.dpToPx(right);
        int b = (int) ScreenInfo.dpToPx(bottom);
        view.setPadding(l, t, r, b);
    }


    /////////////////////////////////////////////////////////////////////////
    // Image
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void setImage(Object url, int viewId, BZImageLoader.LoadType loadType) {
        // The id must name an ImageView, because the generic findView result is cast on
        // assignment.
        ImageView imageView = findView(viewId);
        loadImage(url, imageView, loadType);
    }

    public void loadImage(Object url, ImageView imageView, BZImageLoader.LoadType loadType) {
        // Loading, including how the Object source is handled, is left to the BZImageLoader
        // singleton with the given LoadType.
        BZImageLoader.getInstance().load(url, imageView, loadType);
    }

    @Override
    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        setOnClickListener(view, onClickListener);
    }

    @Override
    public void setOnClickListener(View view, View.OnClickListener onClickListener)
    {
        // A view holds one click listener, so this replaces any earlier one.
        view.setOnClickListener(onClickListener);
    }
}
