/*
 * Walks the user through province, then city, then district, fetching each list from the server
 * after the previous choice, and shows the device's current location at the top. Three lists share
 * one screen. The outer level field decides which endpoint loadAreas calls and which list
 * onResponse fills, and a tap in a list raises that field before the next list is requested.
 * Chosen codes and names gather in selectedArea. The district tap saves that map as the location,
 * notifies the index and quick-buy screens and closes, and lists deeper than the current step are
 * kept hidden.
 */
package com.yc.ycshop.own.address;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZSelectableAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.location.LocationManager;
import com.yc.ycshop.Application;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.utils.LocationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CityPickerFragment extends BaseRequestFragment implements View.OnClickListener, LocationManager.LocationCallback {

	private RecyclerView provinceList, cityList, districtList;
	private AreaAdapter provinceAdapter, cityAdapter, districtAdapter;
	/**
	 * Current step, 1 to 3. It selects the endpoint in loadAreas and the list that onResponse
	 * fills; replies sent at another level are dropped.
	 */
	private int level = 1;

	/**
	 * code is the parent area's code and is ignored at level 1, as in the first call from
	 * initView.
	 */
	public void loadAreas(int code) {
		if (level == 1) {
			sendRequest(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), level, new Object[0]);
		} else if (level == 2) {
			sendRequest(ApiUrls.baseInfoPath("area/newcity/" + code), 0, new BBCRequestParams(), level, new Object[0]);
		} else if (level == 3) {
			sendRequest(ApiUrls.baseInfoPath("area/newdistrict/" + code), 0, new BBCRequestParams(), level, new Object[0]);
		}
	}

	@Override
	protected void initView() {
		setTitle("选择收货地址");
		provinceList = (RecyclerView) findView(R.id.province_list);
		cityList = (RecyclerView) findView(R.id.city_list);
		districtList = (RecyclerView) findView(R.id.district_list);

		provinceAdapter = new AreaAdapter(getContext(), 1);
		cityAdapter = new AreaAdapter(getContext(), 2);
		districtAdapter = new AreaAdapter(getContext(), 3);

		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		districtList.setAdapter(districtAdapter);

		provinceList.setLayoutManager(new LinearLayoutManager(getContext()));
		cityList.setLayoutManager(new LinearLayoutManager(getContext()));
		districtList.setLayoutManager(new LinearLayoutManager(getContext()));
		// Loads provinces, since level is still 1 at this point.
		loadAreas(0);
	}

	@Override
	public void onLazyLoad() {
		startLocating();
	}

	@Override
	public void onResponse(String json, int type, Object[] append) {
		if (type != level) {
			return;
		}
		Map<String, Object> map = BZJson.toMap(json);
		// The area rows sit under data, and AreaAdapter reads the code and name from each row.
		List<Map<String, Object>> areas = (List<Map<String, Object>>) map.get("data");
		if (level == 1) {
			provinceList.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.GONE);
			districtList.setVisibility(View.GONE);
			// A fresh province list drops any city and district rows left from an earlier pass.
			cityAdapter.clearData();
			districtAdapter.clearData();

			provinceAdapter.setData(areas, true);
			// -1 leaves no row selected in the new list.
			provinceAdapter.setSelectedPosition(-1);
			return;
		}

		if (level == 2) {
			provinceList.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.VISIBLE);
			// Districts stay hidden until a city is chosen; their old rows are not cleared here
			// and are replaced when the level-3 reply arrives.
			districtList.setVisibility(View.GONE);

			cityAdapter.setData(areas, true);
			cityAdapter.setSelectedPosition(-1);
			return;
		}

		if (level == 3) {
			provinceList.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.VISIBLE);
			districtList.setVisibility(View.VISIBLE);
			districtAdapter.setData(areas, true);
			districtAdapter.setSelectedPosition(-1);
		}
	}

	@Override
	public void onClick(View v) {
		startFragment(new AddressEditFrag(), true);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.lay_select_city;
	}

	/*定位相关*/
	public void startLocating() {
		((Application) BZApplication.getInstance()).getComponent().addListener(this).refreshLastLocation();
	}

	@Override
	public void onDestroy() {
		((Application) BZApplication.getInstance()).getComponent().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onLocation(AMapLocation location) {
		// An empty district is shown as a prompt to allow location access rather than as a partial
		// address.
		if (BZUtils.isEmpty(new Object[]{location.getDistrict()})) {
			setViewText(findView(R.id.location_add), "请打开定位权限");
		} else {
			setViewText(findView(R.id.location_add), String.format("%s%s%s",
					location.getProvince(), location.getCity(), location.getDistrict()));
		}
	}

	/**
	 * Collects province, city and district codes and names as the user goes down the steps;
	 * entries are overwritten, never removed, when the user picks again at a higher step.
	 */
	private Map<String, Object> selectedArea = new HashMap<>();

	private class AreaAdapter extends BZSelectableAdapter<Map<String, Object>> {
		/**
		 * The step this adapter serves; it shadows the fragment's level, so the click handlers set
		 * the outer one through CityPickerFragment.this.
		 */
		private int level = 1;

		public AreaAdapter(Context context, int level) {
			super(context);
			this.level = level;
		}

		@Override
		protected int getItemLayoutId(int viewType) {
			return R.layout.lay_popup_shop_goods_list_item_item;
		}

		@Override
		protected void convert(final Map<String, Object> item, BZViewHolder holder, final int position, boolean isLast) {
			// A row with isLast set gets the main-colour background and white text, and every
			// other row gets no background and grey text.
			if (isLast) {
				holder.setBackgroundColor(R.id.tv_name, getResources().getColor(R.color.main));
				holder.setTextColor2(R.id.tv_name, 0xffffffff);
			} else {
				holder.setBackgroundColor(R.id.tv_name, 0);
				holder.setTextColor2(R.id.tv_name, getResources().getColor(R.color.color_999999));
			}
			holder.setText4(R.id.tv_name, item.get("name"));

			if (this.level == 1) {
				holder.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the row, records the province, then raises the step so that the
						// coming city reply is accepted. Example: a province with code 110000
						// requests area/newcity/110000 at level 2.
						setSelectedPosition(position);
						selectedArea.put("province", item.get("code"));
						selectedArea.put("province_name", item.get("name"));
						CityPickerFragment.this.level = 2;
						loadAreas(BZValue.toInt(item.get("code")));
					}
				});
				return;
			}

			if (this.level == 2) {
				holder.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelectedPosition(position);
						selectedArea.put("city", item.get("code"));
						selectedArea.put("city_name", item.get("name"));
						// Raising the step to 3 makes the district reply for this city code the
						// one that onResponse accepts.
						CityPickerFragment.this.level = 3;
						loadAreas(BZValue.toInt(item.get("code")));
					}
				});
				return;
			}

			if (this.level == 3) {
				holder.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelectedPosition(position);
						selectedArea.put("district", item.get("code"));
						selectedArea.put("district_name", item.get("name"));
						// selectedArea now holds all three steps; it is saved, the two screens get
						// code 1234 by simple class name, and the picker closes without setting a
						// result.
						LocationHelper.saveLocation(selectedArea);
						EventBus.getDefault().post(BZEventMessage.create(IndexFrag.class.getSimpleName(), 1234));
						EventBus.getDefault().post(BZEventMessage.create(QuickBuyFrag.class.getSimpleName(), 1234));
						CityPickerFragment.this.finish();
					}
				});
			}
		}
	}
}
