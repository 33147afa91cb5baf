/*
 * Lets the user drill down through province, city and district lists to choose a delivery region,
 * then saves it and notifies the home and quick-buy screens. The three lists share one network
 * path: a tap in a list sets the shared level and calls doHttp with the tapped item's code, and
 * onConnComplete fills and reveals the list for that level. Because level and mRequestId are
 * overwritten on every tap, each reply is matched against them and stale replies are dropped.
 * Picks build up in mSelectInfo until a district tap completes it. Separately, a location fix is
 * requested to show the current region in a label.
 */
package com.yc.ycshop.own.address;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleSingleChooseAdapter;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworklocation.gad.BZLocationHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.Application;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.utils.LocationHelp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

// 选择城市
public class SelectCityFrag extends BZNetFrag implements View.OnClickListener, BZLocationHelper.OnReceiveLocationListener {
    /**
     * Event code posted, addressed by the target screens' class names, once a region is chosen;
     * AddressLocationFrag posts the same code.
     */
    public static final int SELECT_CITY = 1234;
    private RecyclerView province_list;
    private RecyclerView city_list;
    private RecyclerView district_list;
    private CityListAdapter mProvinceAdapter;
    private CityListAdapter mCityAdapter;
    private CityListAdapter mDistrictAdapter;
    /**
     * Depth of the list being loaded (1 province, 2 city, 3 district); it is also sent as the
     * request flag.
     */
    private int level = 1;
    /**
     * Collects the code and name of each level as it is tapped; complete only after a district
     * tap.
     */
    private Map<String, Object> mSelectInfo = new HashMap<>();
    /**
     * Parent area code of the most recent request.
     */
    private int mRequestId;

    public void doHttp(int id) {
        // Recorded before the request is sent, so onConnComplete can reject replies for any
        // earlier parent.
        mRequestId = id;
        // Level 1 ignores the id, as in initView's call with 0. Levels 2 and 3 append the parent
        // code to the path, e.g. province code 11 fetches area/newcity/11.
        if (level == 1) {
            openUrl(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), level, id);
        } else if (level == 2) {
            openUrl(ApiUrls.baseInfoPath("area/newcity/" + id), 0, new BBCRequestParams(), level, id);
        } else if (level == 3) {
            openUrl(ApiUrls.baseInfoPath("area/newdistrict/" + id), 0, new BBCRequestParams(), level, id);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_select_city;
    }

    @Override
    protected void initView() {
        setFlexTitle("选择收货地址");
        province_list = (RecyclerView) findViewById(R.id.province_list);
        city_list = (RecyclerView) findViewById(R.id.city_list);
        district_list = (RecyclerView) findViewById(R.id.district_list);
        // Each adapter is built with its own level, which decides what a tap on its rows does.
        mProvinceAdapter = new CityListAdapter(getContext(), 1);
        mCityAdapter = new CityListAdapter(getContext(), 2);
        mDistrictAdapter = new CityListAdapter(getContext(), 3);
        province_list.setAdapter(mProvinceAdapter);
        city_list.setAdapter(mCityAdapter);
        district_list.setAdapter(mDistrictAdapter);
        province_list.setLayoutManager(new LinearLayoutManager(getContext()));
        city_list.setLayoutManager(new LinearLayoutManager(getContext()));
        district_list.setLayoutManager(new LinearLayoutManager(getContext()));

        // level starts at 1, so this call loads the province list.
        doHttp(0);
    }

    @Override
    public void openUrl() {
        // This override only starts a location fix; the area lists are requested through doHttp
        // instead.
        freshLocation();
    }

    @Override
    public void onConnComplete(String response, int flag, Object[] tag) {
        List<Map<String, Object>> mAllClass;
        Map<String, Object> map = BZJson.toMap(response);

        // Responses whose flag and tag do not match the latest request's level and parent code are
        // ignored.
        if (flag != level || BZValue.intValue(tag[0]) != mRequestId) {
            // E.g. after tapping province 11 and then 12, mRequestId is 12, so a late reply tagged
            // 11 returns here. A level-2 reply that arrives after a city tap has set level to 3 is
            // dropped the same way.
            return;
        }
        // The data array supplies the rows for the list at the current level.
        mAllClass = (List<Map<String, Object>>) map.get("data");

        if (level == 1) {
            province_list.setVisibility(View.VISIBLE);
            city_list.setVisibility(View.GONE);
            district_list.setVisibility(View.GONE);
            // A province reload empties the city and district lists, which then stay empty until
            // new picks are made.
            mCityAdapter.clear();
            mDistrictAdapter.clear();
            mProvinceAdapter.insertAll(mAllClass, true);
            mProvinceAdapter.chooseItem(-1);
        } else if (level == 2) {
            province_list.setVisibility(View.VISIBLE);
            city_list.setVisibility(View.VISIBLE);
            // The district list is hidden but not cleared here; its old rows stay in the adapter
            // until a level-3 reply replaces them.
            district_list.setVisibility(View.GONE);
            mCityAdapter.insertAll(mAllClass, true);
            // Resets the chosen position to -1 after new rows are loaded.
            mCityAdapter.chooseItem(-1);
        } else if (level == 3) {
            province_list.setVisibility(View.VISIBLE);
            city_list.setVisibility(View.VISIBLE);
            district_list.setVisibility(View.VISIBLE);
            mDistrictAdapter.insertAll(mAllClass, true);
            mDistrictAdapter.chooseItem(-1);
        }
    }

    @Override
    public void onClick(View v) {
        replaceFragment(new AddAddressFrag(), true);
    }

    private class CityListAdapter extends BZRecycleSingleChooseAdapter<Map<String, Object>> {
        /**
         * Fixed at construction; unlike the outer level, it never changes.
         */
        private int inlevel = 1;

        public CityListAdapter(Context context, int level) {
            super(context);
            inlevel = level;
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> onebean, BZRecycleHolder holder, final int position, boolean isSelect) {
            // A selected row gets the main colour as background with white text; other rows are
            // transparent with grey text.
            if (isSelect) {
                holder.setBackgroundColor(R.id.tv_name, SelectCityFrag.this.getResources().getColor(R.color.main));
                holder.setTextColor(R.id.tv_name, Color.WHITE);
            } else {
                holder.setBackgroundColor(R.id.tv_name, Color.TRANSPARENT);
                holder.setTextColor(R.id.tv_name, SelectCityFrag.this.getResources().getColor(R.color.color_999999));
            }
            holder.setText(R.id.tv_name, onebean.get("name"));
            if (inlevel == 1) {
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Highlights the row, records the province, moves to level 2 and requests
                        // its cities. level must change before doHttp so the right endpoint and
                        // flag are used.
                        chooseItem(position);
                        mSelectInfo.put("province", onebean.get("code"));
                        mSelectInfo.put("province_name", onebean.get("name"));
                        level = 2;
                        doHttp(BZValue.intValue(onebean.get("code")));
                    }
                });
            } else if (inlevel == 2) {
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern one level down: the city code becomes the parent for the
                        // district request.
                        chooseItem(position);
                        mSelectInfo.put("city", onebean.get("code"));
                        mSelectInfo.put("city_name", onebean.get("name"));
                        level = 3;
                        doHttp(BZValue.intValue(onebean.get("code")));
                    }
                });
            } else if (inlevel == 3) {
                holder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The district completes mSelectInfo, which is saved before the screens
                        // are notified and this screen closes.
                        chooseItem(position);
                        mSelectInfo.put("district", onebean.get("code"));
                        mSelectInfo.put("district_name", onebean.get("name"));
                        LocationHelp.setupLocationInfo(mSelectInfo);
                        EventBus.getDefault().post(BZEventMessage.getEventMessage(IndexFrag.class.getSimpleName(), SELECT_CITY));
                        EventBus.getDefault().post(BZEventMessage.getEventMessage(QuickBuyFrag.class.getSimpleName(), SELECT_CITY));
                        SelectCityFrag.this.finish();
                    }
                });
            }
        }

    }

    /**
     * Registers this fragment before the fix is requested, so onReceiveLocation receives the
     * result.
     */
    public void freshLocation() {
        ((Application) BZApplication.getAppInstance()).getLocation()
                .addLocationListener(this)
                .requestLocation();
    }

    @Override
    public void onDestroy() {
        ((Application) BZApplication.getAppInstance()).getLocation().removeLocationListener(this);
        // Only the listener is removed, because this screen never sets a change provider.
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(AMapLocation location) {
        // An empty district shows the permission prompt; otherwise the three names are joined
        // without separators.
        if (BZUtils.isEmpty(location.getDistrict())) {
            setText(findViewById(R.id.location_add), "请打开定位权限");
        } else {
            setText(findViewById(R.id.location_add), String.format("%s%s%s", location.getProvince(), location.getCity(), location.getDistrict()));
        }
    }
}
