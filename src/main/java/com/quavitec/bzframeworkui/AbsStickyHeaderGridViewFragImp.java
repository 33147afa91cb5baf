package com.quavitec.bzframeworkui;

import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.gridview.ReloadStickyHeaderGridView;
import com.quavitec.bzframeworkcomponent.gridview.StickyHeaderGridView;
import com.quavitec.bzframeworkcomponent.gridview.adapter.StickyHeaderGridAdapter;

/**
 * Description : 带标题的网格Fragment的超类需要的扩展方法
 */
public interface AbsStickyHeaderGridViewFragImp<Adapter extends StickyHeaderGridAdapter<Data>, Data>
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
    void setOnHeaderItemClickListener(StickyHeaderGridView.OnHeaderClickListener onHeaderItemClickListener);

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
    <HLV extends StickyHeaderGridView> HLV getStickyHeaderGridView();

    /**
     * 获得可以重新加载的列表
     *
     * @return 可以重新加载的列表
     */
    <RHLV extends ReloadStickyHeaderGridView> RHLV getReloadStickyHeaderListView();
}
