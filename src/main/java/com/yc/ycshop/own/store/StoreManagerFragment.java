/*
 * Lists the user's stores in a sticky-header list with two sections, the current store (header_id
 * 0) and the others (header_id 1), fetched page by page from store/lists. Refresh resets
 * pageHelper, and load-more advances it before calling loadStores. onStoresLoaded merges the "now"
 * and "other" arrays into one list tagged with the header fields that getItemId, getHeaderId and
 * bindHeader read. Tapping an "other" store opens a confirmation dialog; confirming posts
 * store/change_store and refreshes the list. Row buttons open UserDetailFragment inside OwnAct on
 * tab 0 to 3.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.quavitec.bzframeworkui.StickyListFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.utils.request.RequestBuilder;
import com.yc.ycshop.utils.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户管理
 */
public class StoreManagerFragment extends StickyListFragment implements View.OnClickListener,
		ReloadStickyHeaderListView.OnLoadMoreListener,
		Callback {
	/**
	 * Holds the page number shared by loadStores, execute and onLoadMore.
	 */
	private ListPager pageHelper = new ListPager();
	private final int mode = 1;

	@Override
	protected long getItemId(Object objectMap, int position) {
		// Every row in a section gets the same id, 0 or 1.
		return getHeaderId((Map) objectMap, position);
	}

	@Override
	protected void bindItem(Object objectMap, ViewHolderApi viewHolder, int posInList) {
		// The raw Map cast makes Java pick the more specific typed overload below instead of
		// calling this method again; bindHeader below relies on the same rule.
		bindItem((Map) objectMap, viewHolder, posInList);
	}

	@Override
	protected void bindHeader(Object objectMap, ViewHolderApi viewHolder, int posInList) {
		bindHeader((Map) objectMap, viewHolder, posInList);
	}

	@Override
	public void initTitle() {
		setTitle("用户管理");
	}

	@Override
	public void initViews() {
		super.initViews();
		getStickyHeaderListView2().setVerticalScrollBarEnabled(false);
		setInertiaLoadEnabled(true);
		// This fragment is both the refresh listener (via execute) and the load-more listener.
		setOnRefreshListener(this);
		setOnLoadMoreListener3(this);
		setBackgroundColor3(getResColor(R.color.color_fafafa));
		setListBackgroundColor(getResColor(R.color.color_fafafa));
		// Only the add button is routed to onClick.
		setOnClickListeners(this, new int[] {R.id.bt_add_store});
	}

	protected long getHeaderId(Map<String, Object> item, int position) {
		return BZValue.toInt(item.get("header_id"));
	}

	protected void bindHeader(Map<String, Object> item, ViewHolderApi holder, int position) {
		holder.setText4(android.R.id.text1, item.get("header_name"));
	}

	protected void bindItem(final Map<String, Object> item, ViewHolderApi holder, final int position) {
		int headerId = BZValue.toInt(item.get("header_id"));
		int isOwner = BZValue.toInt(item.get("is_owner"));
		// The current store shows the selected icon and gets a null listener, so a reused row
		// cannot keep a switch action from an "other" store.
		if (headerId == 0) {
			((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.ico_select));
			holder.setOnClickListener(R.id.layout_info, (View.OnClickListener) null);
		} else {
			((ImageView) holder.findView(R.id.select_radio_shop)).setImageDrawable(getResDrawable(R.drawable.ico_select_no));
			holder.setOnClickListener(R.id.layout_info, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The store id becomes the dialog input, which onPrepareBizDialog sets as the
					// dialog's payload for ChangeStoreDialogListener.
					showBizDialog(1, null, item.get("id"));
				}
			});
		}
		holder.setText4(R.id.tv_name, item.get("store_name"));
		holder.setText4(R.id.tv_address, item.get("store_address"));

		// The four buttons differ only in i_position, which selects UserDetailFragment's tab: 0
		// info, 1 addresses, 2 staff, 3 orders.
		holder.setOnClickListener(R.id.layout_detail, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreManagerFragment.this.launchActivity(OwnAct.class,
						new String[] {"what_ultimate_key", "ultimate_jump_class",
								"i_position", "s_store_id", "s_is_owner"},
						new Object[] {"key_ultimate_frag_jump", UserDetailFragment.class,
								0, item.get("id"), item.get("is_owner")}, false);
			}
		});

		holder.setOnClickListener(R.id.layout_address, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreManagerFragment.this.launchActivity(OwnAct.class,
						new String[] {"what_ultimate_key", "ultimate_jump_class",
								"i_position", "s_store_id", "s_is_owner"},
						new Object[] {"key_ultimate_frag_jump", UserDetailFragment.class,
								1, item.get("id"), item.get("is_owner")}, false);
			}
		});
		holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreManagerFragment.this.launchActivity(OwnAct.class,
						new String[] {"what_ultimate_key", "ultimate_jump_class",
								"i_position", "s_store_id", "s_is_owner"},
						new Object[] {"key_ultimate_frag_jump", UserDetailFragment.class,
								2, item.get("id"), item.get("is_owner")}, false);
			}
		});
		holder.setOnClickListener(R.id.layout_order, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreManagerFragment.this.launchActivity(OwnAct.class,
						new String[] {"what_ultimate_key", "ultimate_jump_class",
								"i_position", "s_store_id", "s_is_owner"},
						new Object[] {"key_ultimate_frag_jump", UserDetailFragment.class,
								3, item.get("id"), item.get("is_owner")}, false);
			}
		});
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.lay_store_list_header_item;
	}

	@Override
	public int getItemLayout(int position) {
		return R.layout.lay_store_list_item;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.lay_store_manager;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_add_store) {
			// Request code 10; onActivityResult refreshes on RESULT_OK whatever the code.
			startFragmentForResult(new AddStoreFragment().withArguments(new String[]{"b_add_by_user"}, new Object[]{true}), 10);
		}
	}

	@Override
	public void onInitData() {
		setEmptyView3(R.layout.lay_empty_view);
		View v = getEmptyView3();
		setViewText(v.findViewById(R.id.tv_empty), "暂无用户");
		BZImageLoader.getInstance().load(R.drawable.ic_empty_message, (ImageView) v.findViewById(R.id.iv_empty), BZImageLoader.LoadType.DRAWABLE);
	}

	@Override
	public void onLazyLoad() {
		// The first load is a refresh-style load, so the current store section is included.
		loadStores(false);
	}

	@Override
	public void execute() {
		// Pull-to-refresh lands here, and the page reset is delegated to ListPager with this
		// fragment.
		pageHelper.resetPage(this);
	}

	@Override
	public void onLoadMore() {
		Logger.debug("onLoadMore");
		// The page is advanced before the request so that loadStores sends the next page number.
		pageHelper.nextPage();
		loadStores(true);
	}

	/**
	 * Empty because loadStores handles its responses in its own RequestCallback.
	 */
	@Override
	public void handleResponse(String o, int requestCode, Object... params) {
	}

	private void loadStores(boolean isLoadMore) {
		BBCRequestParams params = new BBCRequestParams();
		params.put("page", pageHelper.getPage());
		params.put("pre_page", "10");
		// isLoadMore is passed to execute as an extra argument and comes back as args[0]. The
		// overload that receives RequestParams parses the data; the other only resets the footer
		// or stops refreshing, depending on the same flag.
		RequestBuilder.create(this, 1, new RequestCallback() {
			@Override
			public void onResponse(String o, int requestCode, RequestParams params, Object... args) {
				if (args != null && args.length > 0 && args[0] != null) {
					// This local shadows the method parameter; its value is the one echoed back in
					// args.
					boolean isLoadMore = (boolean) args[0];
					onStoresLoaded(o, isLoadMore);
				}
			}

			@Override
			public void onResponse(String o, int requestCode, Object... args) {
				if (args != null && args.length > 0 && args[0] != null) {
					if ((boolean) args[0]) {
						resetFooter();
					} else {
						stopRefreshing();
					}
				}
			}
		}).setShowDialog(!isLoadMore)
				.execute(ApiUrls.shopAppPath("store/lists"), 0, params, isLoadMore);
	}

	protected void onStoresLoaded(String o, boolean isLoadMore) {
		// Expects "data" to hold both "now" and "other" lists; if either is missing, the size()
		// call or the loop throws.
		Map data = (Map) BZJson.parse(o).get("data");
		List<Map<String, Object>> now = (List<Map<String, Object>>) data.get("now");
		List<Map<String, Object>> others = (List<Map<String, Object>>) data.get("other");
		List<Map<String, Object>> allItems = new ArrayList<>();

		// Only the first entry of "now" is used, and only on a non-load-more response, so the
		// current store is not repeated on later pages.
		if (!isLoadMore && now.size() > 0) {
			Map<String, Object> nowStore = now.get(0);
			nowStore.put("header_name", "当前用户");
			nowStore.put("header_id", 0);
			allItems.add(nowStore);
		}

		// Each server map is tagged in place with its section fields.
		for (Map<String, Object> store : others) {
			store.put("header_name", "其他用户");
			store.put("header_id", 1);
			allItems.add(store);
		}

		// On load-more, allItems holds only the "other" entries; a page with zero of them ends
		// paging through loadMoreNoData.
		if (isLoadMore) {
			if (others.size() == 0) {
				loadMoreNoData();
			} else {
				loadMoreComplete();
				setData(allItems);
			}
		} else {
			// A refresh clears the adapter before setData, so the fresh first page replaces the
			// old rows.
			stopRefreshing();
			clearAdapter();
			setData(allItems);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			startRefreshing();
		}
	}

	@Override
	protected Dialog onCreateBizDialog(int bizCode, Bundle cache, Object input) {
		switch (bizCode) {
			// Only bizCode 1 builds a dialog; any other code gets null.
			case 1://修改当前用户
				String title = "您是否要切换店铺?";
				return new BZAlertDialog(getContext())
						.setIcon(R.drawable.ic_dialog_change, (int) ScreenInfo.toPx(54.0F), (int) ScreenInfo.toPx(54.0F))
						.setMessage(title)
						.setOnButtonListener(new ChangeStoreDialogListener());
		}
		return null;
	}

	private class ChangeStoreDialogListener implements BZAlertDialog.OnDialogButtonListener {
		@Override
		public void onButtonClick(View view, Object o, int id) {
			// Only the positive button acts; o carries the store id from the dialog payload.
			if (view.getId() == R.id.btn_positive) {//更改
				BBCRequestParams params = new BBCRequestParams();
				params.put("store_id", o);
				// Request code 2 with a loading indicator; a response on the RequestParams
				// overload reloads the list to show the switch.
				RequestBuilder
						.create(StoreManagerFragment.this, 2, new RequestCallback() {
							@Override
							public void onResponse(String o, int requestCode, RequestParams params, Object... args) {
								startRefreshing();
							}

							@Override
							public void onResponse(String o, int requestCode, Object... args) {

							}
						})
						.withLoading()
						.execute(ApiUrls.shopAppPath("store/change_store"), params);
			}
		}
	}

	@Override
	protected void onPrepareBizDialog(int bizCode, Dialog dialog, Bundle cache, Object input) {
		((BaseDialog) dialog).setPayload(input);
		// builder stays null for a dialog that is not a BZAlertDialog, and the null check below
		// skips the button texts.
		BZAlertDialog builder = dialog instanceof BZAlertDialog ? (BZAlertDialog) dialog : null;
		switch (bizCode) {
			case 1://修改当前用户
				if (null != builder) {
					builder.setPositiveText("是");
					builder.setNegativeText("否");
				}
				break;
			default:
				break;
		}
	}
}
