package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavitec.bzframeworkpublic.BZUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的adapter
 */
public abstract class BZAdapter<Data> extends BaseAdapter {

    /**
     * Backing list owned by the adapter. Callers only replace its contents through the methods
     * below, so the reference never changes.
     */
    private final List<Data> items;
    private final LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    protected BZAdapter(Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * item数量
     */
    @Override
    public int getCount() {
        // The list is never null here, so this is effectively items.size(). An empty list gives 0.
        return BZUtils.isCollectionEmpty(items) ? 0 : items.size();
    }

    /**
     * 获取数据项 visible for override
     *
     * @return Data
     */
    @Override
    public Data getItem(int position) {
        // Returns null when the list is empty. Positions wrap around the list length: with 3
        // items, position 5 returns the item at index 2, so an out-of-range position never throws
        // here.
        return BZUtils.isCollectionEmpty(items) ? null : items.get((position % items.size()));
    }

    /**
     * 重置数据
     *
     * @param datas 待设置的数据
     */
    public void resetData(List<Data> datas) {
        // A null list leaves the adapter empty. This differs from addAllData(datas, true), which
        // keeps the old data on null.
        clear();
        if (datas != null) {
            items.addAll(datas);
        }
        // clear() has already notified once, so a reset triggers two notifications.
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加数据项
     *
     * @param datum 单个数据项
     */
    public void addData(Data datum) {
        items.add(datum);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置添加数据项
     *
     * @param pos   指定位置
     * @param datum 数据项
     */
    public void addData(int pos, Data datum) {
        items.add(pos, datum);
        notifyDataSetChanged();
    }

    /**
     * 向末尾添加数据项，默认情况下，不清空，即不覆盖之前的数据。若要覆盖数据，使用 {@link BZAdapter#addAllData(List, boolean)}
     *
     * @param datas 待添加的数据项
     * @see BZAdapter#addAllData(List, boolean)
     */
    public void addAllData(List<Data> datas) {
        addAllData(datas, false);
    }

    /**
     * 在指定位置添加所有的数据项
     *
     * @param pos   指定位置
     * @param datas 待添加数据项
     */
    public void addAllData(int pos, List<Data> datas) {
        // Unlike the other add methods, null datas is not guarded here and throws, as does a pos
        // outside 0..size.
        items.addAll(pos, datas);
        notifyDataSetChanged();
    }

    /**
     * 向末尾添加数据项
     *
     * @param datas       待添加的数据项
     * @param resetOrMove 是否覆盖之前的数据项
     */
    public void addAllData(List<Data> datas, boolean resetOrMove) {
        // A null list is ignored entirely, even when resetOrMove asks for a reset.
        if (datas != null) {
            if (resetOrMove) {
                clear();
            }
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定位置的数据项
     *
     * @param position 位置
     */
    public void itemRemove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 修改指定位置的数据项
     *
     * @param position 位置
     */
    public void itemChange(int position, Data data) {
        // Implemented as remove then insert at the same index, so it notifies twice. It throws if
        // position is not an existing index.
        itemRemove(position);
        addData(position, data);
    }

    /**
     * 获取内部数据
     *
     * @return 内部数据
     */
    public List<Data> getData() {
        // Returns the live list. Edits made through it do not call notifyDataSetChanged.
        return items;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed.
        return position;
    }

    /**
     * 获取view，使用holder机制
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // The holder is resolved before the item, so subclasses see the position and view type
        // already stored on it.
        Holder holder = getViewHolder(position, convertView, parent, getItemViewResource(viewType), viewType);
        Data data = getItem(position);
        View view = holder.getContentView();
        // onCreateViewHolder and AutoUtils.auto run only for freshly inflated views. Recycled
        // views keep the setup from their first creation.
        if (convertView == null) {
            onCreateViewHolder(data, holder);
            AutoUtils.auto(view);
        }
        onBindViewHolder(data, holder, position, viewType);
        return view;
    }

    /**
     * 获取Holder的方法，可以根据需要进行更改
     *
     * @param position   位置
     * @param convert    converView
     * @param parent     parentView
     * @param resId      layoutId
     * @param actualType 类型 and type of this method:{@link android.widget.Adapter#getItemViewType(int)}
     * @return ViewHolder
     */
    protected Holder getViewHolder(int position, View convert, ViewGroup parent, @LayoutRes int resId, int actualType) {
        return BZHolder.getHolder(position, inflater, convert, parent, resId, BZAdapter.this, actualType);
    }

    /**
     * 获取viewHolder的方法，可以根据需要进行更改
     *
     * @param position   位置
     * @param convert    converView
     * @param actualType 类型 and type of this method:{@link android.widget.Adapter#getItemViewType(int)}
     * @return ViewHolder
     */
    protected Holder getViewHolder(int position, View convert, int actualType) {
        return BZHolder.getHolder(position, convert, BZAdapter.this, actualType);
    }

    /**
     * 第一次创建ViewHolder时调用，便于ViewHolder的重用
     *
     * @param data   数据项
     * @param holder ViewHolder
     */
    protected void onCreateViewHolder(Data data, Holder holder) {
    }

    /**
     * 绑定ViewHolder
     *
     * @param data       数据项
     * @param holder     ViewHolder
     * @param position   位置
     * @param actualType 类型 and type of this method:{@link android.widget.Adapter#getItemViewType(int)}
     */
    protected abstract void onBindViewHolder(Data data, Holder holder, int position, int actualType);

    /**
     * 根据类型，获取布局，便于多type适配
     *
     * @param actualType 类型 and type of this method:{@link android.widget.Adapter#getItemViewType(int)}
     * @return 布局Id
     */
    @LayoutRes
    protected abstract int getItemViewResource(int actualType);
}
