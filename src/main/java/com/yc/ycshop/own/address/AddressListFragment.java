/*
 * Lists the current store's delivery addresses page by page from the server and shows the user's
 * present location above the list. The location line starts from the province, city and district
 * saved in preferences. Only when none is saved does it ask the shared location component for a
 * fix, and the refresh button forces a new one. Tapping an address, when the caller passed
 * b_change_location as true, saves it as the location, notifies the index and quick-buy screens
 * over EventBus and closes. Returning from the city picker or the address editor reloads the list
 * and passes any result data on to this screen's caller.
 */
package com.yc.ycshop.own.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.quavitec.location.LocationManager;
import com.yc.ycshop.Application;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.own.store.StoreAddressModifyFragment;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.utils.LocationHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddressListFragment extends
		MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>>
		implements View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener, LocationManager.LocationCallback,
		Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

	/**
	 * Read once in onViewCreated from the b_change_location extra; when false, tapping an address
	 * does nothing.
	 */
	private boolean changeLocation;

	/**
	 * Holds the page number used by loadAddresses; execute resets it, and handleResponse passes
	 * each reply to it.
	 */
	ListPager presenter = new ListPager();

	@Override
	public void initTitle() {
		setTitle("选择收货地址");
	}

	@Override
	protected void initView() {
		findView(R.id.location_fresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays hidden until onLocation shows it again, so it cannot be tapped
				// twice before the fix arrives.
				findView(R.id.location_fresh).setVisibility(View.GONE);
				((TextView) findView(R.id.location_add)).setText("正在刷新");
				// Marks this fix as user-requested: the quality callback saves it, and onLocation
				// notifies other screens and then clears the flag.
				refreshingLocation = true;
				startLocating();
			}
		});

		findView(R.id.lin_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 11; on return, onActivityResult reloads the list whatever the code.
				startFragmentForResult(new CityPickerFragment(), 11);
			}
		});

		Map userInfo = BZPreferenceHelper.getValues("user_info",
				new String[]{"s_province_name", "s_city_name", "s_district_name"});
		// A non-empty saved district means an earlier location was stored, so the text shows it
		// and no automatic locating is started below.
		String district = (String) userInfo.get("s_district_name");
		if (!BZUtils.isEmpty(new Object[]{district})) {
			hasSavedAddress = true;
			setTextById(R.id.location_add, String.format("%s%s%s",
					userInfo.get("s_province_name"), userInfo.get("s_city_name"), userInfo.get("s_district_name")));
		}

		((Application) BZApplication.getInstance()).getComponent().setQualityCallback(new LocationManager.QualityCallback() {
			@Override
			public void onQualityLocation(AMapLocation aMapLocation) {
				// Only a user-requested refresh overwrites the saved location; once onLocation
				// clears the flag, later callbacks are ignored.
				if (refreshingLocation) {
					LocationHelper.saveLocation(aMapLocation);
				}
			}
		});

		if (!hasSavedAddress)
			startLocating();
	}


	@Override
	public void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);

		changeLocation = (Boolean) getExtras(new String[]{"b_change_location"}).get("b_change_location");
		setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
		setCallback((Callback) this);
		setOnLoadMoreListener((UltimateRecyclerView.OnLoadMoreListener) this);
		setOnClickListeners(this, new int[]{R.id.addaddress});
		setRecyclerBackgroundColor(getResColor(R.color.color_F0F0F0));
	}

	@Override
	public void onLazyLoad() {
		loadAddresses(false);
	}

	@Override
	public void execute() {
		presenter.resetPage(this);
	}

	@Override
	public void loadMore(int itemsBeforeMore, int maxLastVisiblePosition) {
		loadAddresses(true);
	}

	private void loadAddresses(boolean forLoadMore) {
		BBCRequestParams params = new BBCRequestParams();
		// Uses the pager's current page and asks for 10 items per request.
		params.put("page", presenter.getPage());
		params.put("pre_page", "10");
		// Every page uses request type 0; only the forLoadMore flag in the extras array differs
		// between a first load and a next page.
		sendRequestWithType(ApiUrls.shopAppPath("store/current/address/list"),
				0, params, new Object[]{forLoadMore});
	}

	@Override
	public void handleResponse(String json, int type, Object[] cacheResponse) {
		presenter.handleCachedResponse(this, json, type, cacheResponse);

		// A check_store value of 1 shows the add-address button, and any other value hides it.
		if (BZValue.toInt(BZJson.toMap(json).get("check_store")) == 1) {
			setVisibilityById(R.id.addaddress, View.VISIBLE);
		} else {
			setVisibilityById(R.id.addaddress, View.GONE);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lay_address_location_list;
	}

	@Override
	protected void onViewHolderCreated(BZViewHolder holder) {
		super.onViewHolderCreated(holder);
		holder.setBackgroundColor(R.id.layout_content, getResColor(R.color.color_ffffff));
	}

	@Override
	protected void bindItem(Map<String, Object> item, BZViewHolder holder, int position) {
		holder.setText4(android.R.id.text1, item.get("address"));
		holder.setVisibility(R.id.tv, View.GONE);
	}

	@Override
	public boolean shouldShowDialog(int method) {
		return method == 1;
	}

	@Override
	public void onClick(View v) {
		// Opens the editor for a new address with an empty store id, using request code 10.
		startFragmentForResult(new StoreAddressModifyFragment().putArguments(new String[]{"s_store_id"}, new Object[]{""}), 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on every return from either child screen; data is forwarded with result -1
		// (RESULT_OK) only when the child returned some.
		startRefresh();

		if (data != null) {
			setResult(-1, data);
		}
	}

	@Override
	public int getItemLayout(int viewType) {
		return R.layout.lay_simple_accessory;
	}

	@Override
	protected boolean shouldShowErrorToast(int method) {
		return false;
	}

	@Override
	public void onItemClick2(Map<String, Object> item, View view, int position, long id, int viewType) {
		// Saves the tapped address map as the current location, posts code 1234 to IndexFrag and
		// QuickBuyFrag (addressed by their simple class names) and closes.
		if (changeLocation) {
			LocationHelper.saveLocation(item);
			EventBus.getDefault().post(BZEventMessage.create(IndexFrag.class.getSimpleName(), 1234));
			EventBus.getDefault().post(BZEventMessage.create(QuickBuyFrag.class.getSimpleName(), 1234));
			finish();
		}
	}

	@Override
	public void onInitData() {
		setEmptyView2(R.layout.lay_empty_view_address);
		initEmptyView();
	}

	/*定位相关*/
	private boolean refreshingLocation;
	private boolean hasSavedAddress;

	/**
	 * Registers this fragment for the next onLocation and asks for the last location again;
	 * onDestroy removes the registration.
	 */
	public void startLocating() {
		((Application) BZApplication.getInstance()).getComponent().addListener(this).refreshLastLocation();
	}

	/**
	 * Unregisters the listener and clears the quality callback set in initView, so the shared
	 * component stops calling back into this fragment.
	 */
	@Override
	public void onDestroy() {
		((Application) BZApplication.getInstance()).getComponent().removeListener(this);
		((Application) BZApplication.getInstance()).getComponent().setQualityCallback(null);
		super.onDestroy();
	}

	@Override
	public void onLocation(AMapLocation location) {

		// Notifies the two screens only for a refresh the user started, then clears the flag so
		// that later fixes stay silent.
		if (refreshingLocation) {
			EventBus.getDefault().post(BZEventMessage.create(IndexFrag.class.getSimpleName(), 1234));
			EventBus.getDefault().post(BZEventMessage.create(QuickBuyFrag.class.getSimpleName(), 1234));
			refreshingLocation = false;
		}

		findView(R.id.location_fresh).setVisibility(View.VISIBLE);
		// An empty district is treated as no usable fix, and the user is asked to turn on location
		// permission.
		if (BZUtils.isEmpty(new Object[]{location.getDistrict()})) {
			setTextById(R.id.location_add, "请打开定位权限");
		} else {
			setTextById(R.id.location_add, String.format("%s%s%s",
					location.getProvince(), location.getCity(), location.getDistrict()));
		}
	}
}
