/*
 * Declares what a list-style fragment offers: a layout per item position, empty, header and footer
 * views, background colors, refresh control and changes to the data.
 */
package com.quavitec.bzframeworkui;

import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public interface ListFragImp<Data> {
	/**
	 * 获取列表中当前位置的item对应的布局资源
	 * 
	 * @param position
	 *            当前元素的位置
	 * @return 布局资源id
	 */
	int getItemViewRes(int position);

	void initFlexibleBar();

	/**
	 * 初始化EmptyView对象
	 */
	void buildEmptyView();

	void setEmptyView(int resId);

	void setEmptyView(View view);

	View getEmptyView();

	void addHeaderView(View header);

	void addParallaxHeaderView(View paralaxHeaderView);

	void addFooterView(View bottom);

	void removeHeaderView(View view);

	void removeFooterView(View view);

	ArrayList<View> getHeaderViewList();

	ArrayList<View> getFooterViewList();

	void setBackgroundColor(int color);

	/**
	 * In the fragments shown, setBackgroundColor colors the outer refresh container and this
	 * method colors the inner list.
	 */
	void setListBackgroundColor(int color);

	/**
	 * @return 当前是否正处于下拉刷新状态
	 */
	boolean isRefresh();

	/**
	 * 自动下拉刷新
	 */
	void autoRefresh();

	void backgroundRefresh();

	boolean isRefreshEnable();

	void setRefreshEnable(boolean enable);

	/**
	 * 下拉刷新完毕
	 */
	void onRefreshComplete();

	void setOnRefreshListener(OnRefreshListener listener);

	/**
	 * 清理所有的数据，回归初始化状态
	 */
	void clearData();

	void insertData(Data pojo);

	void insertAllData(List<Data> pojos);

	/**
	 * In the fragments shown, clear=true replaces all rows, and the one-argument form appends.
	 */
	void insertAllData(List<Data> d, boolean clear);

	void itemRemove(int position);

	void itemChange(int arg2, Data t);
}
