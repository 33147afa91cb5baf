/*
 * Edits an existing store address or creates one, depending on "b_modify". In edit mode openUrl
 * loads the address with request code 3 into the ids, the region label and the detail field, and a
 * delete action appears only when the address is not the default. The region is picked in a
 * three-step list dialog of provinces, cities and districts. Each level is fetched with request
 * code 2 and handled in dealAddressDialog, which advances addLevel and records provinceId, cityId
 * and districtId. Confirm sends these ids with the detail text as an update or add request.
 * Confirm and delete use request code 1, whose success shows the server message and sets
 * RESULT_OK.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TitleActionProvider;
import com.yc.ycshop.weight.BZListDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyStoreAddressFrag extends BZNetFrag implements View.OnClickListener {

    public static final String TAG = ModifyStoreAddressFrag.class.getSimpleName();
    private TitleActionProvider mActionProvider;
    private String mAddressId;
    private String mStoreId;
    /**
     * The loaded address's is_default value, sent back unchanged on update; a value of 1 keeps the
     * delete action hidden.
     */
    private int isDefault;

    private Adapter mAdapter;
    /**
     * Space-separated path of picked names, for example "A B" after two picks; it is also the
     * header row of the list dialog and the label when the pick ends early.
     */
    private String mRegionName;

    /**
     * Runs from 1 to 3: 1 while provinces are listed, 2 after a province is picked and its cities
     * are requested, 3 after a city is picked and its districts are requested.
     */
    private int addLevel = 1; //存放选取地址的层级
    /**
     * Region ids are sent on confirm as strings; they start at 0 and stay 0 for a new address
     * until picked.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int districtId = 0;
    /**
     * Built by joining picked names with no separator, so "A", "B" and "C" give "ABC"; it is shown
     * only when a district is picked.
     */
    private String address = ""; //地址的文字版

    @Override
    public void initView() {
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_confirm),
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_theme), 10.0F),
                null, null,
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), 10.0F));

        // Links the confirm button to the region label and the detail field, with one number per
        // field in array order.
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.tv_store_address),
                        (TextView) findViewById(R.id.et_address_detail)},
                new int[]{2, 2},
                (View) findViewById(R.id.btn_confirm));

    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        setOnClick(this, R.id.btn_confirm, R.id.lay_store_address);
        // Both ids must be set before any request or confirm builds a URL or parameters from them.
        mAddressId = getArguments().getString("s_address_id");
        mStoreId = getArguments().getString("s_store_id");
        super.initEvent(savedInstanceState);
    }

    @Override
    public int setContentView() {
        return R.layout.lay_store_address_modify;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.title_right_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_right);
        // The delete action starts hidden; the detail reply in onConnComplete shows it for a
        // non-default address, so this must run before that reply dereferences mActionProvider.
        mActionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(menuItem);
        mActionProvider.setVisibility(View.GONE);
        mActionProvider.setIconVisibility(View.VISIBLE);
        mActionProvider.setText("删除");
        mActionProvider.setOnClickListener(0, new TitleActionProvider.OnActionClickListener() {
            @Override
            public void onClicked(int what) {
                showDialog(2);
            }
        });
    }

    @Override
    public void openUrl() {
        if ((Boolean) getArgument("b_modify").get("b_modify")) {
            setFlexTitle("修改地址");
            BBCRequestParams params = new BBCRequestParams();
            openUrl(ApiUrls.shopAppPath("store/address/detail/" + mAddressId), 0,
                    params, 3);
        } else {
            // In add mode nothing is loaded, so all ids stay 0 until the picker runs.
            setFlexTitle("新建地址");
        }
    }

    @Override
    public void onConnComplete(String result, int requestCode, Object[] objArray) {
        // A reply whose code is not "200" shows a network-error toast and returns before any case
        // runs.
        if (!JsonFormat.formatAllJson(result).get("code").toString().equals("200")) {
            BZToast.showShort("网络错误");
            return;
        }

        switch (requestCode) {
            case 1:
                toast(BZValue.stringValue(JsonFormat.formatAllJson(result).get("msg")));
                setResult(Activity.RESULT_OK);
                break;
            case 2:
                List<Map<String, Object>> addressList = JsonFormat.formatAllArray(JsonFormat.formatAllJson(result).get("data"));
                // A level with no children ends the pick early. The label shows the
                // space-separated path, the dialog closes, and the deeper ids are cleared.
                if (BZUtils.isCollectionEmpty(addressList)) {
                    // For example, a province with no cities arrives at addLevel 2 and clears
                    // cityId and districtId, while a city with no districts arrives at 3 and
                    // clears only districtId.
                    if (addLevel == 2) cityId = 0;
                    if (addLevel >= 2) districtId = 0;
                    setText(R.id.tv_store_address, mRegionName);
                    dismissDialog(1);
                    return;
                }
                // The header row at index 0 carries the path so far, so real regions start at
                // index 1 and dealAddressDialog ignores position 0.
                Map<String, Object> defaultEmptyMap = new HashMap<>();
                defaultEmptyMap.put("name", mRegionName);
                addressList.add(0, defaultEmptyMap);
                // Shows dialog 1 again with the new list; onPrepareDialog loads it into the
                // adapter.
                showDialog(1, null, addressList);
                break;
            case 3:
                Map<String, Object> map = (Map<String, Object>) BZJson.toMap(result).get("data");
                // The ids come from the detail, so confirming without re-picking keeps the saved
                // region.
                provinceId = BZValue.intValue(map.get("province"));
                cityId = BZValue.intValue(map.get("city"));
                districtId = BZValue.intValue(map.get("district"));
                isDefault = BZValue.intValue(map.get("is_default"));
                if(isDefault != 1)
                mActionProvider.setVisibility(View.VISIBLE);
                // This local, not the address field, holds the label text; the field stays empty
                // until the picker runs.
                String address = String.format("%s%s%s", map.get("pronvice_info"), map.get("city_info"), map.get("district_info"));
                setText(R.id.tv_store_address,address);
                setText(R.id.et_address_detail, map.get("address"));
                break;
        }
    }

    @Override
    public boolean isShowProgress(int i) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Shared by both branches; the picker branch sends it empty with the province request.
        BBCRequestParams params = new BBCRequestParams();
        switch (v.getId()) {
            case R.id.btn_confirm:

                params.put("province", String.valueOf(provinceId));
                params.put("city", String.valueOf(cityId));
                params.put("district", String.valueOf(districtId));
                params.put("address",  getTextViewText(R.id.et_address_detail));
                params.put("store_id", mStoreId);

                if ((Boolean) getArgument("b_modify").get("b_modify")) {
                    // Only the update sends is_default, echoing the loaded value; the add request
                    // leaves it out.
                    params.put("is_default",isDefault);
                    openUrl(ApiUrls.shopAppPath("store/address/" + mAddressId), 2,
                            params, 1);
                } else {
                    openUrl(ApiUrls.shopAppPath("store/address/add"), params, 1);
                }
                break;
            case R.id.lay_store_address:
                // Restarts the picker from provinces. The ids are not reset here; each is
                // overwritten when its own level is picked, or cleared when the pick ends above it.
                mRegionName = null;
                addLevel = 1; //存放选取地址的层级
                address = "";
                // The reply, with request code 2, opens the province list with an empty header
                // row.
                openUrl(ApiUrls.baseInfoPath("area/newprovince"), 0,
                        params, 2);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int which, Bundle args, Object extra) {
        switch (which) {
            case 1:
                BZListDialog addressListDialog = new BZListDialog(getContext()).setAdapter(mAdapter = new Adapter(getContext()));
                addressListDialog.setTitleText("所在地区");
                addressListDialog.setCancelViewVisibility(View.VISIBLE);
                // Every row tap goes to dealAddressDialog with its adapter position.
                mAdapter.setOnItemClickListener(new BZRecycleAdapter.OnItemClickListener<Map<String, Object>>() {
                    @Override
                    public void onRecycleItemClickListener(Map<String, Object> stringObjectMap, View view, int i, long id, int i1) {
                        dealAddressDialog(stringObjectMap, i);
                    }
                });
                return addressListDialog;
            case 2:
                return new BZAlertDialog(getContext()).setTitle("确定删除该地址?")
                        .setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                            @Override
                            public void onIOSClick(View view, Object o, int i) {
                                // Only the positive button sends the delete request, which reuses
                                // request code 1.
                                if (view.getId() == R.id.btn_positive) {
                                    BBCRequestParams params = new BBCRequestParams();
                                    openUrl(ApiUrls.shopAppPath("store/address/" + mAddressId), 3
                                            , params, 1);
                                }
                            }
                        });
        }
        return null;
    }

    /**
     * @param position 0 为已选地区
     */
    private void dealAddressDialog(Map<String, Object> stringObjectMap, int position) {
        // Tapping the path shown in the header neither changes ids nor requests a list.
        if (position == 0) return;
        if (mRegionName == null)
            mRegionName = String.valueOf(stringObjectMap.get("name"));
        else
            mRegionName = mRegionName + " " + stringObjectMap.get("name");

        switch (addLevel) {
            case 1:
                // Asks for the cities of the picked province; addLevel 2 then tells onConnComplete
                // which ids to clear if that list comes back empty.
                openUrl(ApiUrls.baseInfoPath("area/newcity/" + stringObjectMap.get("code")), 0,
                        new BBCRequestParams(), 2);
                addLevel = 2;
                address += stringObjectMap.get("name").toString();
                provinceId = BZValue.intValue(stringObjectMap.get("code"));
                break;
            case 2:
                // Asks for the districts of the picked city; addLevel 3 makes an empty reply clear
                // only districtId.
                openUrl(ApiUrls.baseInfoPath("area/newdistrict/" + stringObjectMap.get("code")), 0,
                        new BBCRequestParams(), 2);
                addLevel = 3;
                address += stringObjectMap.get("name").toString();
                cityId = BZValue.intValue(stringObjectMap.get("code"));
                break;
            case 3:
                // A full pick ends here: the label shows the joined address, for example "ABC",
                // while an early end shows the spaced mRegionName, for example "A B".
                if (stringObjectMap.get("code") != null)
                    districtId = BZValue.intValue(stringObjectMap.get("code"));
                if (stringObjectMap.get("name") != null)
                    address += stringObjectMap.get("name").toString();
                setText(R.id.tv_store_address, address);
                dismissDialog(1);
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int which, Dialog dialog, Bundle args, Object extra) {
        switch (which) {
            case 1:
                // Fills the adapter from the list passed as extra to showDialog.
                mAdapter.insertAll((List<Map<String, Object>>) extra, true);
                break;
        }
    }


    private class Adapter extends BZRecycleAdapter<Map<String, Object>> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_simple_accessory;
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> item, BZRecycleHolder holder, int position) {
            Object regionName = item.get("name");
            // Header row: it shows the path so far in the theme color, or the grey prompt
            // "请选择所在地区" when isEmpty reports no path, as at the province level where mRegionName
            // is null.
            if (position == 0) {
                boolean isRegionEmpty = isEmpty(regionName);
                regionName = isRegionEmpty ? "请选择所在地区" : regionName;
                holder.setTextColor(android.R.id.text1, getColor(isRegionEmpty ?
                        R.color.color_999999 : R.color.color_theme));
                holder.setVisibility(R.id.tv, View.GONE);
            } else {
                holder.setTextColor(android.R.id.text1, getColor(R.color.c_333333));
                // R.id.tv is hidden on level-3 rows, where a pick ends the flow instead of opening
                // another list; addLevel is read at bind time.
                holder.setVisibility(R.id.tv, addLevel == 3 ? View.GONE : View.VISIBLE);
            }
            holder.setText(android.R.id.text1, regionName);
        }
    }

}
