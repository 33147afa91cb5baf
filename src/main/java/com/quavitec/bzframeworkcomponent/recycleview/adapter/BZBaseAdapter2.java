/*
 * Generic RecyclerView adapter on UltimateViewAdapter that keeps a list of Data and a list of
 * extra footer views placed after the data. Positions run in this order: optional header (view
 * type 1), data rows, footer views, then the load-more slot (view type 2). getItemViewType gives
 * each footer a type derived from its position and records it in footerViewTypes, which
 * onCreateViewHolder and onBindViewHolder then read, so a type must be queried before its holder
 * is created. Subclasses choose a layout per view type and fill rows in convert2, and click
 * listeners receive the bound item, its position and its view type.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BZBaseAdapter2<Data> extends UltimateViewAdapter {
    private final Context context;
    /**
     * Backing list for the data rows. getData and getDataList return this same list, so changes
     * made through them are not notified.
     */
    private final List<Data> data = new ArrayList<Data>();
    private final Interpolator interpolator = new LinearInterpolator();
    private int lastPosition = -1;

    /**
     * Footer views in display order, shown right after the last data row.
     */
    private final ArrayList<View> footerViews = new ArrayList<View>();
    /**
     * Maps each generated footer view type to its view. getItemViewType fills it, and holder
     * creation and isFooterViewType read it.
     */
    private final Map<Integer, View> footerViewTypes = new HashMap<Integer, View>();

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Footer views are added on top of the base count, since totalAdditionalItems counts only the
     * header and load-more slots.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + getFooterCount();
    }

    @Override
    protected int totalAdditionalItems() {
        int count = hasHeaderView() ? 1 : 0;
        // The load-more slot is counted only when there is at least one data row.
        if (getAdapterItemCount() > 0 && enableLoadMore()) {
            // 1 footer
            count += 1;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // Footer types start at Integer.MIN_VALUE and grow with the position: position 4 gets
            // Integer.MIN_VALUE + 4. This keeps them far from 0, 1 and 2, which are used for rows,
            // header and load-more.
            int viewType = Integer.MIN_VALUE + position;
            View footer = getFooterView(position);
            // A footer whose position changed, for instance after data was added, still has its
            // old key. That entry is dropped, so each footer view keeps just one type.
            if (footerViewTypes.containsValue(footer)) {
                for (Map.Entry<Integer, View> stringViewEntry : footerViewTypes.entrySet()) {
                    if (stringViewEntry.getValue().equals(footer)) {
                        footerViewTypes.remove(stringViewEntry.getKey());
                        break;
                    }
                }
            }
            footerViewTypes.put(viewType, footer);
            return viewType;
        } else if (getAdapterItemCount() == 0) {
            // With no data rows, position 0 is the header if there is one, otherwise the load-more
            // slot if enabled. The last position is load-more when enabled.
            if (position == 0) {
                if (hasHeaderView()) {
                    // 头部
                    return 1;
                } else if (enableLoadMore()) {
                    // 加载更多
                    return 2;
                }
            } else if (isLastPosition(position) && enableLoadMore()) {
                return 2;
            }

        } else if (getAdapterItemCount() > 0) {
            // With data, the last position is load-more when enabled, and only after that is
            // position 0 tested for the header.
            if (position == getItemCount() - 1 && enableLoadMore()) {
                return 2;
            } else if (position == 0 && hasHeaderView()) {
                // || the load more view only occupy last one.
                return 1;
            }
        }
        // Every other position takes the subclass's type, 0 by default. Overrides should stay
        // clear of 1, 2 and the footer range, which this method reserves.
        return getDefaultItemViewType(position);
    }

    /**
     * Covers only the header and a last-position custom load-more view; unlike isHeaderOfFooter,
     * footer views are not counted here.
     */
    public boolean isSpecialPosition(int position) {
        return (position == getItemCount() - 1 && customLoadMoreView != null)
                || (position == 0 && hasHeaderView());

    }

    /**
     * 是否头部、加载更多或尾布局的位置(网格中占满一行)
     */
    public boolean isHeaderOfFooter(int position) {
        // This goes through getItemViewType, so calling it also refreshes the footer type map.
        int viewType = getItemViewType(position);
        return viewType == 1 || viewType == 2 || isFooterViewType(viewType);
    }

    public BZBaseAdapter2(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener<Data> {
        public void onItemClick2(Data data, View view, int position, long id, int viewType);
    }

    public interface OnItemLongClickListener<Data> {
        public void onItemLongClick(Data data, View view, int position, long id, int viewType);
    }

    public interface OnHeaderClickListener<Data> {
        public void onHeaderClick(Data data, int position, long id);
    }

    public interface OnHeaderLongClickListener<Data> {
        public void onHeaderLongClick(Data data, int position, long id);
    }


    /////////////////////////////////////////////////////////////////////////
    // Set View
    /////////////////////////////////////////////////////////////////////////

    /**
     * 设置数据
     *
     * @param dataList
     * @param clear
     */
    public void setData(List<Data> dataList, boolean clear) {
        // With clear set, the list is emptied first; a null list then adds nothing, so
        // setData(null) just clears. Each change triggers a full notifyDataSetChanged.
        if (clear) {
            data.clear();
            notifyDataSetChanged();
        }
        if (dataList != null) {
            data.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换数据
     */
    public void setData(List<Data> dataList) {
        setData(dataList, true);
    }

    /**
     * 添加数据
     *
     * @param dataList
     */
    public void addData(List<Data> dataList) {
        setData(dataList, false);
    }

    /**
     * 清空数据
     */
    public void clearData() {
        clearInternal(data);
    }

    /**
     * 位置
     */
    public Data getItem2(int position) {
        // Converts an adapter position to a data index by skipping the header slot. Positions before
        // or past the data (the header slot included) return null.
        if (hasHeaderView()) {
            position -= 1;
        }
        if (position >= 0 && position < data.size()) {
            // The element is read while holding the base class's mLock.
            synchronized (mLock) {
                return data.get(position);
            }
        }
        return null;
    }

    /**
     * Unlike getItem2, the argument is a raw data index with no header shift: with a header,
     * getItem2(1) and getItemOrNull(0) return the same element.
     */
    public Data getItemOrNull(int position) {
        if (position >= 0 && position < data.size()) {
            synchronized (mLock) {
                return data.get(position);
            }
        }
        return null;
    }

    private boolean isLastPosition(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * 获取数据
     */
    public List<Data> getData() {
        return data;
    }

    public List<Data> getDataList() {
        return getData();
    }

    /////////////////////////////////////////////////////////////////////////
    // ViewHolder
    /////////////////////////////////////////////////////////////////////////

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载更多或头部
        if (viewType == 2 || viewType == 1) {
            // Header and load-more holders come from the base class; here their item views are
            // only passed to AutoUtils.auto.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            com.zhy.autolayout.utils.AutoUtils.auto(holder.itemView);
            return holder;
        }
        // A footer type is found only if getItemViewType has already recorded it. The stored
        // footer view itself becomes the holder's item view, with no inflation.
        if (footerViewTypes.containsKey(viewType)) {
            BZViewHolder holder = createFooterHolder(footerViewTypes.get(viewType));
            com.zhy.autolayout.utils.AutoUtils.auto(holder.getItemView());
            return holder;
        }
        // For data rows, getItemLayoutId receives the view type despite its parameter name, and
        // the holder keeps a reference to this adapter.
        BZViewHolder holder = createItemHolder(parent, getItemLayoutId(viewType), this);
        onItemHolderCreated(holder);
        com.zhy.autolayout.utils.AutoUtils.auto(holder.getItemView());
        return holder;
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @return
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every holder is built in the two-argument overload above, so this one returns null.
        return null;
    }

    @NonNull
    protected BZViewHolder createItemHolder(ViewGroup parent, @LayoutRes int layoutId, BZBaseAdapter2<Data> adapter) {
        return new BZViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false), adapter);
    }

    protected void onItemHolderCreated(BZViewHolder holder) {
    }

    // 按条目类型返回布局
    @LayoutRes
    protected abstract int getItemLayoutId(int position);

    public final BZViewHolder createFooterHolder(View view) {
        return new BZViewHolder(view, this);
    }

    public final BZViewHolder createHeaderHolder(View view) {
        BZViewHolder holder = new BZViewHolder(view, this);
        // Header holders are kept out of RecyclerView's recycled pool.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View headerView) {
        return createHeaderHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View v) {
        return createFooterHolder(v);
    }


    /////////////////////////////////////////////////////////////////////////
    // Bind
    /////////////////////////////////////////////////////////////////////////

    /**
     * 绑定ViewHolder
     *
     * @param p_holder
     * @param p_position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder p_holder, int p_position) {
        // 使用 holder 当前的适配器位置
        final int position = p_holder.getAdapterPosition();
        final BZViewHolder holder = (BZViewHolder) p_holder;
        final int viewType = holder.getItemViewType();
        // Header, load-more and footer holders have nothing to bind; only data rows reach
        // convert2.
        if (viewType == 2 || viewType == 1 || isFooterViewType(viewType)) {  //底部加载更多
            return;
        }

        // getItem2 subtracts the header slot, so the item matches the data index. A holder with no
        // adapter position (RecyclerView.NO_POSITION, -1) yields a null item, which convert2 must
        // handle.
        final Data item = getItem2(position);
        convert2(item, holder, position);
        // Listeners are set again on each bind and capture this bind's item, position and type, so
        // a recycled holder reports its current row.
        if (onItemClickListener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick2(item, v, position, holder.getItemId(), viewType);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(item, v, position, holder.getItemId(), viewType);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    protected abstract void convert2(Data itemData, BZViewHolder holder, int position);

    /**
     * Sticky header id: -1 when BZUtils.isEmpty reports the item empty. Otherwise the id comes
     * from getHeaderIdFor, which also returns -1 unless overridden.
     */
    @Override
    public long generateHeaderId(int position) {
        final Data item = getItem2(position);
        if (!BZUtils.isEmpty(new Object[]{item})) {
            return getHeaderIdFor(position, item);
        } else {
            return -1;
        }
    }

    protected long getHeaderIdFor(int position, Data item) {
        return -1;
    }


    /**
     * The default getHeaderLayoutId is -1, which names no layout resource, so subclasses that use
     * these headers must override it.
     */
    public BZViewHolder inflateHeaderHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext())
                .inflate(getHeaderLayoutId(), parent, false);
        BZViewHolder holder = new BZViewHolder(header, this);
        onHeaderHolderCreated(holder);
        com.zhy.autolayout.utils.AutoUtils.auto(holder.getItemView());
        return holder;
    }

    protected void onHeaderHolderCreated(BZViewHolder holder) {
    }

    protected void convertHeader(Data headerData, BZViewHolder holder, int position) {
    }

    @LayoutRes
    protected int getHeaderLayoutId() {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return inflateHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder p_holder, int p_position) {
        final int position = p_position;
        final BZViewHolder holder = (BZViewHolder) p_holder;
        // The position goes through getItem2, which subtracts the header slot just as it does for
        // data rows.
        final Data item = getItem2(position);
        convertHeader(item, holder, position);
        if (onHeaderClickListener != null) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header clicks report getLayoutPosition at click time, whereas item clicks
                    // report the position captured at bind time.
                    onHeaderClickListener.onHeaderClick(item, holder.getLayoutPosition(), holder.getItemId());
                }
            });
        }
        if (onHeaderLongClickListener != null) {
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onHeaderLongClickListener.onHeaderLongClick(item, holder.getLayoutPosition(), holder.getItemId());
                    return false;
                }
            });
        }
    }

    /**
     * Notifies RecyclerView after every data row was removed, following the base's empty-view
     * policy. With a header and itemCount 5, offsetType is 1 and valueOfTotalItem is 6.
     * EMPTY_KEEP_HEADER then removes 5 rows from position 1, plus 1 if load-more is on, while
     * EMPTY_CLEAR_ALL removes 6 from position 0, header slot included. The method returns early
     * when detectDispatchLoadMoreDisplay handles the change or when nothing was removed. Any
     * exception is printed and swallowed.
     */
    @Override
    protected void notifyAfterRemoveAllData(int itemCount, int type) {
        try {
            int offsetType = hasHeaderView() ? 1 : 0;
            int evdType = hasHeaderView() ? 1 + itemCount : itemCount;
            //0号为第一个header位置，所以要加上 header 所占的一个位置，否则会把 header View 异常删除
            int valueOfTotalItem = evdType;
            boolean ifNeedDispatch = detectDispatchLoadMoreDisplay(itemCount, type);
            if (ifNeedDispatch) {
                return;
            }

            if (itemCount == 0) {
                return;
            }
            if (mEmptyViewPolicy == UltimateRecyclerView.EMPTY_KEEP_HEADER_AND_LOARMORE) {
                if (hasHeaderView()) {
                    notifyItemRangeChanged(offsetType, itemCount);
                } else {
                    notifyDataSetChanged();
                }

            } else if (mEmptyViewPolicy == UltimateRecyclerView.EMPTY_KEEP_HEADER) {
                int expectedAdditionalItems = (enableLoadMore() ? 1 : 0);
                notifyItemRangeRemoved(offsetType, itemCount + expectedAdditionalItems);
                removeDispatchLoadMoreView();
            } else if (mEmptyViewPolicy == UltimateRecyclerView.EMPTY_CLEAR_ALL) {
                notifyItemRangeRemoved(0, valueOfTotalItem);
                removeDispatchLoadMoreView();
            } else if (mEmptyViewPolicy == UltimateRecyclerView.EMPTY_SHOW_LOADMORE_ONLY) {
                notifyItemRangeRemoved(0, valueOfTotalItem);
                revealDispatchLoadMoreView();
            } else {
                notifyItemRangeRemoved(0, valueOfTotalItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The data list is swapped before the base method runs its own move handling.
        swapPositions(data, fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }


    //////////////////////////////////////////////////////////////////////////
    // Footers
    //////////////////////////////////////////////////////////////////////////

    /**
     * 底部 view
     */
    private boolean isFooterPosition(int position) {
        int nFooters = getFooterCount();
        if (nFooters < 0) {
            return false;
        }
        int nItems = getAdapterItemCount();
        if (nItems > 0) {
            // With a header and 3 rows, last is 3, so with 2 footers positions 4 and 5 are footer
            // positions.
            int last = nItems + (hasHeaderView() ? 1 : 0) - 1; // Index of last item.

            return (last >= 0 && position > last && position <= last + getFooterCount());
        } else {
            int first = (hasHeaderView() ? 1 : 0);
            return (position >= first && position <= first + getFooterCount());
        }
    }

    private boolean isFooterViewType(int viewType) {
        return footerViewTypes.containsKey(viewType);
    }

    private int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Returns the live list; editing it skips notifyDataSetChanged.
     */
    public ArrayList<View> getFooterViews() {
        return footerViews;
    }

    private View getFooterView(int position) {
        // The position is taken relative to the first footer position. With a header, 3 items and
        // 2 footers, position 5 maps to footer index 1.
        return footerViews.get(position - getAdapterItemCount() - (hasHeaderView() ? 1 : 0));
    }

    public void addFooterView(View footerView) {
        footerViews.add(footerView);
        notifyDataSetChanged();
    }


    public void addFooterView(int index, View footerView) {
        // The index is clamped to [0, size]: with 2 footers, index 10 appends at 2 and index -3
        // inserts at 0.
        footerViews.add(Math.max(0, Math.min(index, footerViews.size())), footerView);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footerView) {
        // Notifies only when the view was actually in the list.
        if (footerViews.remove(footerView)) {
            notifyDataSetChanged();
        }
    }

    public Context getContext2() {
        return context;
    }

    private OnItemClickListener<Data> onItemClickListener;
    private OnItemLongClickListener<Data> onItemLongClickListener;
    private OnHeaderClickListener<Data> onHeaderClickListener;
    private OnHeaderLongClickListener<Data> onHeaderLongClickListener;

    public void setOnItemClickListener(OnItemClickListener<Data> p_onItemClickListener) {
        this.onItemClickListener = p_onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<Data> p_onItemLongClickListener) {
        this.onItemLongClickListener = p_onItemLongClickListener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener<Data> p_onHeaderClickListener) {
        this.onHeaderClickListener = p_onHeaderClickListener;
    }

    public void setOnHeaderLongClickListener(OnHeaderLongClickListener<Data> p_onHeaderLongClickListener) {
        this.onHeaderLongClickListener = p_onHeaderLongClickListener;
    }

    /**
     * Fallback row type for getItemViewType; 0 marks a plain data row.
     */
    protected int getDefaultItemViewType(int position) {
        return 0;
    }


}
