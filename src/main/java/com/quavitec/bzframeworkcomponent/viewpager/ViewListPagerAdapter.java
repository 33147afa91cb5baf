/*
 * Pager adapter whose pages are the caller's views, held in the given list and used as their own
 * page keys. instantiateItem adds the view at a position to the container and destroyItem removes
 * it, so one view is never in two parents. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private final List<View> views;
    private ItemClickListener itemClickListener;

    public ViewListPagerAdapter(final List<View> views) {
        this.views = views;
    }

    @Override public int getCount() {
        List<View> views = getViews();
        return views == null ? 0 : views.size();
    }

    @Override public boolean isViewFromObject(final View view, final Object object) {
        return view == object ;
    }

    @NonNull @Override public Object instantiateItem(final ViewGroup container, final int position) {
        final View itemView = getViewAt(position);
        container.addView(itemView);
        // The listener is read when a page is created, so setting it later reaches only pages
        // created afterwards; clicks pass null as the item because there is no BannerItem here.
        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick4(position, itemView, container, null);
                }
            });
        }
        return itemView;
    }

    private View getViewAt(int position) {
        return getViews().get(position);
    }

    @Override public void destroyItem(
            final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
    }

    public List<View> getViews() {
        return views;
    }

    public void setItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 如果不重写这个方法，当调用{@link #notifyDataSetChanged()}时，绑定的view并不会刷新
     *
     * @param object tag
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE ;
    }
}
