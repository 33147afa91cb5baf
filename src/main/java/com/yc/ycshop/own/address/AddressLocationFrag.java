/*
 * Shows the store's delivery addresses as a paged list under a header showing the current region,
 * and lets the user pick one as the active location. The header comes from the saved user profile
 * when a district is stored. Otherwise, or when the refresh button is tapped, the application-wide
 * location helper is asked for a fix and reports back through onReceiveLocation. The mIsManual
 * flag links a tap on refresh to the location callbacks, so that only a user-started refresh saves
 * the new location and notifies the home and quick-buy screens. Address pages are fetched through
 * the paging delegate, and results from child screens trigger a background reload.
 */
package com.yc.ycshop.own.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworklocation.gad.BZLocationHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.Application;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.own.store.ModifyStoreAddressFrag;
import com.yc.ycshop.shopping.IndexFrag;
import com.yc.ycshop.shopping.QuickBuyFrag;
import com.yc.ycshop.utils.LocationHelp;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddressLocationFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
        implements View.OnClickListener, OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>,
        BZLocationHelper.OnReceiveLocationListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * True when the caller asked for a location change; only then does tapping an address store it
     * and close the screen.
     */
    private boolean mChangeLocation;
    /**
     * Set once a saved district is found at start-up, which suppresses the automatic location
     * request.
     */
    private boolean isSetAddress;
    /**
     * Marks a refresh started by the user's tap; onReceiveLocation clears it, so later automatic
     * fixes neither save the location nor post events.
     */
    private boolean mIsManual;

    /**
     * Tracks paging for the address list; requestData reads its current page and onConnComplete
     * hands it every response.
     */
    LoadMoreDelegate mLoadDelegate = new LoadMoreDelegate();

    @Override
    public void initFlexibleBar() {
        setFlexTitle("选择收货地址");
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_address_location_list;
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_simple_accessory;
    }

    @Override
    protected void initView() {

        // Hides the refresh button and shows a busy label; onReceiveLocation makes the button
        // visible again.
        findViewById(R.id.location_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.location_fresh).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.location_add)).setText("正在刷新");
                mIsManual = true;
                freshLocation();
            }
        });

        findViewById(R.id.lin_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the region picker under request code 11; its result lands in
                // onActivityResult, which reloads the list.
                startFragmentForResult(new SelectCityFrag(), 11);
            }
        });

        // Reads the saved region names; a non-empty district is taken to mean a full region was
        // saved.
        Map<String, Object> map = BZPreferenceHelper.get("user_info", new String[]{"s_province_name", "s_city_name", "s_district_name"});
        String dName = (String) map.get("s_district_name");
        if (!BZUtils.isEmpty(dName)) {
            isSetAddress = true;
            setText(R.id.location_add, String.format("%s%s%s", map.get("s_province_name"), map.get("s_city_name"), map.get("s_district_name")));
        }

        ((Application) BZApplication.getAppInstance()).getLocation().setOnLocationChangeProvider(new BZLocationHelper.OnLocationChangeProvider() {
            @Override
            public void onLocationChange(AMapLocation location) {
                // The provider is called on location changes, but the fix is saved only while a
                // user-started refresh is pending.
                if (mIsManual) {
                    LocationHelp.setupLocationInfo(location);
                }
            }
        });


        // Without a saved region, a fix is requested at once to fill the header; since mIsManual
        // is still false, it only updates the label.
        if (!isSetAddress) {
            freshLocation();
        }

    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);

        // The b_change_location argument must be supplied, because its value is unboxed straight
        // into a boolean.
        Map<String, Object> map = getArgument("b_change_location");
        mChangeLocation = (Boolean) map.get("b_change_location");

        setOnItemClickListener(this);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        // Only the add-address button is routed to onClick, so that method does not check the view
        // id.
        setOnClick(this, R.id.addaddress);
        setListBackgroundColor(getColor(R.color.color_F0F0F0));
    }

    @Override
    public void openUrl() {
        requestData(false);
    }


    @Override
    public void onRefresh() {
        mLoadDelegate.refreshData(this);
    }

    @Override
    public void loadMore(int page, int pageSize) {
        requestData(true);
    }

    private void requestData(boolean isLoadMore) {
        BBCRequestParams params = new BBCRequestParams();
        // The page number comes from the delegate, and the page size is fixed at ten.
        params.put("page", mLoadDelegate.getCurrentPage());
        params.put("pre_page", "10");
        // List requests use flag 0, so isShowProgress returns false for them and no progress
        // indicator is shown.
        openUrl(ApiUrls.shopAppPath("store/current/address/list"), 0, params, isLoadMore);
    }

    @Override
    protected boolean isShowToast(int i) {
        return false;
    }

    @Override
    public void onConnComplete(String res, int flag, Object[] tag) {
        // The delegate processes the response for paging first; the raw JSON is then parsed again
        // just to read check_store.
        mLoadDelegate.loadComplete(this, res, flag, tag);
        Map<String, Object> map = BZJson.toMap(res);
        // A check_store of 1 shows the add-address button; any other value hides it.
        int checkStore = BZValue.intValue(map.get("check_store"));
        if (checkStore == 1) {
            setViewVisible(R.id.addaddress, View.VISIBLE);
        } else {
            setViewVisible(R.id.addaddress, View.GONE);
        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        return flag == 1;
    }

    @Override
    protected void onCreateViewHolder(BZRecycleHolder holder) {
        super.onCreateViewHolder(holder);
        holder.setBackgroundColor(R.id.layout_content, getColor(R.color.color_ffffff));
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> map, BZRecycleHolder holder, int position) {

        holder.setText(android.R.id.text1, map.get("address"));
        // Each row shows only the address text, so the layout's second view is hidden.
        holder.setVisibility(R.id.tv, View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Opens the store address editor with an empty store id under request code 10.
        startFragmentForResult(new ModifyStoreAddressFrag().setArgument(new String[]{"s_store_id"}, new Object[]{""}), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens (codes 10 and 11) return here. The list is reloaded in the background
        // whatever the outcome, and a returned Intent is passed on to this screen's caller with
        // -1, Android's RESULT_OK.
        backgroundRefresh();
        if (data != null)
            setResult(-1, data);
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> map, View itemView, int position, long id, int itemViewType) {
        // Taps do nothing unless the screen was opened to change location. In that case the
        // address is saved, the home and quick-buy screens receive SELECT_CITY, and the screen
        // closes.
        if (mChangeLocation) {
            LocationHelp.setupLocationInfo(map);
            EventBus.getDefault().post(BZEventMessage.getEventMessage(IndexFrag.class.getSimpleName(), SelectCityFrag.SELECT_CITY));
            EventBus.getDefault().post(BZEventMessage.getEventMessage(QuickBuyFrag.class.getSimpleName(), SelectCityFrag.SELECT_CITY));
            finish();
        }
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view_address);
        showEmptyView();
    }

    /**
     * Registers this fragment with the shared helper before asking for a fix, so the result
     * reaches onReceiveLocation.
     */
    public void freshLocation() {
        ((Application) BZApplication.getAppInstance()).getLocation()
                .addLocationListener(this)
                .requestLocation();
    }

    /**
     * Unhooks both the listener and the change provider from the application-wide helper, so it
     * stops calling back into this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        ((Application) BZApplication.getAppInstance()).getLocation().removeLocationListener(this);
        ((Application) BZApplication.getAppInstance()).getLocation().setOnLocationChangeProvider(null);
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(AMapLocation location) {
        // A pending manual refresh posts SELECT_CITY to the home and quick-buy screens and is then
        // cleared, so each tap notifies them once.
        if (mIsManual) {
            EventBus.getDefault().post(BZEventMessage.getEventMessage(IndexFrag.class.getSimpleName(), SelectCityFrag.SELECT_CITY));
            EventBus.getDefault().post(BZEventMessage.getEventMessage(QuickBuyFrag.class.getSimpleName(), SelectCityFrag.SELECT_CITY));
            mIsManual = false;
        }
        findViewById(R.id.location_fresh).setVisibility(View.VISIBLE);
        // An empty district is treated as a failed fix and a permission prompt is shown. Otherwise
        // the names are joined with no separator, e.g. A, B and C give ABC.
        if (BZUtils.isEmpty(location.getDistrict())) {
            setText(R.id.location_add, "请打开定位权限");
        } else {
            setText(R.id.location_add, String.format("%s%s%s", location.getProvince(), location.getCity(), location.getDistrict()));
        }
    }
}
