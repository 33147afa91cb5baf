/*
 * Base list fragment for store lists that sorts a reply into two sticky-header groups: one current
 * store under the first header and the others under the second. A subclass gives the URL, method,
 * params, the two reply keys in loadArr and the two header texts in showString; fillList reads
 * both arrays without a check, so they must be set before the first reply. Refresh and load-more
 * share requestData, which passes the isLoadMore flag through the request and reads it back in the
 * callbacks. The paging state lives in mLoadParams.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.BZStickyHeaderListFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.utils.net.OpenNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：门店列表基类，按两组头部分段显示数据
 */
public abstract class BaseStoreStickyHeaderList extends BZStickyHeaderListFrag<StickyHeaderListAdapter<Map<String, Object>>, Map<String, Object>>
		implements OnRefreshListener, View.OnClickListener, ReloadStickyHeaderListView.OnLoadMoreListener {


	/**
	 * From the s_is_owner argument; 0 hides the add button.
	 */
	protected int mIsOwner = -1;

	/**
	 * is_owner of the current store from the last refresh; load-more replies never change it.
	 */
	protected int mIsOwnerAfterNet;
	/**
	 * [0] is the key of the current store, either a map or a list whose first item is used; [1] is
	 * the key of the list of other stores.
	 */
	protected String[] loadArr;

	protected LoadMoreDelegate mLoadParams = new LoadMoreDelegate();

	/**
	 * Header texts for group 0 and group 1.
	 */
	protected String[] showString;

	@Override
	public int setContentView() {
		return R.layout.lay_store_manager;
	}

	@Override
	public void initFlexibleBar() {

	}

	@Override
	public void initView() {
		super.initView();
		getStickyHeaderListView().setVerticalScrollBarEnabled(false);
		setCanInertiaLoad(true);
		setOnRefreshListener(this);
		setOnLoadMoreListener(this);
		setBackgroundColor(getColor(R.color.color_fafafa));
		setListBackgroundColor(getColor(R.color.color_fafafa));
		setOnClick(this, new int[]{R.id.bt_add_store});
	}

	@Override
	public void initEvent(Bundle savedInstanceState) {
		mIsOwner = BZValue.intValue(getArguments().getString("s_is_owner"));
		if (mIsOwner == 0) {
			setViewVisible(R.id.bt_add_store, View.GONE);
		}
		super.initEvent(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_add_store) {
			onAddClick();
		}
	}

	protected abstract void onAddClick();

	@NonNull
	protected abstract String getEmptyMessage();

	@Override
	public void buildEmptyView() {
		setEmptyView(R.layout.lay_empty_view);
		View emptyView = getEmptyView();
		setText(emptyView.findViewById(R.id.tv_empty), getEmptyMessage());
		BZImageLoader.getInstance().loadImage(R.drawable.ic_empty_message,
				(ImageView) emptyView.findViewById(R.id.iv_empty),
				BZImageLoader.LoadType.DRAWABLE);
	}


	@Override
	protected int getHeaderItemViewRes() {
		return R.layout.lay_store_list_header_item;
	}

	/**
	 * Rows sharing a header_id share one sticky header; fillList sets 0 or 1.
	 */
	@Override
	protected long genHeaderId(Map<String, Object> data, int pos) {
		return BZValue.intValue(data.get("header_id"));
	}

	@Override
	protected void convertHeaderItem(Map<String, Object> data, Holder headerHolder, int position) {
		headerHolder.setText(android.R.id.text1, data.get("header_name"));
	}

	@Override
	public void openUrl() {
		requestData(false);
	}

	@Override
	public void onRefresh() {
		mLoadParams.refreshData(this);
	}

	@Override
	public void onLoadMore() {
		mLoadParams.setPagePlus();
		requestData(true);
	}

	/**
	 * isLoadMore travels as the request's extra data, and the progress indicator is shown only for
	 * refreshes.
	 */
	private void requestData(final boolean isLoadMore) {
		OpenNet.create(this, 1, new RequestListener() {
			@Override
			public void onRequestComplete(String result, int tag, RequestParams params, Object... data) {
				// Replies without the flag are dropped.
				if (data != null && data.length > 0 && data[0] != null) {
					boolean isLoadMore = (boolean) data[0];
					fillList(result, isLoadMore);
				}
			}

			@Override
			public void onRequestError(String result, int tag, Object... data) {
				if (data != null && data.length > 0 && data[0] != null) {
					boolean isLoadMore = (boolean) data[0];
					if (isLoadMore) {
						// onLoadMore advanced the page before asking; the failed page is asked again next time
						mLoadParams.setCurrentpage(BZValue.intValue(mLoadParams.getCurrentPage()) - 1);
						onLoadMoreError();
					} else {
						onRefreshComplete();
					}
				}
			}
		}).showProgress(!isLoadMore).openUrl(getUrl(), getRequestMethod(), getRequestParams(), isLoadMore);
	}

	/**
	 * Example: a refresh with a current store and three others yields four rows with header ids 0,
	 * 1, 1, 1; a load-more appends only the others.
	 */
	protected void fillList(String result, boolean isLoadMore) {
		Map<String, Object> root = BZJson.toMap(result);
		Map<String, Object> data = (Map<String, Object>) root.get("data");
		// A missing data object fails here; missing keys give null and are handled below.
		Object nowData = data.get(loadArr[0]);
		Object otherData = data.get(loadArr[1]);

		Map<String, Object> now = null;
		if (nowData instanceof Map) {
			now = (Map<String, Object>) nowData;
		} else if (nowData instanceof List) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) nowData;
			if (list.size() > 0) {
				now = list.get(0);
			}
		}

		List<Map<String, Object>> other;
		if (otherData instanceof List) {
			other = (List<Map<String, Object>>) otherData;
		} else {
			other = new ArrayList<>();
		}

		List<Map<String, Object>> itemData = new ArrayList<>();
		// The current store is added only on refresh, so later pages never repeat it.
		if (!isLoadMore && now != null) {
			now.put("header_name", showString[0]);
			now.put("header_id", 0);
			mIsOwnerAfterNet = BZValue.intValue(now.get("is_owner"));
			itemData.add(now);
		}


		for (Map<String, Object> map : other) {
			map.put("header_name", showString[1]);
			map.put("header_id", 1);
			itemData.add(map);
		}
		// An empty page on load-more ends paging without adding rows; a refresh always clears and
		// refills, even with no rows.
		if (isLoadMore) {
			if (other.size() == 0) {
				onLoadMoreOver();
			} else {
				onLoadMoreComplete();
				insertAllData(itemData);
			}
		} else {
			onRefreshComplete();
			clearData();
			insertAllData(itemData);
		}
		afterFillView();
	}

	protected void afterFillView() {

	}

	/**
	 * Any OK result from a child screen triggers a background refresh; super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			backgroundRefresh();
		}
	}

	//请求地址
	protected abstract String getUrl();

	//请求方式
	protected abstract int getRequestMethod();

	//请求参数
	protected abstract BBCRequestParams getRequestParams();

	@Override
	public void onConnComplete(String result, int requestCode, Object... tag) {

	}
}
