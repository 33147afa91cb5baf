/*
 * Maps BZBaseAdapter2's hooks onto an older set of hooks. The final overrides forward layout
 * choice, holder creation and binding to getItemViewResource, getViewHolder, onCreateViewHolder
 * and onBindViewHolder, casting each holder to BZRecycleHolder. Header rows are inflated here and
 * bound through convertHeader, which prefers per-position data from the headers map over the data
 * the base class supplies. The data methods are thin names over the base class's list operations.
 * The exceptions are insertAll with a header map and clear, which also keep that map in step, and
 * itemChange, which shifts its notify by one row when a header is shown.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older recycler adapter API over BZBaseAdapter2: rows are BZRecycleHolder, the layout comes
 * from getItemViewResource(viewType), binding from onBindViewHolder(Data, BZRecycleHolder, int).
 * Header, load-more and footer rows are BZBaseAdapter2's.
 */
public abstract class BZRecycleAdapter<Data> extends BZBaseAdapter2<Data> {

    /**
     * Header data by position, given with insertAll(list, headers, replace).
     */
    private final Map<Integer, Data> headers = new HashMap<Integer, Data>();

    public BZRecycleAdapter(Context context) {
        super(context);
    }

    /**
     * Its default onItemClick2 forwards each base-class click callback to
     * onRecycleItemClickListener with the same arguments, so implementers write only the old
     * method.
     */
    public interface OnItemClickListener<Data> extends BZBaseAdapter2.OnItemClickListener<Data> {
        void onRecycleItemClickListener(Data data, View view, int position, long id, int viewType);

        @Override
        default void onItemClick2(Data data, View view, int position, long id, int viewType) {
            onRecycleItemClickListener(data, view, position, id, viewType);
        }
    }

    /**
     * The same bridge for long clicks, from the base onItemLongClick to
     * onRecycleItemLongClickListener.
     */
    public interface OnItemLongClickListener<Data> extends BZBaseAdapter2.OnItemLongClickListener<Data> {
        void onRecycleItemLongClickListener(Data data, View view, int position, long id, int viewType);

        @Override
        default void onItemLongClick(Data data, View view, int position, long id, int viewType) {
            onRecycleItemLongClickListener(data, view, position, id, viewType);
        }
    }

    public interface OnHeaderClickListener<Data> extends BZBaseAdapter2.OnHeaderClickListener<Data> {
    }

    public interface OnHeaderLongClickListener<Data> extends BZBaseAdapter2.OnHeaderLongClickListener<Data> {
    }

    /////////////////////////////////////////////////////////////////////////
    // Hooks of this API
    /////////////////////////////////////////////////////////////////////////

    /**
     * 按视图类型返回布局
     */
    @LayoutRes
    protected abstract int getItemViewResource(int viewType);

    protected abstract void onBindViewHolder(Data data, BZRecycleHolder holder, int position);

    protected void onCreateViewHolder(BZRecycleHolder holder) {
    }

    /**
     * Returning 0 gives every data row one view type, so getItemViewResource is called with 0
     * unless this is overridden.
     */
    protected int getViewType(int position) {
        return 0;
    }

    @NonNull
    protected BZRecycleHolder getViewHolder(ViewGroup parent, @LayoutRes int layoutId, BZRecycleAdapter<Data> adapter) {
        return new BZRecycleHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), adapter);
    }

    @LayoutRes
    protected int getHeaderItemViewResource() {
        return getHeaderLayoutId();
    }

    protected void onCreateHeaderViewHolder(BZRecycleHolder holder) {
    }

    protected void convertHeader(Data headerData, BZRecycleHolder holder, int position) {
    }

    /**
     * Returns -1 for every position unless overridden; getHeaderIdFor hands this value to the base
     * class.
     */
    protected long convertHeaderId(int position, Data data) {
        return -1;
    }

    /////////////////////////////////////////////////////////////////////////
    // BZBaseAdapter2 hooks
    /////////////////////////////////////////////////////////////////////////

    @Override
    protected final int getItemLayoutId(int viewType) {
        return getItemViewResource(viewType);
    }

    @NonNull
    @Override
    protected final BZViewHolder createItemHolder(ViewGroup parent, @LayoutRes int layoutId, BZBaseAdapter2<Data> adapter) {
        // The adapter argument is not used; this is passed instead, so getViewHolder receives the
        // BZRecycleAdapter.
        return getViewHolder(parent, layoutId, this);
    }

    @Override
    protected final void onItemHolderCreated(BZViewHolder holder) {
        onCreateViewHolder((BZRecycleHolder) holder);
    }

    @Override
    protected final void convert2(Data itemData, BZViewHolder holder, int position) {
        onBindViewHolder(itemData, (BZRecycleHolder) holder, position);
    }

    @Override
    protected int getDefaultItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public BZViewHolder inflateHeaderHolder(ViewGroup parent) {
        // The header holder is built here directly, not through getViewHolder, so overriding
        // getViewHolder does not change header rows. The creation hook runs before AutoUtils.auto
        // is applied to the content view.
        BZRecycleHolder holder = new BZRecycleHolder(LayoutInflater.from(parent.getContext())
                .inflate(getHeaderItemViewResource(), parent, false), this);
        onCreateHeaderViewHolder(holder);
        AutoUtils.auto(holder.getContentView());
        return holder;
    }

    @Override
    protected final void convertHeader(Data headerData, BZViewHolder holder, int position) {
        // Data stored in headers for this position wins over the base class's headerData. For
        // example, after insertAll(list, {0: a}, true), position 0 binds a.
        convertHeader(headers.containsKey(position) ? headers.get(position) : headerData, (BZRecycleHolder) holder, position);
    }

    @Override
    protected long getHeaderIdFor(int position, Data item) {
        return convertHeaderId(position, item);
    }

    /////////////////////////////////////////////////////////////////////////
    // Data
    /////////////////////////////////////////////////////////////////////////

    /**
     * 按适配器位置取数据(跳过头部)
     */
    public Data getItem(int position) {
        return getItem2(position);
    }

    public List<Data> getAdapterData() {
        return getData();
    }

    public void insert(Data data) {
        // Inserts at index size(), after the last data row.
        insertInternal(getData(), data, getData().size());
    }

    public void insertAll(List<Data> dataList) {
        addData(dataList);
    }

    public void insertAll(List<Data> dataList, boolean replace) {
        setData(dataList, replace);
    }

    public void insertAll(List<Data> dataList, Map<Integer, Data> headerMap, boolean replace) {
        // replace drops all stored header data before the new map is merged. Without replace, new
        // entries are added to the old map and overwrite entries at the same positions.
        if (replace) {
            headers.clear();
        }
        // A null headerMap leaves the header data as it is, or empty when replace cleared it.
        if (headerMap != null) {
            headers.putAll(headerMap);
        }
        setData(dataList, replace);
    }

    public void clear() {
        // Header data is cleared as well, so old headers cannot be bound after the list is
        // emptied.
        headers.clear();
        clearData();
    }

    public void itemRemove(int position) {
        removeInternal(getData(), position);
    }

    public void itemChange(int position, Data data) {
        // The list is set directly, so position is a data index and must lie within the list.
        getData().set(position, data);
        // The header counts as the first adapter row: with a header shown, data index 2 is adapter
        // row 3.
        notifyItemChanged(position + (hasHeaderView() ? 1 : 0));
    }
}
