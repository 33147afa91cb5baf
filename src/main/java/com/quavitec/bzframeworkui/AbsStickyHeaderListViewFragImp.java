package com.quavitec.bzframeworkui;

import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Description : 带标题的列表Fragment的超类需要的扩展方法
 */
public interface AbsStickyHeaderListViewFragImp<Adapter extends StickyHeaderListAdapter<Data>, Data>
        extends ListFragImp<Data> {
    /**
     * 构建 Adapter,使用数据适配器时必须重写该方法
     *
     * @return 数据适配器
     */
    Adapter buildAdapter();

    /**
     * 设置 Adapter
     *
     * @param adapter adapter
     */
    void setAdapter(Adapter adapter);

    /**
     * 获得 Adapter
     *
     * @return adapter
     */
    Adapter getAdapter();

    /**
     * 设置标题的点击监听
     *
     * @param onHeaderItemClickListener 标题的点击监听
     */
    void setOnHeaderItemClickListener(StickyListHeadersListView.OnHeaderClickListener onHeaderItemClickListener);

    /**
     * 设置 Item 的长按监听
     *
     * @param onItemLongClickListener Item 的长按监听
     */
    void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener);

    /**
     * 设置 Item 的点击监听
     *
     * @param onItemClickListener Item 的点击监听
     */
    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    /**
     * 获得列表
     *
     * @return 列表
     */
    <HLV extends StickyListHeadersListView> HLV getStickyHeaderListView();

    /**
     * 获得可以重新加载的列表
     *
     * @return 可以重新加载的列表
     */
    <RHLV extends ReloadStickyHeaderListView> RHLV getReloadStickyHeaderListView();
}
