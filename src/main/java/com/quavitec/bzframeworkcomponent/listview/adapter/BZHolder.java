/*
 * Wraps one inflated list row so adapters can find its child views by id and set text, colors,
 * images, visibility, listeners and tags without repeated lookups. A holder stores itself as the
 * tag of its root view, and the static getHolder factories read that tag back when the list hands
 * in a recycled convertView, so a row view keeps a single holder for its life. Every getHolder
 * call overwrites the stored position and view type, so these describe the row last bound. Child
 * views found by getView are cached per id, and each id-based method resolves its view through
 * that cache before forwarding to the View-based overload.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper.SpanType;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper.TextSpanSet;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader.LoadType;
import com.quavitec.bzframeworkpublic.BZUtils;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

/**
 * 用于组件中ListView、ExpandableListView等使用的ViewHolder
 */
public class BZHolder implements Holder {

    /**
     * Id-to-view cache filled lazily by getView; it lives as long as the holder and so belongs to
     * the one root view the holder was built for.
     */
    private final SparseArray<View> viewCache;
    private final View contentView;
    private final BaseAdapter adapter;
    /**
     * Position and view type of the row this holder was last bound to; written on each getHolder
     * call, never by the constructors.
     */
    private int adapterPosition;
    private int itemViewType;

    /**
     * 构造方法
     *
     * @param inflater Inflater
     * @param parent   the parent of this receiver
     * @param id       Id
     * @param adapter  适配器
     */
    public BZHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int id, BaseAdapter adapter) {
        // Inflates with attachToRoot false so the parent supplies layout params while the list
        // itself decides when to attach the row.
        this(inflater.inflate(id, parent, false), adapter);
    }

    /**
     * 构造方法
     *
     * @param contentView contentView
     * @param adapter     适配器
     */
    public BZHolder(View contentView, BaseAdapter adapter) {
        this.contentView = contentView;
        // Storing the holder as the root view's tag is what lets getHolder recover it from a
        // recycled convertView; replacing the content view's tag through setTag(View, Object)
        // would break that lookup.
        this.contentView.setTag(this);
        this.viewCache = new SparseArray<>();
        this.adapter = adapter;
    }

    /**
     * 获取ContentView
     *
     * @param <T> T is a subClass of View
     * @return 根view
     */
    public <T extends View> T getContentView() {
        // Unchecked cast: the caller's chosen T must match the real root view class, otherwise a
        // ClassCastException surfaces at the assignment.
        return (T) contentView;
    }

    /**
     * 获取BZHolder
     *
     * @param position   当前位置
     * @param inflater   Inflater
     * @param convertV   convertView
     * @param parent     父布局
     * @param id         布局id
     * @param adapter    适配器
     * @param actualType 真实的类型
     * @return BZHolder
     */
    public static BZHolder getHolder(int position, LayoutInflater inflater, View convertV, ViewGroup parent,
                                     @LayoutRes int id, BaseAdapter adapter, int actualType) {
        BZHolder holder;//若convertView为空
        // A null convertView means there is no row to recycle, so a new layout is inflated;
        // otherwise the view's tag is cast to BZHolder without a check, so it must come from an
        // earlier holder.
        if (convertV == null) {
            holder = new BZHolder(inflater, parent, id, adapter);
        } else {//若convertV不为Null
            holder = (BZHolder) convertV.getTag();
        }
        // Position and type are refreshed even for a reused holder, because the same row view is
        // rebound to different positions as the list scrolls.
        holder.setAdapterPosition(position);
        holder.setItemViewType(actualType);
        return holder;
    }

    /**
     * 获取BZHolder
     *
     * @param position   当前位置
     * @param convertV   convertView
     * @param adapter    适配器
     * @param actualType 真实的类型
     * @return BZHolder
     */
    public static BZHolder getHolder(int position, View convertV, BaseAdapter adapter, int actualType) {
        BZHolder holder;
        // Unlike the inflating factory, this one wraps any existing view: a view already tagged
        // with a holder reuses it, and an untagged one gets a new holder, whose constructor tags
        // it. convertV must not be null here.
        if (convertV.getTag() instanceof BZHolder) {
            holder = (BZHolder) convertV.getTag();
        } else {
            holder = new BZHolder(convertV, adapter);
        }
        holder.setAdapterPosition(position);
        holder.setItemViewType(actualType);
        return holder;
    }

    /**
     * 根据Id，获取内部View
     *
     * @param id   Id
     * @param <T>  T
     * @return ViewObj {@link View}
     */
    public <T extends View> T getView(int id) {
        // A cache hit returns at once; on a miss the id is searched under the content view and the
        // result stored. If the id is absent, null is stored, and since SparseArray.get returns
        // null for it too, the search repeats on the next call.
        View view = viewCache.get(id);//若view为Null
        if (null == view) {
            view = contentView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void setText(int id, Object object) {
        setText(getView(id), object);
    }

    /**
     * The view must be a TextView; the object is turned into a string by BZValue.stringValue
     * before display.
     */
    @Override
    public void setText(View view, Object object) {
        ((TextView) view).setText(BZValue.stringValue(object));
    }

    @Override
    public void setTypeFace(int id, String value) {
        setTypeFace(getView(id), value);
    }

    @Override
    public void setTypeFace(View view, String value) {
        // An empty value clears the text instead of looking up a resource.
        if (BZUtils.isEmpty(value)) {
            setText(view, "");
        } else {
            // Strips every '&', '#' and ';' from the value and looks the remainder up as a string
            // resource name in the app's own package; for example "a&b;" becomes the name "ab".
            int identifier = view.getResources().getIdentifier(value.replaceAll("&", "").replaceAll("#", "").replaceAll(";", ""), "string", view.getContext().getPackageName());
            // getIdentifier returns 0 when no such resource exists, and then the text is cleared
            // rather than showing the raw value.
            if (identifier == 0) {
                setText(view, "");
            } else {
                ((TextView) view).setText(identifier);
            }
        }
    }

    @Override
    public void setForegroundColorSpanText(int id, Object str, int[] starts, int[] ends, int[] colorIds, int[] flags) {
        setForegroundColorSpanText(getView(id), str, starts, ends, colorIds, flags);
    }

    @Override
    public void setForegroundColorSpanText(View view, Object str, int[] starts, int[] ends, int[] colorIds, int[] flags) {
        // Wraps the four arrays into one ForegroundColorSpan TextSpanSet and applies it through
        // setTextSpanSet.
        setTextSpanSet(view, str, new TextSpanSet(SpanType.ForegroundColorSpan, starts, ends, colorIds, flags));
    }

    @Override
    public void setTextSpanSet(int id, Object str, TextSpanSet... spanSets) {
        setTextSpanSet(getView(id), str, spanSets);
    }

    @Override
    public void setTextSpanSet(View view, Object str, TextSpanSet... spanSets) {
        UltimateViewHelper.setTextSpanSet(view, str, spanSets);
    }

    @Override
    public void setTextColor(int id, String color) {
        setTextColor(getView(id), color);
    }

    @Override
    public void setTextColor(int id, int color) {
        setTextColor(getView(id), color);
    }

    @Override
    public void setTextColor(View view, String color) {
        // An empty string leaves the current color; a non-empty one goes through Color.parseColor,
        // which throws IllegalArgumentException for a string it cannot parse.
        if (!BZUtils.isEmpty(color)) {
            setTextColor(view, Color.parseColor(color));
        }
    }

    @Override
    public void setTextColor(View view, int color) {
        ((TextView) view).setTextColor(color);
    }

    @Override
    public void setTextSize(int id, float size) {
        setTextSize(getView(id), size);
    }

    /**
     * Size is applied in raw pixels (COMPLEX_UNIT_PX), not sp, so a value of 24 gives 24px on any
     * screen density.
     */
    @Override
    public void setTextSize(View view, float size) {
        ((TextView) view).setTextSize(COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setImageResource(int viewId, @DrawableRes int resId) {
        setImageResource(getView(viewId), resId);
    }

    @Override
    public void setImageResource(View view, @DrawableRes int resId) {
        // Goes through BZImageLoader with LoadType.DRAWABLE rather than
        // ImageView.setImageResource, so resource images load the same way as other image sources;
        // the view must be an ImageView.
        setImageViewByAddress(resId, (ImageView) view, LoadType.DRAWABLE);
    }

    @Override
    public void setBackgroundResource(int viewId, @DrawableRes int resId) {
        setBackgroundResource(getView(viewId), resId);
    }

    @Override
    public void setBackgroundResource(View view, @DrawableRes int resId) {
        view.setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int viewId, int color) {
        setBackgroundColor(getView(viewId), color);
    }

    @Override
    public void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(int viewId, Drawable drawable) {
        setBackgroundDrawable(getView(viewId), drawable);
    }

    @Override
    public void setBackgroundDrawable(View view, Drawable drawable) {
        // ViewCompat.setBackground picks the platform's background setter for the running API
        // level.
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void setImageBitmap(int viewId, Bitmap bitmap) {
        setImageBitmap(getView(viewId), bitmap);
    }

    @Override
    public void setImageBitmap(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void setVisibility(int id, int visibility) {
        setVisibility(getView(id), visibility);
    }

    @Override
    public void setVisibility(View view, int visibility) {
        // Only calls setVisibility when the value differs, so binding the same state repeatedly
        // leaves the view untouched.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public int getVisibility(int id) {
        return getVisibility(getView(id));
    }

    @Override
    public int getVisibility(View view) {
        return view.getVisibility();
    }

    @Override
    public void setPadding(int viewId, int left, int top, int right, int bottom) {
        setPadding(getView(viewId), left, top, right, bottom);
    }

    @Override
    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    @Override
    public void setImageViewByAddress(Object load, int id, LoadType loadType) {
        // The looked-up view is cast to ImageView, so the id must name one.
        setImageViewByAddress(load, (ImageView) getView(id), loadType);
    }

    @Override
    public void setImageViewByAddress(Object load, ImageView imageView, LoadType loadType) {
        BZImageLoader.getInstance().loadImage(load, imageView, loadType);
    }

    @Override
    public void setOnClickListener(int id, OnClickListener listener) {
        setOnClickListener(getView(id), listener);
    }

    @Override
    public void setOnClickListener(View view, OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    @Override
    public void setEnable(int id, boolean enable) {
        setEnable(getView(id), enable);
    }

    @Override
    public void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
    }

    @Override
    public boolean isLastItem(int adapterPosition) {
        // Compares with the adapter's current count: with 5 items, position 4 is the last. It uses
        // the parameter, not the stored adapterPosition.
        return adapterPosition == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // Reads the count live from the adapter given at construction, so it follows later data
        // changes.
        return adapter.getCount();
    }

    @Override
    public void setTag(int viewId, Object tag) {
        setTag(getView(viewId), tag);
    }

    @Override
    public void setTag(View view, Object tag) {
        view.setTag(tag);
    }

    @Override
    public Object getTag(int viewId) {
        return getTag(getView(viewId));
    }

    @Override
    public Object getTag(View view) {
        return view.getTag();
    }

    /**
     * Private, so only the getHolder factories assign the position.
     */
    private void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    @Override
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * 设置真实的ViewType
     *
     * @param viewType Type Of this function:{@link android.widget.Adapter#getItemViewType(int)}
     */
    public void setItemViewType(int viewType) {
        // Public, unlike the position setter, so code outside the factories can also change the
        // type the holder reports.
        this.itemViewType = viewType;
    }

    @Override
    public int getItemViewType() {
        return itemViewType;
    }
}
