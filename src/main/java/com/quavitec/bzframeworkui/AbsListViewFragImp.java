package com.quavitec.bzframeworkui;

import android.widget.AbsListView;
import android.widget.AdapterView;

import com.quavitec.bzframeworkcomponent.listview.ReloadAbsListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;

/**
 * Description : 列表Fragment的超类需要的扩展方法
 */
public interface AbsListViewFragImp<Adapter extends BZAdapter<Data>, Data>
        extends ListFragImp<Data> {

    /**
     * 设置 Adapter
     *
     * @param adapter adapter
     */
    void setAdapter(Adapter adapter);

    /**
     * 获得 Adapter
     *
     * @return Adapter
     */
    Adapter getAdapter();

    /**
     * 设置ListView条目长按监听器
     *
     * @param onItemLongClickListener ListView条目长按监听器
     */
    void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener);

    /**
     * 设置ListView条目点击事件监听器
     *
     * @param onItemClickListener ListView 条目点击事件监听器
     */
    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    /**
     * 是否显示滚动条
     *
     * @param b 是否显示滚动条
     */
    void setVerticalScrollBarEnabled(boolean b);

    /**
     * 构建 Adapter, 使用数据适配器时必须重写该方法
     *
     * @return 数据适配器
     */
    Adapter buildAdapter();

    /**
     * 得到列表
     *
     * @return 列表
     */
    <ALV extends AbsListView> ALV getAbsListView();

    /**
     * 得到可以重新加载的列表
     *
     * @return 可以重新加载的列表
     */
    <RALV extends ReloadAbsListView> RALV getReloadAbsListView();
}
