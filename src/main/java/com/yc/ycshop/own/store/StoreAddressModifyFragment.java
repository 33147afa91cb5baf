/*
 * Creates or edits one store address: a province, city and district picked through a cascading
 * bottom-list dialog, plus a free-text detail line, then posted to the add or update endpoint. The
 * "b_modify" argument chooses the mode. In edit mode the address detail is loaded first (request
 * code 3) to fill the ids, the text fields and the default flag. Area lists arrive under request
 * code 2, and each is shown in dialog 1 with a header row added in front; each pick records an id,
 * extends the shown path, moves areaLevel one step deeper and fetches the next list. Save and
 * delete both answer with request code 1, which toasts the server message and finishes with result
 * -1.
 */
package com.yc.ycshop.own.store;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkfoundation.ViewUtils;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TitleActionProvider;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAddressModifyFragment extends BaseRequestFragment implements View.OnClickListener {

    public static final String TAG = "d";
    private String addressId;
    private String storeId;
    private TitleActionProvider rightActionProvider;
    private AreaAdapter areaAdapter;
    /**
     * Which list the picker holds: 1 for provinces, 2 for cities, 3 for districts. It is advanced
     * in the same step that sends the next request, so a response sees the level of the list it
     * carries.
     */
    private int areaLevel = 1;
    /**
     * Space-joined names picked so far, null before the first pick; it also labels the header row
     * of each list.
     */
    private String selectedAreaText;
    /**
     * The same names joined with no separator, shown once a district is picked.
     */
    private String areaPath = "";

    /**
     * Area ids sent on save; 0 means none, which is what the empty-list branch sets for levels
     * that have no entries.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int districtId = 0;
    private int isDefault;


    @Override
    public void initViews() {
        // 按钮颜色
        UltimateViewHelper.setStateBackground(findView(R.id.btn_confirm), UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_theme), 10.0F), null, null,
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_bbbbbb), 10.0F));
        // Links the area text and the detail field to the confirm button, pairing each field with
        // the number at the same index.
        ViewUtils.bindEnableState(new TextView[]{(TextView) findView(R.id.tv_store_address),
                (TextView) findView(R.id.et_address_detail)}, new int[]{2, 2}, findView(R.id.btn_confirm));
    }

    @Override
    public void onViewCreated(Bundle view) {
        // The arguments are read before the base call, because onLazyLoad and the click paths rely
        // on addressId and storeId.
        setOnClickListeners(this, new int[]{R.id.btn_confirm, R.id.lay_store_address});
        Bundle bundle = getArguments();
        addressId = bundle.getString("s_address_id");
        storeId = bundle.getString("s_store_id");
        super.onViewCreated(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.title_right_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        rightActionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(item);
        // Delete starts hidden; handleResponse reveals it only for a loaded address that is not
        // the default, so new and default addresses offer no delete here.
        rightActionProvider.setVisibility(View.GONE);
        rightActionProvider.setIconVisibility(View.VISIBLE);
        rightActionProvider.setText("删除");
        rightActionProvider.setOnClickListener(0, new TitleActionProvider.OnActionClickListener() {
            @Override
            public void onClicked(int index) {
                showDialog(2);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        Map<String, Object> param = getArgumentMap(new String[]{"b_modify"});
        // In edit mode the detail request uses code 3; a new address starts with all ids at 0.
        if ((Boolean) param.get("b_modify")) {
            setTitle("修改地址");
            BBCRequestParams params = new BBCRequestParams();
            sendRequest(ApiUrls.shopAppPath("store/address/detail/" + addressId), 0, params, 3);
        } else {
            setTitle("新建地址");
        }
    }

    @Override
    public void handleResponse(String html, int requestCode, Object[] params) {
        // Every response has its "code" checked against "200" first. Anything else toasts a
        // network error and returns, leaving all state below unchanged.
        String code = BZJson.parseMap(html).get("code").toString();
        if (!code.equals("200")) {
            BZToast.show("网络错误");
            return;
        }
        switch (requestCode) {
            case 1:
                Map<String, Object> map = BZJson.parseMap(html);
                showToast(BZValue.toStr(map.get("msg")));
                finishWithResult(-1);
                break;
            case 2:
                // An empty list means the last pick has no deeper level: the ids below it are
                // zeroed, the space-joined text is shown and the picker closes.
                List<Map<String, Object>> data = BZJson.toMapList(BZJson.parseMap(html).get("data"));
                if (BZUtils.isEmpty((Object) data)) {
                    // Example: after a province pick (areaLevel now 2), an empty city list zeroes
                    // both cityId and districtId; after a city pick (level 3), only districtId is
                    // zeroed.
                    if (areaLevel == 2) {
                        cityId = 0;
                    }
                    if (areaLevel >= 2) {
                        districtId = 0;
                    }
                    setViewText(R.id.tv_store_address,selectedAreaText);
                    dismissDialog(1);
                    return;
                }
                // Row 0 is a header holding the path picked so far. AreaAdapter colours it and
                // selectArea ignores taps on it, so real entries start at position 1.
                Map<String, Object> placeholder = new HashMap<String,Object>();
                placeholder.put("name", selectedAreaText);
                data.add(0, placeholder);
                showDialogWithData(1, null, data);
                break;
            case 3:
                Map<String, Object> shopInfo = BZJson.parse(html);
                Map<String, Object> shopInfo2 = (Map<String, Object>) shopInfo.get("data");
                // Loading the ids lets a save that skips re-picking keep the current area, and
                // isDefault is sent back unchanged on update.
                provinceId = BZValue.toInt(shopInfo2.get("province"));
                cityId = BZValue.toInt(shopInfo2.get("city"));
                districtId = BZValue.toInt(shopInfo2.get("district"));
                isDefault = BZValue.toInt(shopInfo2.get("is_default"));
                if (isDefault != 1) {
                    rightActionProvider.setVisibility(View.VISIBLE);
                }
                // The three names are shown joined with no separators, like areaPath after a
                // finished pick.
                setViewText(R.id.tv_store_address, String.format("%s%s%s", shopInfo2.get("pronvice_info"), shopInfo2.get("city_info"), shopInfo2.get("district_info")));
                setViewText(R.id.et_address_detail, shopInfo2.get("address"));
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lay_store_address_modify;
    }


    @Override
    public void onClick(View v) {
        BBCRequestParams params = new BBCRequestParams();
        switch (v.getId()) {
            case R.id.lay_store_address:
                // Opening the picker restarts from provinces: the text, path and level are reset,
                // but the ids keep their old values until new picks overwrite them.
                selectedAreaText = null;
                areaLevel = 1;
                areaPath = "";
                sendRequest(ApiUrls.baseInfoPath("area/newprovince"), 0, params, 2);
                break;
            case R.id.btn_confirm:
                // Ids are sent as strings; 0 means that level was not chosen.
                params.put("province", String.valueOf(provinceId));
                params.put("city", String.valueOf(cityId));
                params.put("district", String.valueOf(districtId));
                params.put("address", getViewText(R.id.et_address_detail));
                params.put("store_id",storeId);
                // Edit mode also sends is_default as loaded and posts to the address URL, while
                // add mode posts to the add endpoint without it.
                if ((Boolean) getArgumentMap(new String[]{"b_modify"}).get("b_modify")) {
                    params.put("is_default", isDefault);
                    sendRequest(ApiUrls.shopAppPath("store/address/" + addressId), 2, params, 1);
                } else {
                    sendRequest(ApiUrls.shopAppPath("store/address/add"), params, 1);
                }
                break;
        }
    }

    /**
     * Dialog id of the area picker; the literal 1 passed to showDialogWithData and dismissDialog
     * and checked in restoreDialog refers to the same dialog.
     */
    private final int AREA_BASE = 1;


    @Override
    protected Dialog createDialog(int id, Bundle args, Object params) {
        switch (id) {
            case AREA_BASE:
                ListBottomDialog areaDialog = new ListBottomDialog(getContext())
                        .setAdapter(areaAdapter = new AreaAdapter(getContext()));
                areaDialog.setTitle("所在地区");
                areaDialog.setNegativeVisibility(View.VISIBLE);
                areaAdapter.setOnItemClickListener(new BZBaseAdapter2.OnItemClickListener<Map<String, Object>>() {
                    @Override
                    public void onItemClick2(Map<String, Object> item, View v, int position, long id, int viewType) {
                        selectArea(item, position);
                    }
                });
                return areaDialog;
            case 2:
                return new BZAlertDialog(getContext())
                        .setTitleText("确定删除该地址?")
                        .setOnDialogClickListener(new BZAlertDialog.DialogClickListener() {
                            @Override
                            public void onDialogClick(View view, Object params, int button) {
                                if (view.getId() == R.id.btn_positive) {
                                    BBCRequestParams params2 = new BBCRequestParams();
                                    // A confirmed delete reuses request code 1, so on success it
                                    // toasts and closes the screen the same way a save does.
                                    sendRequest(ApiUrls.shopAppPath("store/address/"+addressId),3,params2,1);
                                }
                            }
                        });
        }
        return null;
    }


    private void selectArea(Map<String, Object> data, int position) {
        // Position 0 is the header row, not an area.
        if (position == 0) {
            return;
        }
        // Example: picking "A" and then "B" gives a selectedAreaText of "A B" and an areaPath of
        // "AB".
        if (selectedAreaText == null) selectedAreaText = String.valueOf(data.get("name"));
        else {
            selectedAreaText += " " + data.get("name");
        }
        switch (areaLevel) {
            // At levels 1 and 2 the next list is requested with the picked "code", and that code
            // becomes the id for the current level.
            case 1:
                sendRequest(ApiUrls.baseInfoPath("area/newcity/" + data.get("code")), 0, new BBCRequestParams(), 2);
                areaLevel = 2;
                areaPath = areaPath + data.get("name").toString();
                provinceId = BZValue.toInt(data.get("code"));
                break;
            case 2:
                sendRequest(ApiUrls.baseInfoPath("area/newdistrict/" + data.get("code")), 0, new BBCRequestParams(), 2);
                areaLevel = 3;
                areaPath = areaPath + data.get("name").toString();
                cityId = BZValue.toInt(data.get("code"));
                break;
            case 3:
                // Districts are the last level, so no request is sent. The null checks keep the
                // earlier id or path when the row lacks a value.
                if (data.get("code") != null) {
                    districtId = BZValue.toInt(data.get("code"));
                }
                if (data.get("name") != null) {
                    areaPath = areaPath + data.get("name").toString();
                }
                setViewText(R.id.tv_store_address, areaPath);
                dismissDialog(1);
                break;
        }
    }

    @Override
    protected void restoreDialog(int requestCode, Dialog dialog, Bundle args, Object params) {
        if (requestCode == 1) {
            // Dialog 1 receives each fetched list, header row included, and it replaces the
            // adapter's data.
            areaAdapter.setData((List<Map<String, Object>>) params, true);
        }
    }

    @Override
    public boolean shouldShowDialog(int id) {
        return true;
    }

    private class AreaAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convert2(Map<String, Object> data, BZViewHolder viewHolder, int position) {
            Object text = data.get("name");
            // Header row: with nothing picked yet it shows a grey prompt, otherwise the picked
            // path in the theme colour; its accessory view is hidden either way.
            if (position == 0) {
                boolean empty = StoreAddressModifyFragment.this.isEmpty(new Object[]{text});
                if (empty) text = "请选择所在地区";
                viewHolder.setTextColor2(android.R.id.text1, empty ? getResColor(R.color.color_999999) : getResColor(R.color.color_theme));
                viewHolder.setVisibility(R.id.tv, View.GONE);
            } else {
                viewHolder.setTextColor2(android.R.id.text1, getResColor(R.color.c_333333));
                // The accessory is hidden on district rows because choosing one ends the picker.
                if (areaLevel == 3) {
                    viewHolder.setVisibility(R.id.tv, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.tv, View.VISIBLE);
                }
            }
            viewHolder.setText4(android.R.id.text1, text);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.lay_simple_accessory;
        }
    }
}
