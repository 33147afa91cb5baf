/*
 * Edits one store staff member or adds a new one, depending on the boolean argument "b_modify". In
 * edit mode openUrl loads the member's detail with request code 3, hides the phone row and reveals
 * a delete action. In add mode the phone field is also required. The position label is picked from
 * a list dialog whose items are fetched once with request code 2, cached in mPositionList, and the
 * picked item's id is kept in mPositionId. Confirm sends an update or add request and delete sends
 * a delete request, all with request code 1, whose success shows the server message and sets
 * RESULT_OK.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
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

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TitleActionProvider;
import com.yc.ycshop.weight.BZListDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPersonFrag extends BZNetFrag implements View.OnClickListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>> {

    public static final String TAG = ModifyPersonFrag.class.getSimpleName();
    /**
     * Dialog id for the position list; the delete confirmation uses the literal id 2 in showDialog
     * and onCreateDialog.
     */
    public final int DIALOG_POSITION = 1;
    /**
     * Built in the constructor and applied in initView together with a 100-character length limit
     * on the name field.
     */
    InputFilter inputFilter;
    private TitleActionProvider mActionProvider;
    private String mUserId;
    private String mStoreId;

    /**
     * Position id sent as "position" on confirm; 0 until the detail reply or a list pick sets it.
     */
    private int mPositionId = 0;
    /**
     * Last picked position label; kept when a picked item has no "work_name", so the label then
     * repeats the earlier choice.
     */
    private String mPositionName;

    private Adapter mAdapter;
    /**
     * Holds the list from the first successful list request; once non-empty, later taps on
     * position_more reopen the dialog without another request.
     */
    private List<Map<String, Object>> mPositionList;

    public ModifyPersonFrag() {
        inputFilter = new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern runs over the whole source, and one disallowed character rejects the
                // entire insertion: pasting "ab!" inserts nothing, not "ab". Returning null keeps
                // the input unchanged.
                Matcher m = pattern.matcher(source);
                if (m.find()) {
                    BZToast.showShort("只能输入汉字,英文，数字");
                    return "";
                }
                return null;
            }
        };
    }

    @Override
    public void initView() {
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn_confirm),
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_theme), 10.0F),
                null, null,
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), 10.0F));

        ((EditText) findViewById(R.id.et_person_name)).setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});

    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        setOnClick(this, R.id.btn_confirm, R.id.position_more);
        // Both ids must be set before openUrl or onClick build a URL or parameters from them.
        mUserId = getArguments().getString("s_user_id");
        mStoreId = getArguments().getString("s_store_id");
        super.initEvent(savedInstanceState);
    }

    @Override
    public int setContentView() {
        return R.layout.lay_store_person_modify;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.title_right_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_right);
        // The provider starts hidden with the text "删除"; openUrl shows it in edit mode, so this
        // method must run before openUrl dereferences mActionProvider.
        mActionProvider = (TitleActionProvider) MenuItemCompat.getActionProvider(menuItem);
        mActionProvider.setVisibility(View.GONE);
        mActionProvider.setIconVisibility(View.VISIBLE);
        mActionProvider.setText("删除");
        mActionProvider.setOnClickListener(0, new TitleActionProvider.OnActionClickListener() {
            @Override
            public void onClicked(int what) {
                // Opens the delete confirmation, whose positive button sends the delete request.
                showDialog(2);
            }
        });
    }

    @Override
    public void openUrl() {
        // The value is unboxed for the test, so it must be a non-null Boolean; the same test
        // chooses the request in onClick.
        if ((Boolean) getArgument("b_modify").get("b_modify")) {
            setFlexTitle("编辑人员信息");
            setViewVisible(R.id.layout_phone, View.GONE);
            mActionProvider.setVisibility(View.VISIBLE);

            // Links the confirm button to the listed fields, with one number per field in array
            // order; edit mode leaves out the phone field because its row is hidden.
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_person_name),
                            (TextView) findViewById(R.id.tv_person_position)},
                    new int[]{2, 2},
                    (View) findViewById(R.id.btn_confirm));

            BBCRequestParams params = new BBCRequestParams();
            // The reply with request code 3 is handled in onConnComplete, which fills the name,
            // the position label and mPositionId.
            openUrl(ApiUrls.shopAppPath("store/user/detail/" + mUserId), 0,
                    params, 3);
        } else {
            setFlexTitle("手动添加人员");
            BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_person_phone),
                            (TextView) findViewById(R.id.et_person_name), (TextView) findViewById(R.id.tv_person_position)},
                    new int[]{11, 2, 2},
                    (View) findViewById(R.id.btn_confirm));
        }
    }

    @Override
    public void onConnComplete(String result, int requestCode, Object[] objArray) {

        // Every reply is checked for code "200" first; any other code shows a network-error toast
        // and returns before any case runs.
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
                // Cached so later taps on position_more skip the request.
                mPositionList = (List<Map<String, Object>>) BZJson.toMap(result).get("result");
                showDialog(DIALOG_POSITION, null, mPositionList);
                break;
            case 3:
                Map<String, Object> dataMap = (Map<String, Object>) BZJson.toMap(result).get("data");
                // A reply without "data" leaves the form empty and mPositionId at its current
                // value.
                if (dataMap == null) return;
                // Storing the id lets confirm work without re-picking, since onClick sends
                // mPositionId, not the label text.
                mPositionId = BZValue.intValue(dataMap.get("position"));
                setText(R.id.et_person_name, dataMap.get("member_name"));
                setText(R.id.tv_person_position, dataMap.get("work_name"));
                break;
        }

    }

    @Override
    public boolean isShowProgress(int i) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                BBCRequestParams params = new BBCRequestParams();
                params.put("member_name", getTextViewText(R.id.et_person_name));
                // In edit mode the phone is not sent; only the add branch includes store_id and
                // phone.
                params.put("position", mPositionId);

                if ((Boolean) getArgument("b_modify").get("b_modify")) {
                    openUrl(ApiUrls.shopAppPath("store/user/update/" + mUserId), 2,
                            params, 1);
                } else {
                    params.put("store_id", mStoreId);
                    params.put("phone", getTextViewText(R.id.et_person_phone));
                    openUrl(ApiUrls.shopAppPath("store/user/add"), params, 1);
                }
                break;
            case R.id.position_more:

                // An empty or missing cache triggers the list request; its reply, with request
                // code 2, opens the same dialog.
                if (mPositionList != null && mPositionList.size() > 0)
                    showDialog(DIALOG_POSITION, null, mPositionList);
                else
                    openUrl(ApiUrls.shopAppPath("shop/work/list"), 0,
                            new BBCRequestParams(), 2);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int which, Bundle args, Object extra) {

        switch (which) {
            case DIALOG_POSITION:
                // The adapter is created with the dialog and held in mAdapter so onPrepareDialog
                // can load items into it; the fragment itself handles row taps.
                BZListDialog addressListDialog = new BZListDialog(getContext()).setAdapter(mAdapter = new Adapter(getContext()));
                addressListDialog.setTitleText("选择职位");
                addressListDialog.setCancelViewVisibility(View.VISIBLE);
                mAdapter.setOnItemClickListener(this);
                return addressListDialog;
            case 2:
                 return new BZAlertDialog(getContext()).setTitle("确定删除该人员?")
                        .setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                            @Override
                            public void onIOSClick(View view, Object o, int i) {
                                // Only the positive button sends the delete, which reuses request
                                // code 1.
                                if (view.getId() == R.id.btn_positive) {
                                    BBCRequestParams params = new BBCRequestParams();
                                    openUrl(ApiUrls.shopAppPath("store/user/delete/" + mUserId), 3
                                            , params, 1);
                                }
                            }
                        });
        }
        return null;
    }


    @Override
    protected void onPrepareDialog(int which, Dialog dialog, Bundle args, Object extra) {
        switch (which) {
            case DIALOG_POSITION:
                // Fills the adapter from the list passed as extra to showDialog, so the cached
                // list and a fresh reply are handled alike.
                mAdapter.insertAll((List<Map<String, Object>>) extra, true);
                break;
        }
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> stringObjectMap, View view, int i, long id, int i1) {
        // Missing keys keep the earlier id or label, so an item changes only the values it
        // carries.
        if (stringObjectMap.get("id") != null)
            mPositionId = BZValue.intValue(stringObjectMap.get("id"));
        if (stringObjectMap.get("work_name") != null)
            mPositionName = stringObjectMap.get("work_name").toString();
        setText(R.id.tv_person_position, mPositionName);
        dismissDialog(DIALOG_POSITION);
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
            Object regionName = item.get("work_name");
            // Each row shows the item's "work_name" in one fixed dark color.
            holder.setTextColor(android.R.id.text1, getColor(R.color.c_333333));
            holder.setText(android.R.id.text1, regionName);
        }
    }
}
