/*
 * Fetches one store's details when lazily loaded and fills six text views from the response's
 * "data" object. The request path ends with the "s_store_id" argument, and request code 1 links
 * sendRequest to handleResponse. Tapping the contact mobile dials whatever number is currently
 * shown.
 */
package com.yc.ycshop.own.store;

import android.os.Bundle;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

public class StoreDetailFragment extends BaseRequestFragment {
	@Override
	protected void initViews() {
		findView(R.id.tv_store_user_mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the number back from the view, so before showStoreInfo has filled it the
				// text is empty and the tap does nothing.
				String mobile = getTextById(R.id.tv_store_user_mobile);
				if (!(BZUtils.isEmpty(mobile))) {
					BZService.callPhone(getContext(), mobile);
				}
			}
		});
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
	}

	@Override
	public void onLazyLoad() {
		String mStoreId = getArguments().getString("s_store_id");
		// The store id goes in the path, not in the parameters, so the parameter object stays
		// empty; code 1 must match the check in handleResponse.
		sendRequest(ApiUrls.shopAppPath("store/detail/" + mStoreId), 0, new BBCRequestParams(), 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lay_store_detail;
	}

	@Override
	protected boolean showToolbar() {
		return false;
	}

	@Override
	public void handleResponse(String o, int requestCode, Object... params) {
		if (requestCode == 1) {
			// An empty body leaves the views untouched; a present body is expected to carry a
			// "data" map.
			if (!BZUtils.isEmpty(o)) {
				showStoreInfo((Map) BZJson.parse(o).get("data"));
			}
		}
	}

	private void showStoreInfo(Map<String, Object> infoMap) {
		setTextById(R.id.tv_store_name, infoMap.get("store_name"));
		setTextById(R.id.tv_store_user_name, infoMap.get("store_person"));
		setTextById(R.id.tv_store_user_mobile, infoMap.get("phone"));
		setTextById(R.id.tv_store_type, infoMap.get("channel_name"));
		setTextById(R.id.tv_store_address, infoMap.get("address"));
		setTextById(R.id.tv_store_address_all, infoMap.get("store_address"));
	}
}
