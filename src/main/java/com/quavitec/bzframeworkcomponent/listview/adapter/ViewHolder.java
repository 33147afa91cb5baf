/*
 * A row holder that stores itself as the item view's tag and caches child views by id, so repeated
 * lookups in a recycled row skip findViewById. obtain inflates a new holder when convertView is
 * null, otherwise takes the one tagged on convertView, and records the position and view type
 * either way. The id-based setters resolve the view through findView and pass it to the matching
 * View overload, which casts it to the widget type it needs.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

/**
 * 列表ViewHolder，自动实现 findViewById
 */
public class ViewHolder implements ViewHolderApi {

    private final View itemView;
    /**
     * Maps a view id to the child view found for it.
     */
    private final SparseArray<View> views;
    private final BaseAdapter adapter;
    private int position;
    private int viewType;

    public ViewHolder(LayoutInflater inflater, ViewGroup handle, int layoutId, BaseAdapter adapter) {
        // The parent supplies layout params during inflation, but the view is not attached to it
        // (attachToRoot is false).
        this(inflater.inflate(layoutId, handle, false), adapter);
    }

    public ViewHolder(View view, BaseAdapter adapter) {
        itemView = view;
        // The tag is how obtain gets this holder back from a recycled convertView.
        itemView.setTag(this);
        views = new SparseArray<>();
        this.adapter = adapter;
    }

    @Override
    public <T extends View> T getItemView() {
        return (T) itemView;
    }

    public static ViewHolder obtain(int position, LayoutInflater inflater, View convertView, ViewGroup handle, int layoutId, BaseAdapter listAdapter, int itemViewType) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(inflater, handle, layoutId, listAdapter);
        } else {
            // Assumes the tag is a ViewHolder; any other tag throws ClassCastException.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setPosition(position);
        viewHolder.setViewType(itemViewType);
        return viewHolder;
    }

    /***************************
     * method for findViewById *
     ***************************/

    /**
     * 查找View（已附加缓存）
     */
    @Override
    public <T extends View> T findView(int id) {
        View v = views.get(id);
        // A stored null reads the same as a missing entry, so an id that is not in the row is
        // searched for again on each call.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        // The cast is unchecked; asking for the wrong type fails where the result is assigned.
        return (T) v;
    }

    /**
     * 设置文本
     */
    @Override
    public void setText(int id, Object val) {
        setText(findView(id), val);
    }

    /**
     * The view must be a TextView; the shown text is what BZValue.toText returns for val.
     */
    @Override
    public void setText(View view, Object val) {
        ((TextView) view).setText(BZValue.toText(val));
    }

    /**
     * 设置文本颜色
     */
    @Override
    public void setTextColor(int id, int color) {
        setTextColor(findView(id), color);
    }

    @Override
    public void setTextColor(View view, int color) {
        ((TextView) view).setTextColor(color);
    }

    /**
     * 设置文字大小
     */
    @Override
    public void setTextSize(int id, float texSize) {
        setTextSize(findView(id), texSize);
    }

    /**
     * The size is taken in pixels (COMPLEX_UNIT_PX), not sp.
     */
    public void setTextSize(View view, float texSize) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, texSize);
    }

    /**
     * 设置背景资源
     */
    @Override
    public void setBackground(int id, Drawable drawable) {
        setBackground(findView(id), drawable);
    }

    public void setBackground(View view, Drawable drawable) {
        // ViewCompat sets the background on every API level that the support library covers.
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * 设置可见性
     */
    @Override
    public void setVisibility(int id, int visibility) {
        setVisibility(findView(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        // Calls setVisibility only when the value changes.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置Padding
     */
    @Override
    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 设置图片
     *
     * @param type 图片类型
     */
    @Override
    public void setImage(Object url, int id, BZImageLoader.LoadType type) {
        // The view found for the id must be an ImageView.
        setImage(url, (ImageView) findView(id), type);
    }

    public void setImage(Object url, ImageView imageButton, BZImageLoader.LoadType type) {
        // Loading is done by the shared BZImageLoader instance.
        BZImageLoader.getInstance().load(url, imageButton, type);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener(int id, View.OnClickListener onClickListener) {
        setOnClickListener(findView(id), onClickListener);
    }

    @Override
    public void setOnClickListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    /**
     * Set view position
     */
    private void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set view type
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
