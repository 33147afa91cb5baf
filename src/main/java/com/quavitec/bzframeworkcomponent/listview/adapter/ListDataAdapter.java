/*
 * A base list adapter that holds its items and builds row views through ViewHolder. getView gets
 * the item's view type, asks the subclass for that type's layout and obtains a holder, either new
 * or recycled from convertView. It calls onViewCreated only for freshly inflated rows, then
 * bindView for every row. Each method that changes the items calls notifyDataSetChanged so the
 * list redraws.
 */
package com.quavitec.bzframeworkcomponent.listview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<Data> extends BaseAdapter {

    // Data
    private final List<Data> items = new ArrayList<>();
    /**
     * Created once from the constructor's Context and used for every row that ViewHolder inflates.
     */
    private final LayoutInflater inflater;

    protected ListDataAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns 0 for an empty list.
        return BZUtils.isEmpty((Object) items) ? 0 : items.size();
    }

    @Override
    public Data getItem(int position) {
        // The position wraps by modulo: with 5 items, position 7 returns item 2. An empty list
        // gives null.
        return BZUtils.isEmpty((Object) items) ? null : items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the data changes.
        return position;
    }

    /**
     * Update list and refresh
     */
    public void setItems(List<Data> list) {

        //remove all
        clear();

        if (list != null) {
            // A null list leaves the adapter empty, since clear has already run.
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Clean
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear2() {
        clear();
    }

    /**
     * Append
     */
    public void appendItems(List<Data> list) {
        addItems(list, false);
    }

    /**
     * Append
     *
     * @param clear clear the current items first
     */
    public void addItems(List<Data> list, boolean clear) {
        // A null list is ignored entirely, so the clear flag has no effect and nothing is
        // notified.
        if (list != null) {

            if (clear) {
                clear();
            }
            items.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * Return items
     */
    public List<Data> getItems() {
        // Returns the backing list itself; changes made through it need a call to
        // notifyDataSetChanged to show.
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get layout by type
        int itemViewType = getItemViewType(position);
        ViewHolderApi holder = createViewHolder(position, convertView, parent,
                getLayoutId(itemViewType), itemViewType);
        // bind data
        Data data = getItem(position);
        View view = holder.getItemView();
        // A null convertView means the holder has just inflated a new row, so onViewCreated and
        // AutoUtils.auto run once per row view and are skipped when a view is recycled.
        if (convertView == null) {
            onViewCreated(data, holder);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
        }
        bindView(data, holder, position, itemViewType);
        return view;
    }

    /**
     * find or new an viewHolder
     */
    protected ViewHolderApi createViewHolder(int position, View convertView, ViewGroup parent, int layoutId, int itemViewType) {
        // ViewHolder.obtain expects any convertView to carry a ViewHolder as its tag.
        return ViewHolder.obtain(position, inflater, convertView, parent, layoutId, this, itemViewType);
    }

    /**
     * get layout by itemViewType
     */
    @LayoutRes
    protected abstract int getLayoutId(int itemViewType);

    /**
     * called once when a new item view has been created
     */
    protected void onViewCreated(Data data, ViewHolderApi itemHolder) {
    }

    protected abstract void bindView(Data data, ViewHolderApi holder, int pos, int itemViewType);

}
