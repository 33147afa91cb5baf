/*
 * Adds a member to a store or edits an existing one: a name, a position picked from a bottom-list
 * dialog and, in add mode, a phone number, then posted to the add or update endpoint. The
 * "b_modify" argument selects the mode. Edit mode loads the member's detail under request code 3,
 * hides the phone row and shows the delete action. The position list is fetched under request code
 * 2, cached in positionList and shown in dialog 1; a tap stores the chosen id in selectedPosition,
 * which the save sends. Save and delete both answer with request code 1, which toasts the message
 * and finishes with result -1.
 */
package com.yc.ycshop.own.store;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TitleActionProvider;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorePersonModifyFragment extends BaseRequestFragment implements View.OnClickListener, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    public static final String TAG = "c";
    private PositionAdapter positionAdapter;
    /**
     * Dialog id of the position picker, used as the case label in createDialog and for showing,
     * restoring and dismissing the picker.
     */
    public final int type = 1;
    /**
     * Name of the last picked position, shown in the position field.
     */
    private String workName;
    private String userId;
    private String storeId;
    private TitleActionProvider actionProvider;
    /**
     * Positions from the first successful fetch; later taps reuse this list without a new request.
     */
    private List<Map<String, Object>> positionList;
    /**
     * Position id sent on save. It starts at 0 and is set from the member's detail in edit mode
     * and from each pick.
     */
    private int selectedPosition = 0;

    @Override
    public void initViews() {
        // 按钮颜色
        UltimateViewHelper.setStateBackground(findView(R.id.btn_confirm), UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_theme), 10.0F), null, null,
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_bbbbbb), 10.0F));
        // 名称输入过滤
        EditText editText = (EditText) findView(R.id.et_person_name);
        // The character filter runs before the 100-character length cap on each edit.
        editText.setFilters(new InputFilter[]{digitsFilter,new InputFilter.LengthFilter(100)});
    }

    @Override
    public void onViewCreated(Bundle view) {
        setOnClickListeners(this, new int[]{R.id.btn_confirm, R.id.position_more});
        Bundle bundle = getArguments();
        userId = bundle.getString("s_user_id");
        storeId = bundle.getString("s_store_id");
        super.onViewCreated(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.title_right_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        actionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(item);
        actionProvider.setVisibility(View.GONE);
        actionProvider.setIconVisibility(View.VISIBLE);
        actionProvider.setText("删除");
        actionProvider.setOnClickListener(0, new TitleActionProvider.OnActionClickListener() {
            @Override
            public void onClicked(int index) {
                showDialog(2);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        Map<String, Object> people = getArgumentMap(new String[]{"b_modify"});
        if ((Boolean) people.get("b_modify")) {//编辑成员
            setTitle("编辑人员信息");
            setViewVisibility(R.id.layout_phone, View.GONE);
            // Only an existing member can be deleted, so the delete action shows in edit mode
            // only.
            actionProvider.setVisibility(View.VISIBLE);
            // Edit mode gates the button on name and position only, because the phone row is
            // hidden. Each field pairs with the number at its index.
            ViewUtils.bindEnableState(new TextView[]{(TextView) findView(R.id.et_person_name),
                    (TextView) findView(R.id.tv_person_position)}, new int[]{2, 2}, findView(R.id.btn_confirm));

            BBCRequestParams params = new BBCRequestParams();
            sendRequest(ApiUrls.shopAppPath("store/user/detail/" + userId), 0, params, 3);
        } else {//手动添加
            setTitle("手动添加人员");
            // Add mode also gates the button on the phone field, which is paired with 11.
            ViewUtils.bindEnableState(new TextView[]{(TextView) findView(R.id.et_person_phone),
                    (TextView) findView(R.id.et_person_name),(TextView) findView(R.id.tv_person_position)}, new int[]{11, 2, 2},
                    findView(R.id.btn_confirm));
        }
    }

    @Override
    public void handleResponse(String html, int requestCode, Object[] params) {
        // A non-200 code toasts a network error and returns, so no state below changes.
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
                Map<String, Object> map2 = BZJson.parse(html);
                // The position list is read from the "result" key, unlike the member detail, which
                // is read from "data".
                positionList = (List<Map<String, Object>>) map2.get("result");
                showDialogWithData(type, null, positionList);
                break;
            case 3:
                Map<String, Object> map3 = BZJson.parse(html);
                Map<String, Object> shopInfo = (Map<String, Object>) map3.get("data");
                // A detail without "data" leaves the form as it is.
                if (shopInfo == null)
                    return;
                // Keeps the member's current position as the value to send, so saving without a
                // new pick leaves it unchanged.
                selectedPosition = BZValue.toInt(shopInfo.get("position"));
                setViewText(R.id.et_person_name, shopInfo.get("member_name"));
                setViewText(R.id.tv_person_position,shopInfo.get("work_name"));
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lay_store_person_modify;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_more:
                // A non-empty cache is shown directly; a missing or empty list triggers a fresh
                // fetch.
                if (positionList != null && positionList.size() > 0) {
                    showDialogWithData(type, null, positionList);
                } else {
                    sendRequest(ApiUrls.shopAppPath("shop/work/list"), 0, new BBCRequestParams(), 2);
                }
                break;
            case R.id.btn_confirm:
                BBCRequestParams params = new BBCRequestParams();
                params.put("member_name", getViewText(R.id.et_person_name));
                // Both modes send the name and position. Only add mode adds the store id and the
                // phone, because the phone row is hidden when editing.
                params.put("position", selectedPosition);
                if ((Boolean) getArgumentMap(new String[]{"b_modify"}).get("b_modify")) {//修改成员
                    sendRequest(ApiUrls.shopAppPath("store/user/update/" + userId), 2, params, 1);
                } else {//手动添加
                    params.put("store_id", storeId);
                    params.put("phone", getViewText(R.id.et_person_phone));
                    sendRequest(ApiUrls.shopAppPath("store/user/add"), params, 1);
                }
                break;
        }
    }

    @Override
    protected Dialog createDialog(int id, Bundle args, Object params) {
        switch (id) {
            case type:
                ListBottomDialog positionDialog = new ListBottomDialog(getContext())
                        .setAdapter(positionAdapter = new PositionAdapter(getContext()));
                positionDialog.setTitle("选择职位");
                positionDialog.setNegativeVisibility(View.VISIBLE);
                positionAdapter.setOnItemClickListener(this);
                return positionDialog;
            case 2:
                return new BZAlertDialog(getContext())
                        .setTitleText("确定删除该人员?")
                        .setOnDialogClickListener(new BZAlertDialog.DialogClickListener() {
                            @Override
                            public void onDialogClick(View view, Object params, int button) {
                                if (view.getId() == R.id.btn_positive) {
                                    BBCRequestParams params2 = new BBCRequestParams();
                                    // A confirmed delete reuses request code 1, so on success it
                                    // toasts and closes the screen the same way a save does.
                                    sendRequest(ApiUrls.shopAppPath("store/user/delete/" + userId), 3, params2, 1);
                                }
                            }
                        });
        }
        return null;
    }

    @Override
    protected void restoreDialog(int requestCode, Dialog dialog, Bundle args, Object params) {
        if (requestCode == type) {
            positionAdapter.setData((List<Map<String, Object>>) params, true);
        }
    }

    @Override
    public boolean shouldShowDialog(int id) {
        return true;
    }

    //点击,单选
    @Override
    public void onItemClick2(Map<String, Object> data, View view, int position, long id, int viewType) {
        // A missing "id" or "work_name" keeps the earlier value, so the sent id and the shown name
        // can stay on an earlier pick.
        if (data.get("id") != null) {
            selectedPosition = BZValue.toInt(data.get("id"));
        }
        if (data.get("work_name") != null) {
            workName = data.get("work_name").toString();
        }
        setViewText(R.id.tv_person_position, workName);
        dismissDialog(type);
    }

    //职位
    private class PositionAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public PositionAdapter(Context context) {
            super(context);
        }

        @Override
        protected void convert2(Map<String, Object> data, BZViewHolder viewHolder, int position) {
            Object text = data.get("work_name");
            viewHolder.setTextColor2(android.R.id.text1, getResColor(R.color.c_333333));
            viewHolder.setText4(android.R.id.text1, text);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.lay_simple_accessory;
        }
    }

    /**
     * 输入过滤
     */
    InputFilter digitsFilter = new InputFilter() {
        // Matches any character that is not an ASCII letter, a digit, an underscore or a CJK
        // ideograph in the range U+4E00 to U+9FA5.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Only the incoming source is checked. Example: typing "a" finds no match and returns
            // null, so the text is kept as typed; pasting "ab!" finds "!" and returns "", so the
            // whole paste is dropped, not just the bad character.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                BZToast.show("只能输入汉字,英文，数字");
                return "";
            }
        }
    };
}
