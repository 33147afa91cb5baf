/*
 * Lets a user create a store, or edit one when the "b_modify" argument is true, and submits the
 * form to the store/add endpoint. Each server call goes through sendRequest with a numeric request
 * code, and handleResponse switches on that code: 1 is the image upload, 2 an area list for the
 * manual picker, 3 the submit result, 4 the existing store detail, 5 the channel types, 6 the
 * contact phone, and 7 a step of automatic location. The province, city, district and channel ids
 * are shared fields. The bottom-list pickers (dialog 1 for areas, dialog 2 for channels),
 * autoLocateArea or the store detail fill them, and onClick reads them on submit. The
 * business-license image is taken or picked, uploaded, and the returned server path is kept in
 * storeAvatar.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BottomListDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworkphoto.PhotoAlbumActivity;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.DialogBaseActivity;
import com.yc.ycshop.utils.LoginHelper;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreFragment extends DialogBaseActivity implements View.OnClickListener {

    public static final String EMPTY_STRING = "";
    /**
     * Depth of the manual area picker: 1 while provinces are listed, 2 for cities, 3 for
     * districts. Tapping the address row resets it to 1.
     */
    private int areaLevel = 1;
    /**
     * Ids sent on submit, where 0 means not chosen. They are set by the picker, by autoLocateArea
     * or by the store detail.
     */
    private int provinceId = 0, cityId = 0, districtId = 0;
    private EditText etStoreName, etStorePerson, etDetailAddress;
    private TextView tvStoreType, tvStoreAddress;
    private ChannelTypeAdapter channelAdapter;
    private AreaAdapter areaAdapter;
    /**
     * Picked names joined with no separator, shown in the address field once a district is picked.
     * It is rebuilt from empty each time the picker opens.
     */
    private String areaName = EMPTY_STRING;
    /**
     * addByUser decides what a successful submit does. needLoadArea stays true until an address is
     * known, and while it is true each code-7 response continues the automatic location.
     */
    private boolean addByUser, needLoadArea = true;
    private ImageView ivBusinessLicense;
    /**
     * imagePath is the local image file, set before the camera starts or from the album result.
     * storeAvatar is the server path, from the upload or from the store detail, and submit sends
     * it only when non-empty.
     */
    private String imagePath, storeAvatar;
    /**
     * Automatic-location stage: 0 matches the province, 1 the city, anything higher the district.
     */
    private int areaStage = 0;
    private int channelId = 0;
    /**
     * Channel picker depth: 1 while top-level types are listed, 2 after opening a type's children.
     */
    private int channelLevel = 1;
    private String channelName;
    /**
     * Picked area names joined by spaces. It is shown as row 0 of the area dialog and becomes the
     * address when a level has no children. Null means nothing has been picked yet.
     */
    private String areaText;
    /**
     * Channel types cached from response 5, so later taps reopen the dialog without a request.
     */
    private List<Map<String, Object>> channelTypes;


    @Override
    protected void initViews() {
        etStoreName = findView(R.id.et_store_name);
        etStorePerson = findView(R.id.et_store_person);
        tvStoreType = findView(R.id.tv_store_type);
        tvStoreAddress = findView(R.id.tv_store_address);
        etDetailAddress = findView(R.id.et_store_address_all);
        ivBusinessLicense = findView(R.id.iv_business_license);
        // Gives the submit button rounded 22dp backgrounds for its states, green in the first slot
        // and grey in the last.
        UltimateViewHelper.setStateBackground(findView(R.id.btn_submit),
                UltimateViewHelper.createRoundDrawable(getColor(R.color.color_24C360), ScreenInfo.dp2px(22.0F)),
                null, null, UltimateViewHelper.createRoundDrawable(getColor(R.color.color_bbbbbb), ScreenInfo
                        .dp2px(22.0F)));
        // The order here must match the number array on the next call, position for position.
        TextView[] textViews = {
                findView(R.id.et_store_name), findView(R.id.et_store_person), findView(R.id.tv_store_type),
                findView(R.id.tv_store_address), findView(R.id.et_store_address_all)
        };
        // Ties the submit button's state to these five fields, with one number per field in the
        // same order: 2 for each edit text and 1 for each picker text.
        BZRelevanceText.watch(textViews, new int[]{2, 2, 1, 1, 2}, findView(R.id.btn_submit));
        // Code 6 fills the bottom contact phone. Code 7 loads the provinces that start the
        // automatic location of the address.
        sendRequest(ApiUrls.baseInfoPath("system/info/bbc"), 0, new BBCRequestParams(), 6);
        sendRequest(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), 7);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The argument must be present, because the Boolean is unboxed straight into a boolean.
        addByUser = (Boolean) getArgumentMap(new String[]{"b_add_by_user"}).get("b_add_by_user");
        if (addByUser) setTitleText(EMPTY_STRING);
        else setTitleText(EMPTY_STRING);
        setClickListener(this, new int[]{R.id.btn_submit, R.id.tv_bottom_text, R.id.layout_store_type, R.id.layout_store_address, R.id.iv_business_license});
        // In modify mode, loads the existing store as response 4. That response fills the form and
        // stops the automatic location.
        if ((Boolean) getArgumentMap(new String[]{"b_modify"}).get("b_modify")) {
            sendRequest(ApiUrls.shopAppPath("store/detail/"
                    + getArguments().getString("s_store_id")), 0, new BBCRequestParams(), 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or album, leave the image and
        // upload untouched.
        if (resultCode == Activity.RESULT_OK) {
            // 563 is the album request; 18 keeps the path chosen before taking the photo; 1 only uploads
            switch (requestCode) {
                case 18:
                case 563:
                    imagePath = requestCode == 563
                            ? data.getStringArrayListExtra("pickImage").get(0) : imagePath;
                    // Previews the local file, then falls through with no break into the upload
                    // below.
                    BZImageLoader.getInstance().load(imagePath, findView(R.id.iv_business_license),
                            BZImageLoader.LoadType.STORAGE, R.drawable.ic_business_license);
                case 1:
                    // Sends the image under the "file" field. Response 1 then stores the returned
                    // path in storeAvatar.
                    RequestFileParams params = new RequestFileParams(null, null);
                    params.put("file", new RequestFileParams.FileParam(imagePath, 1000));
                    sendRequest(ApiUrls.rootPath("app/upload_cos"), new BBCRequestParams(), params, 1);
                    break;
            }
        }
    }

    @Override
    public void handleResponse(String response, int requestCode, Object... params) {
        Map<String, Object> result;
        List<Map<String, Object>> channelTypes;
        switch (requestCode) {
            case 1:
                // Keeps the uploaded file's server path so that submit can send it as
                // store_avatar.
                Map<String, Object> data = (Map<String, Object>) BZJson.parse(response).get("data");
                storeAvatar = BZValue.asString(data.get("file_path"));
                break;

            case 2:
                // Reply to a level request made by the manual picker.
                result = BZJson.parseMap(response);
                List<Map<String, Object>> areas = BZJson.toMapList(result.get("data"));
                // A non-empty list gets a header row at index 0 holding areaText before it is
                // shown in dialog 1, so real areas start at position 1.
                if (!BZUtils.isEmpty(areas)) {
                    Map<String, Object> first = new HashMap<>();
                    first.put("name", areaText);
                    areas.add(0, first);
                    showDialog(1, null, areas);
                } else {
                    // An empty list means the last picked area has no children, so the text so far
                    // becomes the address. At areaLevel 2 only a province was picked and its city
                    // list is empty, so city and district are cleared. At areaLevel 3 only the
                    // district is cleared.
                    if (areaLevel == 2) {
                        cityId = 0;
                    }
                    if (areaLevel >= 2) {
                        districtId = 0;
                    }
                    setTextById(R.id.tv_store_address, areaText);
                    dismissDialog(1);
                }
                break;

            case 3:
                // When the store was added from the user side, shows the server message and
                // returns RESULT_OK to the caller. Otherwise saves check status 1 under app_info
                // and posts the login events.
                if (addByUser) {
                    result = BZJson.parseMap(response);
                    String text = BZValue.asString(result.get("msg"));
                    toast(text);
                    finishWithResult(Activity.RESULT_OK);
                } else {
                    BZPreferenceHelper.save("app_info", new String[]{"i_checkstatus"}, new Object[]{1});
                    LoginHelper.postLoginEvents(this);
                }
                break;

            case 4:
                // Store detail for modify mode. It fills the text fields and area ids, and setting
                // needLoadArea to false makes later code-7 responses leave the address alone.
                Map<String, Object> storeData =
                        (Map<String, Object>) BZJson.parse(response).get("data");
                etStoreName.setText(BZValue.asString(storeData.get("store_name")));
                etStorePerson.setText(BZValue.asString(storeData.get("store_person")));
                tvStoreAddress.setText(BZValue.asString(storeData.get("address")));
                etDetailAddress.setText(BZValue.asString(storeData.get("store_address")));
                provinceId = BZValue.asInt(storeData.get("company_province_id"));
                cityId = BZValue.asInt(storeData.get("company_city_id"));
                districtId = BZValue.asInt(storeData.get("company_district_id"));
                needLoadArea = false;
                storeAvatar = BZValue.asString(storeData.get("store_avatar"));
                // With no stored avatar the default license drawable is shown; otherwise the
                // remote image is loaded.
                if (BZUtils.hasEmpty(storeAvatar)) {
                    BZImageLoader.getInstance().load(R.drawable.ic_business_license,
                            findView(R.id.iv_business_license), BZImageLoader.LoadType.DRAWABLE);
                } else {
                    BZImageLoader.getInstance().load(storeAvatar,
                            findView(R.id.iv_business_license), BZImageLoader.LoadType.HTTP);
                }
                break;
            case 5:
                result = BZJson.parseMap(response);
                // Channel types come under "result" rather than "data". They are shown in dialog 2
                // and cached for later taps.
                channelTypes = BZJson.toMapList(result.get("result"));
                showDialog(2, null, channelTypes);
                this.channelTypes = channelTypes;
                break;
            case 6:
                Map<String, Object> info = (Map<String, Object>) BZJson.parse(response).get("data");
                // This phone number is the one that tapping tv_bottom_text dials.
                setTextById(R.id.tv_bottom_text, (String) info.get("phone"));
                break;

            case 7:
                result = BZJson.parseMap(response);
                List<Map<String, Object>> areas1 = BZJson.toMapList(result.get("data"));
                // Each code-7 response is one level of the automatic location: provinces first,
                // then every matched level requests the next list with code 7.
                if (needLoadArea) {
                    autoLocateArea(areas1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Builds the form from the current fields and ids. An id that was never picked
                // goes as "0".
                BBCRequestParams addParams = new BBCRequestParams();
                addParams.put("store_name", etStoreName.getText().toString());
                addParams.put("store_person", etStorePerson.getText().toString());
                addParams.put("channel_id", String.valueOf(channelId));
                addParams.put("pronvice_id", String.valueOf(provinceId));
                addParams.put("cityid", String.valueOf(cityId));
                addParams.put("districtid", String.valueOf(districtId));
                addParams.put("store_address", etDetailAddress.getText().toString());
                // The avatar is sent only after an upload or when the store detail supplied one.
                if (!BZUtils.hasEmpty(storeAvatar)) {
                    addParams.put("store_avatar", storeAvatar);
                }
                addParams.put("no_need_check_mendian", "1");
                // With b_modify the store_id is added, so edits use the same store/add endpoint.
                if ((Boolean) getArgumentMap(new String[]{"b_modify"}).get("b_modify")) {
                    addParams.put("store_id", getArguments().getString("s_store_id"));
                }
                sendRequest(ApiUrls.shopAppPath("store/add"), addParams, 3);
                break;
            case R.id.tv_bottom_text:
                BZService.callPhone(getContext(), (String) getViewText(R.id.tv_bottom_text));
                break;
            case R.id.iv_business_license:
                BottomListDialog.showPhotoPicker(getContext(), new
                        BottomListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(BottomListDialog
                                                    dialog, BottomListDialog.DialogItem item,
                                            TextView itemTextView, int position, Object value)
                    {
                        // Position 0 creates a new timestamped .png path in imagePath before
                        // starting the camera, so the result can preview and upload that file.
                        // Position 1 opens the album in single-pick mode with request 563.
                        switch (position) {
                            case 0:
                                imagePath = ExternalFileHelper.getFilePath(System.currentTimeMillis
                                        () + ".png", true);
                                BZService.takePhoto(AddStoreFragment.this, imagePath);
                                break;
                            case 1:
                                Intent intent = new Intent(getContext(),
                                        PhotoAlbumActivity.class);
                                intent.putExtra("b_isSingle", true);
                                startActivityForResult(intent, 563);
                                break;
                        }
                    }

                });
                break;
            case R.id.layout_store_type:
                // Each tap restarts the channel choice at the top level and clears the previous
                // name and id.
                channelName = null;
                channelId = 0;
                channelLevel = 1;
                // Requests types only when nothing is cached. Both names here refer to the same
                // field.
                if (this.channelTypes == null || channelTypes.size() <= 0) {
                    sendRequest(ApiUrls.shopAppPath("channeltype/list"), 0, new BBCRequestParams(), 5);
                } else {
                    showDialog(2, null, channelTypes);
                }
                break;
            case R.id.layout_store_address:
                // Each tap restarts the picker at the provinces with empty text. The area ids keep
                // their old values until new picks replace them.
                areaText = null;
                areaLevel = 1;
                areaName = EMPTY_STRING;
                // Uses code 2 rather than 7, so the list goes to the picker and not to the
                // automatic location.
                sendRequest(ApiUrls.baseInfoPath("area/newprovince"), 0, new BBCRequestParams(), 2);
                break;
        }
    }

    @Override
    protected Dialog createDialog(int id, Bundle args, Object data) {
        ListBottomDialog listBottomDialog;
        switch (id) {
            case 1:
                listBottomDialog = new ListBottomDialog(getContext());
                listBottomDialog.setAdapter(this.areaAdapter = new AreaAdapter(getContext()));
                listBottomDialog.setTitle(EMPTY_STRING);
                listBottomDialog.setNegativeVisibility(0);
                areaAdapter.setOnItemClickListener(new BZBaseAdapter2.OnItemClickListener<Map<String, Object>>() {
                    @Override
                    public void onItemClick2(Map<String, Object> item, View view, int position, long id, int viewType) {
                        // Passes the row position so that header row 0 can be ignored.
                        onAreaSelected(item, position);
                    }
                });

                return listBottomDialog;
            case 2:
                listBottomDialog = new ListBottomDialog(getContext());
                listBottomDialog.setAdapter(this.channelAdapter = new ChannelTypeAdapter(getContext()));
                listBottomDialog.setTitle(EMPTY_STRING).setNegativeVisibility(0);
                channelAdapter.setOnItemClickListener(new BZBaseAdapter2.OnItemClickListener<Map<String, Object>>() {
                    @Override
                    public void onItemClick2(Map<String, Object> item, View view, int position, long id, int viewType) {
                        onChannelSelected(item);
                    }
                });
                return listBottomDialog;
            default:
                return null;
        }
    }

    private void onChannelSelected(Map<String, Object> item) {
        // At level 1, a type without children is applied at once. Otherwise its children reopen
        // dialog 2, the level moves to 2, and the parent's name is kept as fallback text.
        switch (channelLevel) {
            case 0:
                showDialog(2, null, channelTypes);
                break;
            case 1:
                List<Map<String, Object>> channels = BZJson.toMapList(item.get("children"));
                if (BZUtils.isEmpty(channels)) {
                    applyChannel(item);
                } else {
                    showDialog(2, null, channels);
                    channelLevel = 2;
                    channelName = item.get("channel_name").toString();
                }
                break;
            case 2:
                applyChannel(item);
                break;
        }
    }

    private void applyChannel(Map<String, Object> item) {
        // When a key is missing the earlier value is kept. For example, after opening parent "A",
        // a child without channel_name still shows "A".
        if (item.get("channel_id") != null) {
            channelId = BZValue.asInt(item.get("channel_id"));
        }
        if (item.get("channel_name") != null) {
            channelName = item.get("channel_name").toString();
        }
        setTextById(R.id.tv_store_type, channelName);
        dismissDialog(2);
    }


    private void onAreaSelected(Map<String, Object> area, int position) {
        // Position 0 is the header row and does nothing.
        if (position != 0) {
            // Builds areaText with spaces, for example province "P" then city "C" gives "P C".
            // That text heads the next list.
            if (areaText == null) {
                areaText = String.valueOf(area.get("name"));
            } else {
                areaText = areaText + " " + area.get("name");
            }
            // Levels 1 and 2 save the picked code as the id, request the next list with code 2 and
            // advance. Level 3 saves the district, shows areaName and closes the dialog.
            switch (areaLevel) {
                case 1:
                    sendRequest(ApiUrls.baseInfoPath("area/newcity/"
                            + area.get("code")), 0, new BBCRequestParams(), 2);
                    areaLevel = 2;
                    areaName = areaName + area.get("name").toString();
                    provinceId = BZValue.asInt(area.get("code"));
                    break;
                case 2:
                    sendRequest(ApiUrls.baseInfoPath("area/newdistrict/"
                            + area.get("code")), 0, new BBCRequestParams(), 2);
                    areaLevel = 3;
                    areaName = areaName + area.get("name").toString();
                    cityId = BZValue.asInt(area.get("code"));
                    break;
                case 3:
                    if (area.get("code") != null) {
                        districtId = BZValue.asInt(area.get("code"));
                    }
                    if (area.get("name") != null) {
                        areaName = areaName + area.get("name").toString();
                    }
                    setTextById(R.id.tv_store_address, areaName);
                    dismissDialog(1);
                    break;
            }
        }
    }

    // Preselects province, city and district from the user's saved location, one level per response,
    // until the store detail of modify mode has filled them
    private void autoLocateArea(List<Map<String, Object>> areas) {
        // When no user location is saved, the automatic location is switched off.
        Map<String, Object> userInfo = BZPreferenceHelper.read("user_info",
                new String[]{"s_latitude", "s_longitude",
                        "s_province_id", "s_city_id",
                        "s_district_id", "s_province_name",
                        "s_city_name", "s_district_name"});
        if (userInfo != null) {
            // Looks for the saved province name in the province list. A match requests that
            // province's cities with code 7 and moves to stage 1. With no match the chain stops
            // and the address stays empty.
            if (areaStage == 0) {
                String name = areaText = BZValue.asString(userInfo.get("s_province_name"));
                for (Map<String, Object> area : areas) {
                    if (BZValue.asString(area.get("name")).equals(name)) {
                        provinceId = BZValue.asInt(area.get("code"));
                        sendRequest(ApiUrls.baseInfoPath("area/newcity/" + provinceId),
                                0, new BBCRequestParams(), 7);
                        areaStage = 1;
                        break;
                    }
                }
            } else if (areaStage == 1) {
                // Appends the city name with no space, for example "P" and "C" give "PC".
                String name = BZValue.asString(userInfo.get("s_city_name"));
                areaText = areaText + name;
                for (Map<String, Object> area : areas) {
                    if (BZValue.asString(area.get("name")).equals(name)) {
                        cityId = BZValue.asInt(area.get("code"));
                        sendRequest(ApiUrls.baseInfoPath("area/newdistrict/" +
                                cityId), 0, new BBCRequestParams(), 7);
                        areaStage = 2;
                    }
                }
                // When no city matched, looks for a city entry carrying the saved province's name
                // and continues with that one.
                if (cityId == 0) {
                    name = BZValue.asString(userInfo.get("s_province_name"));
                    for (Map<String, Object> area : areas) {
                        if (BZValue.asString(area.get("name")).equals(name)) {
                            cityId = BZValue.asInt(area.get("code"));
                            sendRequest(ApiUrls.baseInfoPath("area/newdistrict/"
                                    + cityId), 0, new BBCRequestParams(), 7);
                            areaStage = 2;
                        }
                    }
                }
            } else {
                // Matches the saved district, shows the built text and clears needLoadArea, which
                // ends the chain.
                String name = BZValue.asString(userInfo.get("s_district_name"));
                areaText = areaText + name;
                for (Map<String, Object> area : areas) {
                    if (BZValue.asString(area.get("name")).equals(name)) {
                        districtId = BZValue.asInt(area.get("code"));
                        setTextById(R.id.tv_store_address, areaText);
                        needLoadArea = false;
                        break;
                    }
                }
            }
        } else {
            needLoadArea = false;
        }
    }

    @Override
    protected void restoreDialog(int id, Dialog dialog, Bundle args, Object data) {
        // Each showDialog call for an open id loads the new list into that dialog's adapter, so
        // the same dialog steps through the levels.
        super.restoreDialog(id, dialog, args, data);
        switch (id) {
            case 1:
                areaAdapter.setData((List<Map<String, Object>>) data, true);
                break;
            case 2:
                channelAdapter.setData((List<Map<String, Object>>) data, true);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_add_store;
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
        protected void convert2(Map<String, Object> item, BZViewHolder viewHolder, int position) {
            Object text = item.get("name");
            if (position == 0) {
                // The header row shows areaText in the theme color, or a placeholder prompt in
                // grey when nothing has been picked. The tv view is hidden on that row and shown
                // on the others.
                boolean empty = isEmptyValue(text);
                if (empty) text = "请选择所在地区";
                viewHolder.setTextColor2(android.R.id.text1, getColor(empty ?
                        R.color.color_999999 : R.color.color_theme));
                viewHolder.setVisibility(R.id.tv, View.GONE);
            } else {
                viewHolder.setTextColor2(android.R.id.text1, getColor(R.color.c_333333));
                viewHolder.setVisibility(R.id.tv, View.VISIBLE);
            }
            viewHolder.setText4(android.R.id.text1, text);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_simple_accessory;
        }
    }

    private class ChannelTypeAdapter extends BZBaseAdapter2<Map<String, Object>> {
        public ChannelTypeAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder viewHolder, int position) {
            viewHolder.setText4(android.R.id.text1, item.get("channel_name"));
            // The second text line appears only when a non-empty description exists.
            if (item.containsKey("description") && !BZUtils.hasEmpty(item.get("description"))) {
                viewHolder.setVisibility(android.R.id.text2, View.VISIBLE);
                viewHolder.setText4(android.R.id.text2, item.get("description"));
            } else {
                viewHolder.setVisibility(android.R.id.text2, View.GONE);
            }
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_simple_accessory;
        }
    }


}
