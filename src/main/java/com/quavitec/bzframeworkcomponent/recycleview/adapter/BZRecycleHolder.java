/*
 * Wraps one RecyclerView item view and gives binding code setters for its text, colors, images,
 * backgrounds, padding, visibility, listeners and tags, each taking either a view ID or a View.
 * Each ID overload finds its child through getView, which caches findViewById results in
 * viewCache, and then calls the matching View overload, so one behavior can be changed in one
 * place. Image setters go through the shared BZImageLoader instance rather than setting drawables
 * directly. Item counting asks the owning adapter, and uses BZBaseAdapter2's own count when the
 * adapter is of that type.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;

public class BZRecycleHolder extends BZViewHolder implements Holder {

    /**
     * Maps a view ID to the child found under itemView; this works because a holder keeps the same
     * item view for its whole life.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Owning adapter, kept so getItemCount and isLastItem can ask it.
     */
    private final RecyclerView.Adapter adapter;

    public BZRecycleHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.adapter = adapter;
    }

    /**
     * 根据视图ID查找到对应View并缓存，不能改变引用
     *
     * @param id 视图ID
     * @return 找到的视图
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getView(int id) {
        // On a miss, findViewById runs once and its result is stored; a null result is stored too,
        // and since get then returns null again, the search repeats on every call for that ID.
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        // Unchecked cast: the caller's T must match the real view class, or a ClassCastException
        // appears where the result is used.
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T getContentView() {
        return (T) itemView;
    }

    /**
     * 设置指定文本id的文字
     *
     * @param id 视图ID
     * @param o  文本(可为int类型ID)
     */
    @Override
    public void setText(int id, Object o) {
        View contentTV = getView(id);
        setText(contentTV, o);
    }

    @Override
    public void setText(View view, Object o) {
        // Views that are not TextViews are skipped; the value is turned into a string by
        // BZValue.stringValue.
        if (view instanceof TextView) {
            ((TextView) view).setText(BZValue.stringValue(o));
        }
    }

    @Override
    public void setTypeFace(int id, String typeFace) {
        View contentTV = getView(id);
        setTypeFace(contentTV, typeFace);
    }

    @Override
    public void setTypeFace(View view, String typeFace) {
        // Empty input clears the text instead of looking up a resource.
        if (BZUtils.isEmpty(typeFace)) {
            setText(view, "");
        } else {
            // Removes every '&', '#' and ';' and uses what is left as a string resource name in
            // the app package, e.g. "&#icon_home;" looks up the string resource icon_home.
            String string = typeFace.replaceAll("&", "").replaceAll("#", "").replaceAll(";", "");
            int stringId = view.getResources().getIdentifier(string, "string", view.getContext().getPackageName());
            // getIdentifier returns 0 when no such resource exists, and the text is then cleared;
            // otherwise the view must be a TextView, because it is cast without a check.
            if (stringId == 0) {
                setText(view, "");
            } else {
                ((TextView) view).setText(stringId);
            }
        }
    }

    @Override
    public void setForegroundColorSpanText(int id, Object text, int[] startArray, int[] endArray, int[] colorArray, int[] style) {
        View tv = getView(id);
        setForegroundColorSpanText(tv, text, startArray, endArray, colorArray, style);
    }

    @Override
    public void setForegroundColorSpanText(View view, Object text, int[] startArray, int[] endArray, int[] colorArray, int[] style) {
        // Wraps the parallel start, end, color and style arrays into one ForegroundColorSpan set
        // and reuses the general span path.
        setTextSpanSet(view, text, new UltimateViewHelper.TextSpanSet(UltimateViewHelper.SpanType.ForegroundColorSpan, startArray, endArray, colorArray, style));
    }

    @Override
    public void setTextSpanSet(int id, Object text, UltimateViewHelper.TextSpanSet... set) {
        View tv = getView(id);
        setTextSpanSet(tv, text, set);
    }

    /**
     * 同时对文字进行多个修改
     *
     * @param view 文字修改View
     * @param text 文字资源
     * @param set  修改设置
     */
    @Override
    public void setTextSpanSet(View view, Object text, UltimateViewHelper.TextSpanSet... set) {
        UltimateViewHelper.setTextSpanSet(view, text, set);
    }

    @Override
    public void setTextColor(int id, String colorString) {
        View tv = getView(id);
        setTextColor(tv, colorString);
    }

    @Override
    public void setTextColor(int id, int colorString) {
        View tv = getView(id);
        setTextColor(tv, colorString);
    }

    @Override
    public void setTextColor(View view, String colorString) {
        // An empty string leaves the color unchanged; any other value must be in a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (!BZUtils.isEmpty(colorString)) {
            setTextColor(view, Color.parseColor(colorString));
        }
    }

    @Override
    public void setTextColor(View view, int colorValue) {
        // Cast without a check, so the view must be a TextView.
        TextView tv = (TextView) view;
        tv.setTextColor(colorValue);
    }

    /**
     * 设置文字大小
     *
     * @param id   文字资源ID
     * @param size 大小单位px
     */
    @Override
    public void setTextSize(int id, float size) {
        View tv = getView(id);
        setTextSize(tv, size);
    }

    /**
     * 设置文字大小
     *
     * @param view 文字View
     * @param size 大小单位px
     */
    @Override
    public void setTextSize(View view, float size) {
        TextView tv = (TextView) view;
        // COMPLEX_UNIT_PX treats the size as raw pixels, so callers convert sp or dp values
        // themselves.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setImageResource(int id, int resId) {
        View imageView = getView(id);
        setImageResource(imageView, resId);
    }

    @Override
    public void setImageResource(View view, int resId) {
        ImageView imageView = (ImageView) view;
        // Loads the drawable resource through BZImageLoader with LoadType.DRAWABLE, so it takes
        // the same path as address-based images.
        setImageViewByAddress(resId, imageView, BZImageLoader.LoadType.DRAWABLE);
    }

    @Override
    public void setBackgroundResource(int id, int resId) {
        View view = getView(id);
        setBackgroundResource(view, resId);
    }

    @Override
    public void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int id, int color) {
        View view = getView(id);
        setBackgroundColor(view, color);
    }

    @Override
    public void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(int id, Drawable drawable) {
        View view = getView(id);
        setBackgroundDrawable(view, drawable);
    }

    @Override
    public void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }


    @Override
    public void setImageBitmap(int id, Bitmap bitmap) {
        View imageView = getView(id);
        setImageBitmap(imageView, bitmap);
    }

    @Override
    public void setImageBitmap(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void setVisibility(int id, int visibilityValue) {
        View view = getView(id);
        setVisibility(view, visibilityValue);
    }

    @Override
    public void setVisibility(View view, int visibilityValue) {
        // Skips setVisibility when the value is already set, so repeated rebinds make no extra
        // call.
        if (view.getVisibility() != visibilityValue) {
            view.setVisibility(visibilityValue);
        }
    }

    @Override
    public int getVisibility(int id) {
        View view = getView(id);
        return getVisibility(view);
    }

    @Override
    public int getVisibility(View view) {
        return view.getVisibility();
    }

    /**
     * 设置内边距，单位dip
     *
     * @param id            视图ID
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingButtom
     */
    @Override
    public void setPadding(int id, int paddingLeft, int paddingTop, int paddingRight, int paddingButtom) {
        View view = getView(id);
        setPadding(view, paddingLeft, paddingTop, paddingRight, paddingButtom);
    }

    @Override
    public void setPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingButtom) {
        // Each value is given in dip, converted by ScreenInfo.dip2Px and truncated to whole
        // pixels.
        view.setPadding((int) ScreenInfo.dip2Px(paddingLeft), (int) ScreenInfo.dip2Px(paddingTop), (int) ScreenInfo.dip2Px(paddingRight), (int) ScreenInfo.dip2Px(paddingButtom));
    }

    @Override
    public void setImageViewByAddress(Object address, int id, BZImageLoader.LoadType loadType) {
        ImageView imageView = getView(id);
        setImageViewByAddress(address, imageView, loadType);
    }

    @Override
    public void setImageViewByAddress(Object address, ImageView imageView, BZImageLoader.LoadType loadType) {
        // All image setters end here; the loader receives the address, the target view and the
        // load type as passed in.
        BZImageLoader.getInstance().loadImage(address, imageView, loadType);
    }

    @Override
    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        setOnClickListener(view, listener);
    }

    @Override
    public void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    @Override
    public void setEnable(int id, boolean enable) {
        View view = getView(id);
        setEnable(view, enable);
    }

    @Override
    public void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
    }

    @Override
    public boolean isLastItem(int position) {
        // Compares against the count from getItemCount, so with 5 items only position 4 is the
        // last one.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // For a BZBaseAdapter2, its getAdapterItemCount is used instead of the RecyclerView item
        // count.
        if (adapter instanceof BZBaseAdapter2) {
            return ((BZBaseAdapter2) adapter).getAdapterItemCount();
        }
        return adapter.getItemCount();
    }

    @Override
    public void setTag(int id, Object tag) {
        View view = getView(id);
        setTag(view, tag);
    }

    @Override
    public void setTag(View view, Object tag) {
        view.setTag(tag);
    }

    @Override
    public Object getTag(int id) {
        View view = getView(id);
        return getTag(view);
    }

    @Override
    public Object getTag(View view) {
        return view.getTag();
    }
}
