/*
 * Shows a paged list of messages for the message type passed in the fragment arguments, and lets
 * the user mark messages read, open linked orders and delete messages. Both pull-to-refresh and
 * scroll-to-end go through mLoadMoreRequestParams, which carries the type filter and also handles
 * each list response. An edit menu item flips mEditType, which shows or hides a delete button on
 * every row. Pressing it opens a confirm dialog holding that row's map, and the dialog's positive
 * button sends the delete request. A status-1 response only triggers a background refresh; other
 * responses go to the pager and decide whether editing is allowed.
 */
package com.yc.ycshop.own.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.Map;

/**
 * 消息列表
 */
public class MessageListFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
		implements OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>, UltimateRecyclerView.OnLoadMoreListener {
	/**
	 * Holds the request and paging state shared by the first load, refresh and load more.
	 */
	private BBCLoadMoreRequestParams mLoadMoreRequestParams = new BBCLoadMoreRequestParams();
	/**
	 * True while rows show their delete buttons; it only changes through toggleEditType or the
	 * empty-list reset in onConnComplete.
	 */
	private boolean mEditType;

	@Override
	protected void initView() {

	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// The type is stored before the base setup runs, so the request parameters already hold
		// the filter when loading starts.
		Map<String, Object> argument = getArgument("s_type");
		mLoadMoreRequestParams.put("type", argument.get("s_type"));
		super.initEvent(savedInstanceState);
		setOnRefreshListener(this);
		setOnItemClickListener(this);
		setOnLoadMoreListener(this);
		setListBackgroundColor(getColor(R.color.color_f7f7f7));
		removeCurrentItemDecoration();
	}

	@Override
	protected boolean isShowToast(int status) {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 starts disabled and is only enabled in onConnComplete once a load leaves data
		// in the adapter.
		menu.add(0, 1, 0, "编辑").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			toggleEditType();
			// Rebinding every row applies the new mEditType to each delete button.
			getAdapter().notifyDataSetChanged();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public int getItemViewRes(int viewType) {
		return R.layout.lay_message_item;
	}

	@Override
	protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
		holder.setText(R.id.tv_name, map.get("message_name"));
		holder.setText(R.id.tv_content, map.get("message_content"));
		holder.setText(R.id.tv_date, BZDateUtil.formatUnixDate(BZValue.longValue(map.get("create_time")), "yy-MM-dd"));
		int readStatus = BZValue.intValue(map.get("is_read"));
		// An is_read of 0 shows the unread marker; INVISIBLE keeps its space so the row layout
		// does not shift.
		if (readStatus == 0) {
			holder.setVisibility(R.id.iv_img, View.VISIBLE);
		} else {
			holder.setVisibility(R.id.iv_img, View.INVISIBLE);
		}
		holder.setVisibility(R.id.btn,mEditType?View.VISIBLE:View.GONE);
		holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog id 1 gets this row's map as its tag, and onPrepareDialog hands it on so
				// OnDelListener knows which message_id to delete.
				showDialog(1,null,map);
			}
		});
	}

	private void toggleEditType() {
		mEditType=!mEditType;
		// Takes menu item 0 to be the edit item added in onCreateOptionsMenu; the title shows the
		// action the next tap will do.
		getFlexibleBar().getMenu().getItem(0).setTitle(mEditType ? "完成" : "编辑");
	}

	@Override
	public void openUrl() {
		openUrl(ApiUrls.shopAppPath("message/lists"), mLoadMoreRequestParams);
	}

	@Override
	public void onConnComplete(String url, int status, RequestParams params, Object... tag) {
		if (status != 1) {
			mLoadMoreRequestParams.loadComplete(this, url, status, params, tag);
			// Despite its name, empty is true when the adapter has data, so the edit item is
			// enabled only for a non-empty list.
			boolean empty = !BZUtils.isCollectionEmpty(getAdapter().getAdapterData());
			getFlexibleBar().getMenu().getItem(0).setEnabled(empty);
			if (!empty) {
				// With no data left, mEditType is set to true and then toggled, so edit mode
				// always ends up off and the title goes back to "编辑".
				mEditType=true;
				toggleEditType();
			}
		} else {
			backgroundRefresh();
		}
	}

	@Override
	public void loadMore(int maxCurrentPage, int itemCount) {
		mLoadMoreRequestParams.loadMore(this);
	}

	@Override
	public void onRefresh() {
		mLoadMoreRequestParams.refreshData(this);
	}

	@Override
	public void onRecycleItemClickListener(final Map<String, Object> map, View view, int position, long id, int type) {
		// Sends the mark-read request for every tapped message before any type-specific handling.
		openUrl(ApiUrls.shopAppPath("message/read/"+map.get("message_id")),2,new BBCRequestParams(),1);
		switch (BZValue.stringValue(map.get("type"))) {
		case "1":
			break;
		case "2"://订单通知
			// Order notices with order_id 0 do not navigate; otherwise OwnAct opens
			// OrderDetailFrag with the order id as s_order_id.
			if(BZValue.intValue(map.get("order_id"))!=0)
			startActivity(OwnAct.class, new String[]{"what_ultimate_key","ultimate_jump_class","s_order_id"},
					new Object[]{"key_ultimate_frag_jump",OrderDetailFrag.class,map.get("order_id")},false);
			break;
		}
	}

	/**
	 * Sends the delete request only for the dialog's positive button; the tag must be the row map
	 * set in onPrepareDialog.
	 */
	private class OnDelListener implements BZAlertDialog.OnIOSAlertClickListener{

		@Override
		public void onIOSClick(View view, Object tag, int extra) {
			if(view.getId() == R.id.btn_positive) {
                openUrl(ApiUrls.shopAppPath("message/del/"+((Map)tag).get("message_id")),3,new BBCRequestParams(),1);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle, Object objTag) {
		// One dialog serves every message; the row it refers to is attached later, when it is
		// shown, through setTag.
		return new BZAlertDialog(getContext()).setTitle("确定删除此消息?").setOnIOSAlertClickListener(new OnDelListener());
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object objTag) {
		((BZAlertDialog)dialog).setTag(objTag);
	}

	@Override
	public void initFlexibleBar() {}

	@Override
	public void buildEmptyView() {
		setEmptyView(R.layout.lay_empty_view);
		// Shows the empty view and then fills in its text and image.
		showEmptyView();
		View emptyView = getEmptyView();
		setText(emptyView.findViewById(R.id.tv_empty),"暂无消息");
		BZImageLoader.getInstance().loadImage(R.drawable.ic_empty_message, (ImageView) emptyView.findViewById(R.id.iv_empty), BZImageLoader.LoadType.DRAWABLE);
	}
}
