/*
 * Shows the staff accounts of one store, whose id arrives as "s_store_id", as a paged list in two
 * sections, reusing the list behaviour inherited from StoreListFragment. Each page is requested
 * from store/user/list with the page number and a fixed page size of 10. bindStaffItem fills each
 * row and wires its phone and edit actions. Adding a person and editing one both open
 * StorePersonModifyFragment through the parent fragment, with request codes 10 and 11.
 */
package com.yc.ycshop.own.store;

import android.support.annotation.NonNull;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

public class StaffListFragment extends StoreListFragment {
	@Override
	protected void bindItem(Object objectMap, ViewHolderApi viewHolder, int posInList) {
		// The cast requires every list entry to be a Map, as bindStaffItem reads its fields by
		// key.
		bindStaffItem((Map) objectMap, viewHolder, posInList);
	}

	@Override
	public void initViews() {
		super.initViews();
		setTextById(R.id.bt_add_store, "添加人员");
		// Set after super.initViews(), so these values win over anything the base set there; the
		// two arrays line up by index, "now" beside 当前账号 and "user_list" beside 其他账号.
		keys = new String[] {"now", "user_list"};
		headerTitles = new String[] {"当前账号", "其他账号"};
	}

	@Override
	protected BBCRequestParams getRequestParams() {
		BBCRequestParams params = new BBCRequestParams();
		params.put("store_id", getArguments().getString("s_store_id"));
		// The page number comes from the inherited pager; pre_page is sent as the string "10".
		params.put("page", pager.getPage());
		params.put("pre_page", "10");
		return params;
	}

	@Override
	protected int getRequestCode() {
		return 0;
	}

	@NonNull
	@Override
	protected String getEmptyText() {
		return "暂无人员信息";
	}

	@Override
	protected String getRequestUrl() {
		return ApiUrls.shopAppPath("store/user/list");
	}

	/**
	 * Launched from the parent fragment with request code 10, passing only the store id and no
	 * b_modify flag, which tells this add flow apart from the edit flow below.
	 */
	@Override
	protected void onAddStoreClick() {
		((BaseFragment) getParentFragment()).startFragmentForResult(new StorePersonModifyFragment().withArguments(new String[] {"s_store_id"}, new Object[] {getArguments().getString("s_store_id")}), 10);
	}

	@Override
	protected boolean showToolbar() {
		return false;
	}

	@Override
	public int getItemLayout(int position) {
		return R.layout.lay_store_person_list_item;
	}

	protected void bindStaffItem(final Map<String, Object> item, ViewHolderApi viewHolder, int position) {
		String name = (String) item.get("member_name");
		// With member_name "Li" and work_name "Clerk" the row reads "Li(Clerk)"; with an empty
		// member_name it shows only the work_name.
		viewHolder.setText4(R.id.tv_name, BZUtils.isEmpty(name) ? (String) item.get("work_name") : String.format("%s(%s)", name, item.get("work_name")));
		final String mobile = (String) item.get("phone");
		viewHolder.setText4(R.id.tv_mobile, mobile);
		viewHolder.setOnClickListener(R.id.tv_mobile, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!(BZUtils.isEmpty(mobile))) {
					BZService.callPhone(getContext(), mobile);
				}
			}
		});

		int headerId = BZValue.toInt(item.get("header_id"));
		// 仅当 ownerState 为 1 时，其他账号显示编辑入口
		if (ownerState == 1 && headerId == 1) {
			viewHolder.setVisibility(R.id.layout_edit, View.VISIBLE);
			viewHolder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
				// Edit mode adds b_modify true and the row's id as s_user_id, using code 11 so its
				// result is kept apart from the add flow's 10.
				@Override
				public void onClick(View v) {
					((BaseFragment) getParentFragment()).startFragmentForResult(new StorePersonModifyFragment().withArguments(new String[] {"b_modify", "s_store_id", "s_user_id"}, new Object[] {true, getArguments().getString("s_store_id"), item.get("id")}), 11);
				}
			});
		} else {
			// A reused row view must lose both the visible edit block and its old listener, or a
			// row that may not be edited would keep the previous row's action.
			viewHolder.setVisibility(R.id.layout_edit, View.GONE);
			viewHolder.setOnClickListener(R.id.layout_edit, (View.OnClickListener) null);
		}
	}
}
