/*
 * Lists the user's stores under two sticky headers, with the current store under header 0 and the
 * others under header 1, paging ten at a time through LoadMoreDelegate. Tapping a row that is not
 * current asks for confirmation, then posts its id to the change-store path and reloads. Each
 * row's four sections open StoreAllDetailFrag on a matching tab. The add button opens
 * AddStoreFrag, and any result of RESULT_OK triggers a background reload.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderListAdapter;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.quavitec.bzframeworkui.BZStickyHeaderListFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.utils.net.OpenNet;
import com.yc.ycshop.utils.net.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreManager extends BZStickyHeaderListFrag<StickyHeaderListAdapter<Map<String, Object>>, Map<String, Object>> implements OnRefreshListener, View.OnClickListener, ReloadStickyHeaderListView.OnLoadMoreListener {
    /**
     * Page counter: onLoadMore advances it before requesting, requestData sends its current page,
     * and onRefresh hands paging to refreshData.
     */
    private LoadMoreDelegate mLoadParams = new LoadMoreDelegate();

    @Override
    public int setContentView() {
        return R.layout.lay_store_manager;
    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("管理门店");
    }

    @Override
    public void initView() {
        super.initView();
        getStickyHeaderListView().setVerticalScrollBarEnabled(false);
        setCanInertiaLoad(true);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setBackgroundColor(getColor(R.color.color_fafafa));
        setListBackgroundColor(getColor(R.color.color_fafafa));
        setOnClick(this, R.id.bt_add_store);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_store:
                // Request code 10 is not checked on return, because onActivityResult reloads for
                // any code once the result is RESULT_OK.
                startFragmentForResult(new AddStoreFrag().setArgument(new String[]{"b_add_by_user"}, new Object[]{true}), 10);
                break;
        }
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);
        View emptyView = getEmptyView();
        setText(emptyView.findViewById(R.id.tv_empty), "暂无门店");
        BZImageLoader.getInstance().loadImage(R.drawable.ic_empty_message,
                (ImageView) emptyView.findViewById(R.id.iv_empty),
                BZImageLoader.LoadType.DRAWABLE);
    }

    @Override
    protected int getHeaderItemViewRes() {
        return R.layout.lay_store_list_header_item;
    }

    @Override
    protected long genHeaderId(Map<String, Object> map, int i) {
        // Rows with the same header_id share one sticky header, using the 0 and 1 values that
        // fillList assigns.
        return BZValue.intValue(map.get("header_id"));
    }

    @Override
    protected void convertHeaderItem(Map<String, Object> map, Holder holder, int i) {
        holder.setText(android.R.id.text1, map.get("header_name"));
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_store_list_item;
    }

    @Override
    protected void convertItem(final Map<String, Object> map, Holder holder, int i) {
        int id = BZValue.intValue(map.get("header_id"));
        int isOwner = BZValue.intValue(map.get("is_owner"));
        // The current store gets the selected icon and no switch action, and every other row opens
        // the switch dialog with its store id as the tag.
        if (id == 0) {
            ((ImageView) holder.getView(R.id.select_radio_shop)).setImageDrawable(getDrawable(R.drawable.ico_select));
            holder.setOnClickListener(R.id.layout_info, null);
        } else {
            ((ImageView) holder.getView(R.id.select_radio_shop)).setImageDrawable(getDrawable(R.drawable.ico_select_no));
            holder.setOnClickListener(R.id.layout_info, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(DIALOG_CHANGE, null, map.get("id"));
                }
            });
        }
        holder.setText(R.id.tv_name, map.get("store_name"));
        holder.setText(R.id.tv_address, map.get("store_address"));

        // The four sections open StoreAllDetailFrag in OwnAct at tabs 0 to 3: information,
        // address, staff (from layout_edit) and orders, each passing the store id and is_owner.
        holder.setOnClickListener(R.id.layout_detail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                        "i_position", "s_store_id", "s_is_owner"}, new Object[]{"key_ultimate_frag_jump", StoreAllDetailFrag.class, 0, map.get("id"), map.get("is_owner")}, false);
            }
        });
        holder.setOnClickListener(R.id.layout_address, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                        "i_position", "s_store_id", "s_is_owner"}, new Object[]{"key_ultimate_frag_jump", StoreAllDetailFrag.class, 1, map.get("id"), map.get("is_owner")}, false);
            }
        });
        holder.setOnClickListener(R.id.layout_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                        "i_position", "s_store_id", "s_is_owner"}, new Object[]{"key_ultimate_frag_jump", StoreAllDetailFrag.class, 2, map.get("id"), map.get("is_owner")}, false);
            }
        });
        holder.setOnClickListener(R.id.layout_order, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class",
                        "i_position", "s_store_id", "s_is_owner"}, new Object[]{"key_ultimate_frag_jump", StoreAllDetailFrag.class, 3, map.get("id"), map.get("is_owner")}, false);
            }
        });
    }

    @Override
    public void openUrl() {
        // The first load runs as a refresh, so it shows progress and replaces the list.
        requestData(false);
    }

    /**
     * Responses from requestData go to its own RequestListener rather than here.
     */
    @Override
    public void onConnComplete(String result, int requestCode, Object... tag) {

    }

    @Override
    public void onRefresh() {
        mLoadParams.refreshData(this);
    }

    @Override
    public void onLoadMore() {
        BZLogger.e("onLoadMore");
        mLoadParams.setPagePlus();
        requestData(true);
    }

    /**
     * 请求数据
     */
    private void requestData(final boolean isLoadMore) {
        BBCRequestParams bbcRequestParams = new BBCRequestParams();
        bbcRequestParams.put("page", mLoadParams.getCurrentPage());
        bbcRequestParams.put("pre_page", "10");
        // isLoadMore is passed as the last openUrl argument and returns as tag[0], which both
        // callbacks read, and without that tag they do nothing. Progress is shown only for
        // refreshes.
        OpenNet.create(this, 1, new RequestListener() {
            @Override
            public void onRequestComplete(String result, int resultCode, RequestParams params, Object... tag) {
                if (tag != null && tag.length > 0 && tag[0] != null) {
                    boolean isLoadMore = (boolean) tag[0];
                    fillList(result, isLoadMore);
                }
            }

            @Override
            public void onRequestError(String errorMsg, int errorCode, Object... tag) {
                if (tag != null && tag.length > 0 && tag[0] != null) {
                    boolean isLoadMore = (boolean) tag[0];
                    // A failed load-more calls onLoadMoreError, while a failed refresh only calls
                    // onRefreshComplete and leaves the old rows.
                    if (isLoadMore) {
                        onLoadMoreError();
                    } else {
                        onRefreshComplete();
                    }
                }
            }
        }).showProgress(!isLoadMore).openUrl(ApiUrls.shopAppPath("store/lists"), 0, bbcRequestParams, isLoadMore);

    }

    /**
     * Both data.now and data.other must be lists. The current store is taken only on a refresh, so
     * later pages never repeat it.
     */
    protected void fillList(String result, boolean isLoadMore) {
        Map<String, Object> data = (Map<String, Object>) BZJson.toMap(result).get("data");
        List<Map<String, Object>> now = (List<Map<String, Object>>) data.get("now");
        List<Map<String, Object>> other = (List<Map<String, Object>>) data.get("other");
        List<Map<String, Object>> itemData = new ArrayList<>();
        // Example: a refresh with now [A] and other [B, C] gives A under header 0, then B and C
        // under header 1; if now is empty, only B and C appear.
        if (!isLoadMore && now.size() > 0) {
            Map<String, Object> ownMap = now.get(0);
            ownMap.put("header_name", "当前门店");
            ownMap.put("header_id", 0);
            itemData.add(ownMap);
        }
            for (Map<String, Object> map : other) {
                map.put("header_name", "其他门店");
                map.put("header_id", 1);
                itemData.add(map);
            }         if (isLoadMore) {
            // The end of paging depends only on other: a load-more page with no other stores calls
            // onLoadMoreOver and inserts nothing, and a non-empty one is appended.
            if (other.size() == 0) {
                onLoadMoreOver();
            } else {
                onLoadMoreComplete();
                insertAllData(itemData);
            }
        } else {
            // A refresh clears the old rows first, so the list then holds only this response.
            onRefreshComplete();
            clearData();
            insertAllData(itemData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            backgroundRefresh();
    }

    private final int DIALOG_CHANGE = 1;

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        switch (id) {
            case DIALOG_CHANGE:
                return new BZAlertDialog(getContext())
                        .setImageTitle(R.drawable.ic_dialog_change, (int) ScreenInfo.dip2Px(54f), (int) ScreenInfo.dip2Px(54f))
                        .setMessage("您是否要切换店铺?")
                        .setOnIOSAlertClickListener(new OnStoreChangeListener());

        }
        return null;
    }

    /**
     * Setting the tag on each prepare gives the listener the most recently tapped store id, even
     * when the dialog object is reused.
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
     * Only the positive button acts: it posts the tagged store id to the change-store path and
     * reloads on success, while an error leaves the list unchanged.
     */
    private class OnStoreChangeListener implements BZAlertDialog.OnIOSAlertClickListener {
        @Override
        public void onIOSClick(View view, Object tag, int position) {
            switch (view.getId()) {
                case R.id.btn_positive:
                    BBCRequestParams bbcRequestParams = new BBCRequestParams();
                    bbcRequestParams.put("store_id", tag);
                    OpenNet.create(StoreManager.this, 2, new RequestListener() {
                        @Override
                        public void onRequestComplete(String result, int resultCode, RequestParams params, Object... tag) {
                            backgroundRefresh();
                        }

                        @Override
                        public void onRequestError(String errorMsg, int errorCode, Object... tag) {

                        }
                    }).showProgress().openUrl(ApiUrls.shopAppPath("store/change_store"), bbcRequestParams);
                    break;
            }
        }
    }

}
