/*
 * Shows one store's addresses as a paged list on top of BaseStoreStickyHeaderList, which this
 * class supplies with the URL, request parameters, row layout and empty message. Each row is drawn
 * from its response map. With owner flag 0 the rows are read-only. Any other value lets a row tap
 * open a yes/no dialog, and only the value 1 also shows an edit button. Confirming the dialog
 * posts a toggled is_default value for that address and then reloads the list in the background.
 */
package com.yc.ycshop.own.store;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.BZFragment;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.net.OpenNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.Map;

public class StoreAddressFrag extends BaseStoreStickyHeaderList {
    /**
     * Read from the s_store_id argument in initEvent, then used in the list URL and in the add
     * screen's arguments.
     */
    protected String mStoreId;

    @Override
    public void initView() {
        super.initView();
        setText(R.id.bt_add_store, "新增地址");
        // The keys match the "now" and "other" lists that StoreManager.fillList reads from its own
        // response, and the labels below follow the same order.
        loadArr = new String[]{"now", "other"};
        showString = new String[]{"默认地址", "其他地址"};
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        // Set before super.initEvent so mStoreId is already filled if the base class builds the
        // URL during that call.
        mStoreId = getArguments().getString("s_store_id");
        super.initEvent(savedInstanceState);
    }

    @Override
    protected BBCRequestParams getRequestParams() {
        BBCRequestParams bbcRequestParams = new BBCRequestParams();
        // Reads the argument again instead of using mStoreId, but both hold the same value; ten
        // rows are asked for per page.
        bbcRequestParams.put("store_id", getArguments().getString("s_store_id"));
        bbcRequestParams.put("page", mLoadParams.getCurrentPage());
        bbcRequestParams.put("pre_page", "10");
        return bbcRequestParams;
    }

    @Override
    protected int getRequestMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.shopAppPath("store/address/list/" + mStoreId);
    }

    /**
     * Starts the add screen through the parent fragment with request code 10, so the parent must
     * be a BZFragment or the cast throws; StoreAllDetailFrag passes such results on to its current
     * tab.
     */
    @Override
    protected void onAddClick() {
        ((BZFragment) getParentFragment()).startFragmentForResult(new ModifyStoreAddressFrag().setArgument(new String[]{"s_store_id"}, new Object[]{mStoreId}), 10);
    }

    @NonNull
    @Override
    protected String getEmptyMessage() {
        return "暂无地址信息";
    }

    @Override
    protected void convertItem(final Map<String, Object> map, Holder holder, int i) {
        // header_id 0 marks the default address with the selected icon, and every other value gets
        // the unselected one.
        if (BZValue.intValue(map.get("header_id")) == 0) {
            ((ImageView) holder.getView(R.id.select_radio_address)).setImageDrawable(getDrawable(R.drawable.ico_select));
        } else
            ((ImageView) holder.getView(R.id.select_radio_address)).setImageDrawable(getDrawable(R.drawable.ico_select_no));
        // Flag 0 hides the radio and clears the row listener, so a reused holder keeps no click
        // from an owner row.
        if (mIsOwner == 0) {
            holder.setVisibility(R.id.select_radio_address, View.GONE);
            holder.setOnClickListener(holder.getContentView(), null);
        } else {
            holder.setVisibility(R.id.select_radio_address, View.VISIBLE);
            holder.setOnClickListener(holder.getContentView(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(DIALOG_CHANGE, null, map);
                }
            });
        }

        holder.setText(R.id.tv_address_name, map.get("address"));
        // Edit needs exactly 1, so a flag of 2 shows the radio but hides edit; request code 11
        // separates editing from adding.
        if (mIsOwner == 1) {
            holder.setVisibility(R.id.layout_edit, View.VISIBLE);
            holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BZFragment) getParentFragment()).startFragmentForResult(
                            new ModifyStoreAddressFrag().setArgument(
                                    new String[]{"b_modify", "s_store_id", "s_address_id"},
                                    new Object[]{true, getArguments().getString("s_store_id"), map.get("id")}), 11);
                }
            });
        } else {
            holder.setVisibility(R.id.layout_edit, View.GONE);
            holder.setOnClickListener(R.id.layout_edit, null);
        }

    }


    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_store_address_list_item;
    }

    private final int DIALOG_CHANGE = 1;

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        switch (id) {
            case DIALOG_CHANGE:
                return new BZAlertDialog(getContext())
                        .setImageTitle(R.drawable.ic_dialog_change, (int) ScreenInfo.dip2Px(54f), (int) ScreenInfo.dip2Px(54f))
                        .setMessage("您是否要切换地址?")
                        .setOnIOSAlertClickListener(new OnStoreChangeListener());

        }
        return null;
    }

    /**
     * The tag is set on each prepare rather than at creation, so a dialog built once still gives
     * the listener the row map of the latest tap.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
        ((BaseDialog) dialog).setTag(tag);
        BZAlertDialog bzAlertDialog = null;
        if (dialog instanceof BZAlertDialog) {
            bzAlertDialog = (BZAlertDialog) dialog;
        }
        switch (id) {
            case DIALOG_CHANGE:
                if (bzAlertDialog != null) {
                    bzAlertDialog.setPositiveText("是");
                    bzAlertDialog.setNegativeText("否");
                }
                break;
        }
    }

    /**
     * Only the positive button acts. It flips is_default, so "1" becomes "0" and anything else,
     * even a missing value, becomes "1". On success the list reloads, and on error nothing
     * changes.
     */
    private class OnStoreChangeListener implements BZAlertDialog.OnIOSAlertClickListener {
        @Override
        public void onIOSClick(View view, Object tag, int position) {
            switch (view.getId()) {
                case R.id.btn_positive:
                    BBCRequestParams bbcRequestParams = new BBCRequestParams();
                    Map<String, Object> map = (Map<String, Object>) tag;
                    String isDefault = (String) map.get("is_default");
                    if ("1".equals(isDefault)) {
                        isDefault = "0";
                    } else {
                        isDefault = "1";
                    }
                    bbcRequestParams.put("store_id", map.get("store_id"));
                    bbcRequestParams.put("id", map.get("id"));
                    bbcRequestParams.put("is_default",isDefault);
                    OpenNet.create(StoreAddressFrag.this, 2, new RequestListener() {
                        @Override
                        public void onRequestComplete(String result, int resultCode, RequestParams params, Object... tag) {
                            backgroundRefresh();
                        }

                        @Override
                        public void onRequestError(String errorMsg, int errorCode, Object... tag) {

                        }
                    }).showProgress().openUrl(ApiUrls.shopAppPath("store/address/set/default"), bbcRequestParams);
                    break;
            }
        }
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

}
