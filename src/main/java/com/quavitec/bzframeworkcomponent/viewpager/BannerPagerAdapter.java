/*
 * Pager adapter that shows each BannerItem as a center-cropped ImageView loaded through
 * BZImageLoader. In infinite mode with more than two items, it reports Integer.MAX_VALUE pages and
 * maps each page to an item by modulo, and finishUpdate moves the pager away from either end
 * without animation. A page click goes to the ItemClickListener when one is set; otherwise the
 * item sources, as strings, open in an ImageBrowser at the clicked item. notifyDataSetChanged
 * drops the cached strings and, because getItemPosition returns POSITION_NONE, rebuilds every
 * page.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoader.LoadType;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * 是否无限,只有图片超过2张时才生效
     */
    private boolean infinite = false;

    /**
     * Held by reference, not copied, so edits the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private final List<BannerItem> items;
    private ItemClickListener itemClickListener;
    private ImageBrowser imageBrowser;
    /**
     * Null means not built yet; loadTitles leaves it null when the list is null or empty, so no
     * browser opens for an empty banner.
     */
    private ArrayList<String> titles;

    public BannerPagerAdapter(final List<BannerItem> items) {
        this.items = items;
    }

    /**
     * Titles are the item sources converted to strings, built on the first click and cached
     * until notifyDataSetChanged.
     */
    private void loadTitles() {
        if (items != null) {
            for (BannerItem item : items) {
                if (titles == null) {
                    titles = new ArrayList<>(items.size());
                }
                titles.add(BZValue.stringValue(item.getSource()));
            }
        }
    }

    @Override public void notifyDataSetChanged() {
        // Clearing the cache first makes the next click rebuild the strings from the current
        // items.
        titles = null;
        super.notifyDataSetChanged();
    }

    @Override public int getCount() {
        int itemCount = getItemCount();
        if (isInfinite()) {
            // With 5 items the pager gets Integer.MAX_VALUE pages to scroll through; with 2 items
            // it gets just 2, so looping never starts.
            return itemCount > 2 ? Integer.MAX_VALUE : itemCount;
        } else {
            return itemCount;
        }
    }

    @Override public boolean isViewFromObject(
            @NonNull final View view, @NonNull final Object object) {
        return view == object;
    }

    @NonNull @Override public Object instantiateItem(
            @NonNull final ViewGroup container, final int position) {
        // Captured by the click listener below, so a click always reports the item index, not the
        // large pager position; with 3 items page 7 gives item 1.
        final int realPosition = getRealPosition(position);
        final BannerItem item = getItem(realPosition);
        // A new view per page; this view is also the page key that isViewFromObject compares and
        // destroyItem removes.
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ScaleType.CENTER_CROP);
        BZImageLoader.getInstance().load(item.getSource(), imageView, item.getLoadType());
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick4(realPosition, imageView, container, item);
                } else {
                    // Built lazily on the first click that has no listener, then reused for later
                    // clicks.
                    if (titles == null) {
                        loadTitles();
                    }
                    if (titles != null && titles.size() > 0) {
                        getImageBrowser().show2(imageView.getContext(), realPosition,titles,imageView);
                    }
                }
            }
        });
        return imageView;
    }

    private ImageBrowser getImageBrowser() {
        if (imageBrowser == null) {
            imageBrowser = new ImageBrowserImpl();
        }
        return imageBrowser;
    }

    protected BannerItem getItem(final int position) {
        return getItems().get(position);
    }

    public int getRealPosition(int position) {
        return infinite ? position % getItemCount() : position;
    }

    @Override public void destroyItem(
            @NonNull final ViewGroup container, final int position, @NonNull final Object object) {
        container.removeView((View) object);
    }

    @Override public void finishUpdate(@NonNull final ViewGroup container) {
        if (infinite) {
            // With two or fewer items getCount equals the item count, so there are no far ends to
            // move away from.
            if (getItemCount() <= 2) return;

            // Assumes the adapter is attached to a ViewPager, since finishUpdate receives the
            // pager as its container.
            final ViewPager viewPager = (ViewPager) container;
            final int position = viewPager.getCurrentItem();
            // With 3 items, page 0 jumps to page 3, which getRealPosition maps back to item 0, so
            // the shown image stays the same.
            if (position == 0) {
                viewPager.setCurrentItem(getItemCount(), false);
            } else if (position == getCount() - 1) {
                viewPager.setCurrentItem(getItemCount() - 1, false);
            }
        }
    }

    public List<BannerItem> getItems() {
        return items;
    }

    public int getItemCount() {
        final List<BannerItem> items = getItems();
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInfinite(final boolean infinite) {
        this.infinite = infinite;
    }

    public boolean isInfinite() {
        return infinite;
    }

    /**
     * 如果不重写这个方法，当调用{@link #notifyDataSetChanged()}时，绑定的view并不会刷新
     *
     * @param object tag
     */
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Fields are final; source and loadType go to BZImageLoader.load, source also becomes the
     * browser string, and the whole item, extra included, reaches the click listener.
     */
    public static class BannerItem {
        private final Object source;
        private final LoadType loadType;
        private final Object extra;

        public BannerItem(final Object source, final LoadType loadType, final Object extra) {
            this.source = source;
            this.loadType = loadType;
            this.extra = extra;
        }

        public Object getSource() {
            return source;
        }

        public LoadType getLoadType() {
            return loadType;
        }

        public Object getExtra() {
            return extra;
        }
    }
}
