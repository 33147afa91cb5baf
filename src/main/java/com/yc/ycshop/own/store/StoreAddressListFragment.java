/*
 * Shows a store's addresses as a list split into a default-address section and an other-addresses
 * section, fetched page by page from the store's address endpoint. It lets the user mark an
 * address as default, or open StoreAddressModifyFragment to add or edit one. The store id comes
 * from the "s_store_id" argument and feeds both the request URL and the child screens. Tapping a
 * row opens confirmation dialog 1 carrying that row's map, and the dialog's listener sends a
 * set-default request and refreshes the list when it answers. The inherited ownerState decides
 * whether rows can be tapped and edited.
 */
package com.yc.ycshop.own.store;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.BaseFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.request.RequestBuilder;
import com.yc.ycshop.utils.request.RequestCallback;

import java.util.Map;

public class StoreAddressListFragment extends StoreListFragment {
    protected String storeId;
    protected final int pageType = 1;

    @Override
    protected void convert(Object data, ViewHolderApi holder, int position) {
        bindItem((Map<String, Object>) data, holder, position);
    }

    @Override
    public void initViews() {
        super.initViews();
        setViewText(R.id.bt_add_store, "新增地址");
        // The two arrays are given in matching order: "now" goes with the default-address heading
        // and "other" with the other-addresses heading.
        keys = new String[]{"now", "other"};
        headerTitles = new String[]{"默认地址", "其他地址"};
    }

    @Override
    public void onViewCreated(Bundle bundle) {
        Bundle bundle2 = getArguments();
        // storeId is set before delegating to the base class, so it is already in place for
        // getRequestUrl, which appends it to the path.
        storeId = bundle2.getString("s_store_id");
        super.onViewCreated(bundle);
    }

    @Override
    protected BBCRequestParams getRequestParams() {
        BBCRequestParams params = new BBCRequestParams();
        params.put("store_id", getArguments().getString("s_store_id"));
        // The page number comes from the inherited pager, and the page size is fixed at 10 under
        // the key "pre_page".
        params.put("page", pager.getPage());
        params.put("pre_page", "10");
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.shopAppPath("store/address/list/" + storeId);
    }

    //跳转到新增地址
    @Override
    protected void onAddStoreClick() {
        BaseFragment parent = (BaseFragment) getParentFragment();
        StoreAddressModifyFragment f = new StoreAddressModifyFragment();
        // Adding uses request code 10, while edits opened from a row use 11, so the two launches
        // carry different codes.
        parent.startForResult(f.withArguments(new String[]{"s_store_id"}, new Object[]{storeId}), 10);
    }

    protected void bindItem(final Map<String, Object> item, ViewHolderApi holder, int position) {
        // A "header_id" of 0 gets the selected icon; any other value gets the unselected one.
        if (BZValue.toInt(item.get("header_id")) == 0) {
            ImageView accessory = (ImageView) holder.findView(R.id.select_radio_address);
            accessory.setImageDrawable(getResDrawable(R.drawable.ico_select));
        } else {
            ImageView accessory = (ImageView) holder.findView(R.id.select_radio_address);
            accessory.setImageDrawable(getResDrawable(R.drawable.ico_select_no));
        }
        // An ownerState of 0 hides the radio and clears the row listener, and any other value
        // shows it and makes the whole row open the switch dialog for this item. Both branches set
        // the listener, so a reused row never keeps the handler of an earlier item.
        if (ownerState == 0) {
            holder.setVisibility(R.id.select_radio_address, View.GONE);
            holder.setOnClickListener(holder.getItemView(), null);
        } else {
            holder.setVisibility(R.id.select_radio_address, View.VISIBLE);
            holder.setOnClickListener(holder.getItemView(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogWithData(1, null, item);
                }
            });
        }
        holder.setText4(R.id.tv_address_name, item.get("address"));
        // The edit button appears only for ownerState 1 and opens the modify screen in edit mode
        // with this address id under request code 11. Otherwise it is hidden and its listener
        // cleared, for the same reuse reason.
        if (ownerState == 1) {
            holder.setVisibility(R.id.layout_edit, View.VISIBLE);
            holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseFragment parent = (BaseFragment) getParentFragment();
                    StoreAddressModifyFragment f = new StoreAddressModifyFragment();
                    parent.startForResult(f.withArguments(new String[]{"b_modify", "s_store_id", "s_address_id"}, new Object[]{true, getArguments().getString("s_store_id"), item.get("id")}), 11);
                }
            });
        } else {
            holder.setVisibility(R.id.layout_edit, View.GONE);
            holder.setOnClickListener(R.id.layout_edit, (View.OnClickListener) null);
        }
    }

    @Override
    protected int getRequestCode() {
        return 0;
    }

    @Override
    public int getListItemLayoutId(int viewType) {
        return R.layout.lay_store_address_list_item;
    }

    @Override
    protected Dialog createDialog(int id, Bundle bundle, Object params) {
        switch (id) {
            case 1:
                // Dialog 1 asks whether to switch address; its listener gets the row map that
                // restoreDialog stores on the dialog.
                return new BZAlertDialog(getContext())
                        .setIcon(R.drawable.ic_dialog_change, (int) ScreenInfo.dpToPx(54.0F), (int) ScreenInfo.dpToPx(54.0F))
                        .setMessageText("您是否要切换地址?")
                        .setOnDialogClickListener(new SetDefaultClickListener());
        }
        // Any other id gets no dialog.
        return null;
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected void restoreDialog(int requestCode, Dialog dialog, Bundle bundle, Object params) {
        ((BaseDialog) dialog).setData(params);
        // Storing params (the tapped row's map) on the dialog is what lets SetDefaultClickListener
        // receive the item as its params argument.
        BZAlertDialog dialog_confirm22 = dialog instanceof BZAlertDialog ? (BZAlertDialog) dialog : null;
        if (requestCode == 1 && dialog_confirm22 != null) {
            dialog_confirm22.setPositiveText("是");
            dialog_confirm22.setNegativeText("否");
        }
    }

    @NonNull
    @Override
    protected String getEmptyText() {
        return "暂无地址信息";
    }

    private class SetDefaultClickListener implements BZAlertDialog.DialogClickListener {
        @Override
        public void onDialogClick(View view, Object params, int button) {
            // Only the positive button acts; any other view does nothing here.
            if (view.getId() != R.id.btn_positive) {
                return;
            }
            // 设置默认请求
            BBCRequestParams p = new BBCRequestParams();
            final Map<String, Object> item = (Map<String, Object>) params;
            // Sends the opposite of the current flag: an item with is_default "1" sends "0", and
            // anything else, including a missing value, sends "1".
            String isDefault = "1".equals((String) item.get("is_default")) ? "0" : "1";
            p.put("store_id", item.get("store_id"));
            p.put("id", item.get("id"));
            p.put("is_default", isDefault);

            RequestBuilder.create(StoreAddressListFragment.this, 2, new RequestCallback() {

                @Override
                public void onResponse(String response, int requestCode, RequestParams requestParams, Object... objects) {
                    // Only the variant that carries the request params is used, and it reloads the
                    // list so the sections show the new default whatever the body holds.
                    startRefreshing();
                }

                @Override
                public void onResponse(String response, int requestCode, Object... objects) {
                }

            }).withLoading().execute(ApiUrls.shopAppPath("store/address/set/default"), p);
        }
    }


}
