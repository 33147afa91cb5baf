/*
 * Base RecyclerView adapter that keeps its own item list, inflates rows from a layout the subclass
 * supplies and always creates BZRecycleHolder instances. onCreateViewHolder attaches the item
 * click and long-click listeners that are registered at that moment, calls the optional
 * onCreateViewHolder hook and then applies AutoUtils.auto to the row. Binding looks up the item
 * with getItem and hands it to the abstract three-argument onBindViewHolder. insertAll and clear
 * change the list and always call notifyDataSetChanged.
 */
package com.quavitec.bzframeworkcomponent.recycleview.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitec.bzframeworkpublic.BZUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BZRecycleViewAdapter<VH extends BZRecycleHolder, Data> extends RecyclerView.Adapter<VH> {

    private final List<Data> items = new ArrayList<>();// 数据源

    private BZBaseAdapter2.OnHeaderClickListener<Data> headerClickListener;
    private BZBaseAdapter2.OnHeaderLongClickListener<Data> headerLongClickListener;
    private BZBaseAdapter2.OnItemClickListener<Data> itemClickListener;
    private BZBaseAdapter2.OnItemLongClickListener<Data> itemLongClickListener;

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemViewResource(viewType), parent, false);
        final VH viewHolder = (VH) new BZRecycleHolder(itemView, this);
        final int adapterPosition = viewHolder.getAdapterPosition();
        // The item is null whenever the holder has no adapter position yet, so the
        // onCreateViewHolder hook must accept a null item.
        final Data item = adapterPosition == RecyclerView.NO_POSITION ? null : getItem(adapterPosition);
        // Listeners are attached only when a holder is created, so a listener set after rows exist
        // reaches only rows created later.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, so it
                    // stays right after items are inserted or moved; NO_POSITION ignores the
                    // click.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick2(getItem(position), v, position, viewHolder.getItemId(), viewHolder.getItemViewType());
                }
            });
        }
        if (itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    itemLongClickListener.onItemLongClick(getItem(position), v, position, viewHolder.getItemId(), viewHolder.getItemViewType());
                    // Returns false, reporting the long click as not consumed.
                    return false;
                }
            });
        }
        onCreateViewHolder(item, viewHolder, adapterPosition);
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }

    protected void onCreateViewHolder(Data item, VH vh, int position) {
    }

    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Kept final; the RecyclerView base version forwards to the two-argument method below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Uses the holder's current adapter position rather than the position argument.
        final int adapterPosition = holder.getAdapterPosition();
        onBindViewHolder(getItem(adapterPosition), holder, adapterPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Data getItem(int position) {
        // Returns null for an empty list; otherwise the index wraps by modulo, e.g. with 3 items
        // position 4 gives items.get(1).
        return BZUtils.isCollectionEmpty(items) ? null : items.get(position % items.size());
    }

    public void insertAll(List<Data> dataList) {
        insertAll(dataList, false);
    }

    /**
     * Appends dataList; with replace the old items are dropped first.
     */
    public void insertAll(List<Data> dataList, boolean replace) {
        if (replace) {
            items.clear();
        }
        // A null dataList adds nothing, so insertAll(null, true) just empties the adapter.
        if (dataList != null) {
            items.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(BZBaseAdapter2.OnHeaderClickListener<Data> headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setOnHeaderLongClickListener(BZBaseAdapter2.OnHeaderLongClickListener<Data> headerLongClickListener) {
        this.headerLongClickListener = headerLongClickListener;
    }

    public void setOnItemClickListener(BZBaseAdapter2.OnItemClickListener<Data> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(BZBaseAdapter2.OnItemLongClickListener<Data> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 获取自定义视图资源Id
     *
     * @param viewType 视图类型
     * @return 视图Id
     */
    @LayoutRes
    protected abstract int getItemViewResource(int viewType);

    protected abstract void onBindViewHolder(Data item, VH holder, int position);
}
