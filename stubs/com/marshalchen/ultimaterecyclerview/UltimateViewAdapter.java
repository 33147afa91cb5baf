// Stand-in for UltimateRecyclerView's UltimateViewAdapter (com.marshalchen.ultimaterecyclerview 0.7.x), not served.
// An adapter with an optional header row (position 0) and a load-more row (the last position).
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static class VIEW_TYPES {
        public static final int NORMAL = 0;
        public static final int HEADER = 1;
        public static final int FOOTER = 2;
        public static final int CHANGED_FOOTER = 3;
    }

    protected UltimateRecyclerView.CustomRelativeWrapper customHeaderView = null;
    protected View customLoadMoreView = null;
    public boolean enabled_custom_load_more_view = false;
    protected int mEmptyViewPolicy = UltimateRecyclerView.EMPTY_CLEAR_ALL;
    protected int mEmptyViewOnInitPolicy = UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS;
    protected final Object mLock = new Object();

    public abstract VH newFooterHolder(View view);

    public abstract VH newHeaderHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPES.FOOTER && customLoadMoreView != null) {
            detach(customLoadMoreView);
            return newFooterHolder(customLoadMoreView);
        }
        if (viewType == VIEW_TYPES.HEADER && customHeaderView != null) {
            detach(customHeaderView);
            return newHeaderHolder(customHeaderView);
        }
        return onCreateViewHolder(parent);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1 && enableLoadMore()) return VIEW_TYPES.FOOTER;
        if (position == 0 && hasHeaderView()) return VIEW_TYPES.HEADER;
        return VIEW_TYPES.NORMAL;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + totalAdditionalItems();
    }

    protected int totalAdditionalItems() {
        return (hasHeaderView() ? 1 : 0) + (enableLoadMore() ? 1 : 0);
    }

    @Override
    public long getHeaderId(int position) {
        return generateHeaderId(position);
    }

    public boolean hasHeaderView() {
        return customHeaderView != null;
    }

    public void setCustomHeaderView(UltimateRecyclerView.CustomRelativeWrapper customHeaderView) {
        this.customHeaderView = customHeaderView;
    }

    public UltimateRecyclerView.CustomRelativeWrapper getCustomHeaderView() {
        return customHeaderView;
    }

    /** Shows the load-more row at the end (when a load-more view is set). */
    public boolean enableLoadMore() {
        return enabled_custom_load_more_view && customLoadMoreView != null;
    }

    public void enableLoadMore(boolean enable) {
        enabled_custom_load_more_view = enable;
    }

    public void setCustomLoadMoreView(View customLoadMoreView) {
        this.customLoadMoreView = customLoadMoreView;
        enabled_custom_load_more_view = true;
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void setEmptyViewPolicy(int policy) {
        mEmptyViewPolicy = policy;
    }

    public void setEmptyViewOnInitPolicy(int policy) {
        mEmptyViewOnInitPolicy = policy;
    }

    // ---------------------------------------------------------------- data helpers

    public <T> void insertInternal(List<T> list, T item, int position) {
        synchronized (mLock) {
            list.add(position, item);
        }
        notifyItemInserted(position + (hasHeaderView() ? 1 : 0));
    }

    public <T> void removeInternal(List<T> list, int position) {
        if (position < 0 || position >= list.size()) return;
        synchronized (mLock) {
            list.remove(position);
        }
        notifyItemRemoved(position + (hasHeaderView() ? 1 : 0));
    }

    public <T> void clearInternal(List<T> list) {
        int count = list.size();
        synchronized (mLock) {
            list.clear();
        }
        notifyAfterRemoveAllData(count, 0);
    }

    public <T> void swapPositions(List<T> list, int from, int to) {
        if (hasHeaderView()) {
            from--;
            to--;
        }
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) return;
        synchronized (mLock) {
            Collections.swap(list, from, to);
        }
    }

    /** Tells the list that all data rows were removed. */
    protected void notifyAfterRemoveAllData(int itemCount, int type) {
        // itemCount and type are ignored and the whole list is refreshed, unlike the library,
        // which notifies only the removed range.
        notifyDataSetChanged();
    }

    /** Whether the load-more row was already shown for an empty list (then no range notification is needed). */
    protected boolean detectDispatchLoadMoreDisplay(int itemCount, int type) {
        // Fixed to false in this stub, so callers never skip their range notification, while the
        // library checks the real state of the load-more row.
        return false;
    }

    /** The load-more row is counted by the adapter itself (totalAdditionalItems): nothing to remove. */
    protected void removeDispatchLoadMoreView() {
    }

    /** The load-more row is counted by the adapter itself (totalAdditionalItems): nothing to reveal. */
    protected void revealDispatchLoadMoreView() {
    }

    public void onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }
}
