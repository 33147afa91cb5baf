/*
 * Form for creating or editing a delivery address, with a three-step province, city and district
 * picker shown in a bottom list dialog. The b_modify argument chooses the mode. In edit mode,
 * onLazyLoad fetches the address by s_address_id and fills the form, and submit posts to
 * address/update; otherwise submit posts to address/add. The picker shares state across onClick,
 * onItemClick2 and handleResponse: regionLevel says which level the next tap picks, the three
 * codes hold the ids sent on submit, and regionName and regionPath collect the picked names. Each
 * level's list arrives on callback type 2 and is shown under a header row that echoes the names
 * picked so far.
 */
package com.yc.ycshop.own.address;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.InputHelper;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressEditFrag extends BaseRequestFragment implements View.OnClickListener, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    /**
     * 根据code联立
     * 1 省
     * 2 市
     * 3 区
     */
    private int regionLevel = 1;
    /**
     * Codes default to 0 and are sent as strings on submit; picking a new province or city resets
     * the codes below it to 0.
     */
    private int provinceCode = 0;
    private int cityCode = 0;
    private int districtCode = 0;
    /**
     * Null at the start of each pick, so the first name is assigned and each later name is
     * appended after a space; for example, picks A then B give "A B".
     */
    private String regionName;
    /**
     * Picked names joined with no separator; for example, A, B, C give "ABC". This is the text
     * tv_region shows after a district is picked.
     */
    private String regionPath = "";

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        setOnClickListeners(this, new int[]{R.id.btn, R.id.tv_region});
        UltimateViewHelper.setSelectorBackground(findView(R.id.btn), UltimateViewHelper.createRoundDrawable(getColorValue(R.color.color_theme), 45.0F), null, null,
                UltimateViewHelper.createRoundDrawable(getColorValue(R.color.color_bbbbbb), 45.0F));
        InputHelper.bindButtonToInputs(new TextView[]{
                (TextView) findView(R.id.et_name),
                (TextView) findView(R.id.et_mobile),
                (TextView) findView(R.id.tv_region),
                (TextView) findView(R.id.et_address)
        }, new int[]{1, 11, 2, 2}, findView(R.id.btn));
        //开关轨道选中与未选中的颜色
        ((SwitchCompat) findView(R.id.sw)).setTrackTintList(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[0]
        }, new int[]{getColorValue(R.color.color_theme), getColorValue(R.color.color_bbbbbb)}));

        super.onViewCreated(savedInstanceState);
    }

    @Override
    public void onLazyLoad() {
        // The cast assumes getArgumentValues yields a Boolean for b_modify; AddressListFrag passes
        // true together with s_address_id when it opens an existing address.
        if ((boolean) getArgumentValues(new String[]{"b_modify"}).get("b_modify")) {
            setTitle("修改收货地址");
            // This reply reaches the default branch of handleResponse, which fills the form and
            // restores the three codes.
            sendRequestWithType(ApiUrls.shopAppPath("address/detail/" + getArguments().getString("s_address_id")), 0, new BBCRequestParams());
        } else {
            setTitle("新建收货地址");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lay_address_editor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if ((boolean) getArgumentValues(new String[]{"b_modify"}).get("b_modify")) {
                    // The last argument, 1, routes the reply to case 1 of handleResponse, which
                    // shows the server message and finishes with result -1.
                    sendRequest(ApiUrls.baseInfoPath("address/update/" + getArguments().getString("s_address_id")), 2,
                            new BBCRequestParams(new String[]{
                                    "consigner",
                                    "mobile",
                                    "province",
                                    "city",
                                    "district",
                                    "address",
                                    "is_default"
                            }, new String[]{
                                    getInputText(R.id.et_name),
                                    getInputText(R.id.et_mobile),
                                    BZValue.asString(provinceCode),
                                    BZValue.asString(cityCode),
                                    BZValue.asString(districtCode),
                                    getInputText(R.id.et_address),
                                    ((SwitchCompat) findView(R.id.sw)).isChecked() ? "1" : "0"
                            }), 1);
                } else {
                    // Unlike update, add sends no address id but adds plat_source with value 1;
                    // its reply also goes to case 1.
                    sendSimpleRequest(ApiUrls.baseInfoPath("address/add"), new BBCRequestParams(new String[]{
                            "consigner",
                            "mobile",
                            "province",
                            "city",
                            "district",
                            "address",
                            "is_default",
                            "plat_source",
                    }, new String[]{
                            getInputText(R.id.et_name),
                            getInputText(R.id.et_mobile),
                            BZValue.asString(provinceCode),
                            BZValue.asString(cityCode),
                            BZValue.asString(districtCode),
                            getInputText(R.id.et_address),
                            ((SwitchCompat) findView(R.id.sw)).isChecked() ? "1" : "0",
                            "1"
                    }), 1);
                }
                break;
            case R.id.tv_region:
                // A new pick always starts again at province level. Picking a province or a city
                // clears the codes below it until they are picked again.
                regionName = null;
                regionLevel = 1;
                regionPath = "";
                // The province list reply goes to case 2, which shows the picker dialog with that
                // list.
                sendRequest(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), 2);
                break;
        }
    }

    @Override
    public boolean shouldShowDialog(int type) {
        // Every dialog type is allowed, including type 1, the region picker.
        return true;
    }

    /**
     * Assigned in createDialog; bindDialog and the item clicks use it, so a dialog must be created
     * before any list is bound to it.
     */
    private RegionAdapter regionAdapter;

    @Override
    protected Dialog createDialog(int what, Bundle args, Object data) {
        // Every dialog type builds the region picker, and the adapter reports row taps to
        // onItemClick2.
        ListBottomDialog dialog = new ListBottomDialog(getContext()).setAdapter(regionAdapter = new RegionAdapter(getContext()));
        dialog.setTitle("所在地区");
        dialog.setNegativeVisibility(View.VISIBLE);
        regionAdapter.setOnItemClickListener(this);
        return dialog;
    }

    @Override
    protected void bindDialog(int what, Dialog dialog, Bundle args, Object data) {
        // Replaces the rows with the list prepared in handleResponse case 2, so each level's list
        // reuses the same dialog.
        regionAdapter.setData((List<Map<String, Object>>) data, true);
    }

    @Override
    public void onItemClick2(Map<String, Object> map, View v, int position, long id, int viewType) {
        // Row 0 is the header row that handleResponse inserts to show the names picked so far;
        // tapping it does nothing.
        if (position == 0) {
            return;
        }
        if (regionName == null) {
            regionName = String.valueOf(map.get("name"));
        } else {
            regionName += " " + map.get("name");
        }
        switch (regionLevel) {
            // A province tap fetches that province's cities (reply to case 2), moves to city
            // level, and clears the city and district codes left from any earlier pick.
            case 1:
                sendRequest(ApiUrls.baseInfoPath("area/newcity/" + map.get("code")), 0, new BBCRequestParams(), 2);
                regionLevel = 2;
                regionPath += map.get("name").toString();
                provinceCode = BZValue.asInt(map.get("code"));
                cityCode = 0;
                districtCode = 0;
                break;
            case 2:
                // A city tap fetches that city's districts and clears only the district code.
                sendRequest(ApiUrls.baseInfoPath("area/newdistrict/" + map.get("code")), 0, new BBCRequestParams(), 2);
                regionLevel = 3;
                regionPath += map.get("name").toString();
                cityCode = BZValue.asInt(map.get("code"));
                districtCode = 0;
                break;
            // A district tap ends the pick. The code and the name are taken only when present; the
            // joined path is then shown and the dialog closed.
            case 3:
                if (map.get("code") != null) {
                    districtCode = BZValue.asInt(map.get("code"));
                }
                if (map.get("name") != null){
                    regionPath += map.get("name").toString();
                }
                setViewText(R.id.tv_region, regionPath);
                dismissDialog(1);
                break;
        }
    }

    @Override
    public void initViews() {
        ((EditText) findView(R.id.et_address)).setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
        ((EditText) findView(R.id.et_name)).setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
    }

    @Override
    public void handleResponse(String JSON, int callBackType, Object[] tag) {
        // Every reply is checked for code 200 first. Any other code shows a network error toast
        // and leaves the form and picker state unchanged.
        if (!BZJson.parseObject(JSON).get("code").toString().equals("200")) {
            BZToast.show("网络错误");
            return;
        }
        switch (callBackType) {
            default:
                // Detail reply. It restores the codes so an untouched form resubmits them, and
                // tv_region gets the three names joined without spaces, in the same format as
                // regionPath.
                Map<String, Object> map = (Map<String, Object>) BZJson.parse(JSON).get("data");
                provinceCode = BZValue.asInt(map.get("province"));
                cityCode = BZValue.asInt(map.get("city"));
                districtCode = BZValue.asInt(map.get("district"));
                setViewText(R.id.et_name, map.get("consigner"));
                setViewText(R.id.et_mobile, map.get("mobile"));
                setViewText(R.id.tv_region, String.format("%s%s%s", map.get("province_name"), map.get("city_name"),
                        map.get("district_name")));
                setViewText(R.id.et_address, map.get("address"));
                ((SwitchCompat) findView(R.id.sw)).setChecked(BZValue.asInt(map.get("is_default")) == 1);
                break;
            case 1:
                showMessage(BZValue.asString(BZJson.parseObject(JSON).get("msg")));
                finishWithResultCode(-1);
                break;
            case 2:
                // An empty list means the last picked level has no children, so the pick ends
                // there: tv_region shows the space-separated regionName, and the codes below that
                // level stay 0. For example, a city with no districts is submitted with district
                // 0.
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) BZJson.parse(JSON).get("data");
                if (BZUtils.isEmpty(dataList)) {
                    setViewText(R.id.tv_region, regionName);
                    dismissDialog(1);
                } else {
                    // Otherwise, a header row holding regionName goes in at index 0; this is why
                    // onItemClick2 ignores position 0 and the adapter styles that row differently.
                    map = new HashMap<>();
                    map.put("name", regionName);
                    dataList.add(0, map);
                    showDialogWithData(1, null, dataList);
                }
                break;
        }
    }

    /**
     * Rejects the whole inserted text if any character falls outside ASCII letters, digits,
     * underscore and the CJK range 4E00 to 9FA5. Returning null keeps the text as typed, and
     * returning an empty string drops it; for example, pasting "a b" is dropped because of the
     * space.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                BZToast.show("只能输入汉字,英文，数字");
                return "";
            }
        }
    };

    /**
     * Row 0 is drawn in the theme colour with the picked names, or in grey with a prompt when the
     * name value is empty, and its tv view is hidden. All other rows are dark grey and show tv.
     */
    private class RegionAdapter extends BZBaseAdapter2<Map<String, Object>> {
        public RegionAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_simple_accessory;
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder holder, int position) {
            Object name = item.get("name");
            if (position == 0) {
                boolean isNull = isEmptyValue(new Object[]{name});
                if (isNull) {
                    name = "请选择所在地区";
                }
                holder.setTextColor2(android.R.id.text1, getColorValue(isNull ? R.color.color_999999 : R.color.color_theme));
                holder.setVisibility(R.id.tv, View.GONE);
            } else {
                holder.setTextColor2(android.R.id.text1, getColorValue(R.color.color_333333));
                holder.setVisibility(R.id.tv, View.VISIBLE);
            }
            holder.setText4(android.R.id.text1, name);
        }
    }
}
