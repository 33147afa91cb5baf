/*
 * Shows the shops the user follows as a paged list, ten per page from user/attention/shops, with
 * an edit mode that reveals an unfollow button on each row. Page replies arrive in onConnComplete
 * under flag 0, which fills or clears the list and enables the single menu item only while rows
 * exist. Tapping a row opens that shop's index page in ShoppingAct, and returning from it triggers
 * a background refresh. Unfollowing goes through showDialog, whose tag carries the shop id into
 * onPrepareDialog; onIOSClick then sends the request under flag 1, and its reply refreshes the
 * list again.
 */
package com.yc.ycshop.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopCollectionFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>, BZAlertDialog.OnIOSAlertClickListener {
    /**
     * Next page to request; each successful non-empty reply advances it, so after the first page
     * arrives loadMore asks for page 2.
     */
    private int mPage = 1;
    /**
     * When true, every row shows its unfollow button; only toggleEditType flips it, and rows
     * change only after a rebind through notifyDataSetChanged.
     */
    private boolean mEditType = false;

    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder bzRecycleHolder, int position) {

        bzRecycleHolder.setImageViewByAddress(map.get("avatar"), R.id.shop_img, BZImageLoader.LoadType.HTTP);
        bzRecycleHolder.setText(R.id.shop_name, map.get("shop_name"));
        bzRecycleHolder.setText(R.id.shop_desc, map.get("shop_info"));
        // Visibility is set on both branches because holders are recycled, and a holder last bound
        // in edit mode would otherwise keep its button.
        if (mEditType) {
            bzRecycleHolder.getView(R.id.btn).setVisibility(View.VISIBLE);
        } else {
            bzRecycleHolder.getView(R.id.btn).setVisibility(View.GONE);
        }
        bzRecycleHolder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 1 with the shop id as tag; onPrepareDialog stores the tag on the
                // dialog so onIOSClick can read it back.
                showDialog(1, null, map.get("shop_id"));
            }
        });
    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("关注店铺");
    }

    @Override
    protected void initEvent(Bundle bundle) {
        super.initEvent(bundle);
        setResultCode(Activity.RESULT_OK);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setOnItemClickListener(this);
        getRecyclerView().setBackgroundColor(getColor(R.color.color_f0f0f0));
        // Removes the list's current item decoration so rows sit directly on the grey background
        // set just above.
        UltimateMaterialRecyclerView view = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
        view.removeCurrentItemDecoration();
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_collectionshop_item;
    }

    @Override
    public void openUrl() {
        // Requests page mPage with 10 rows per page; the final 0 is the flag that routes the reply
        // to the first case of onConnComplete.
        openUrl(ApiUrls.baseInfoPath("user/attention/shops"),
                0,
                new BBCRequestParams(new String[]{"pre_page", "page"}, new String[]{10 + "", mPage + ""}).confitMark(),
                0);
    }


    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Uses mPage as already advanced by the last successful page, so no increment is needed
        // here.
        openUrl();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 fetches the first page again, and the reply then clears the old rows
        // before inserting.
        mPage = 1;
        openUrl();
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> ob, View view, int position, long id, int type) {
        // Started for result with request code 1 so that returning from the shop page reaches
        // onActivityResult.
        startActivityForResult(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"}, new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, ob.get("shop_id")}, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Refreshes for any request or result code, so a follow change made on the shop page shows
        // up here.
        backgroundRefresh();
    }

    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        switch (flag) {
            case 0:
                Map<String, Object> data = BZJson.toMap(result);
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("data");
                // An empty page either ends a refresh, leaving the list empty, or ends a
                // load-more, which is reported as an error to stop further paging.
                if (BZUtils.isCollectionEmpty(list)) {

                    if (isRefreshEnable() && isRefresh()) {
                        onRefreshComplete();
                        clearData();
                    } else {
                        getUltimateRecycler().onLoadMoreError(null);
                    }

                } else {
                    // A refresh reply restarts numbering, so the increment below lands on 2, the
                    // next page to request.
                    if (isRefresh()) {
                        mPage = 1;
                        onRefreshComplete();
                        clearData();
                    }
                    // Page 1 also clears on a plain first load, so repeated first-page replies do
                    // not duplicate rows.
                    if (mPage == 1) {
                        clearData();
                    }
                    mPage++;
                    insertAllData(list);
                }
                // Menu item 0 is the edit item added in onCreateOptionsMenu; it stays disabled
                // while the list is empty.
                boolean enable = !BZUtils.isCollectionEmpty(getAdapter().getAdapterData());
                getFlexibleBar().getMenu().getItem(0).setEnabled(enable);
                if (!enable) {
                    // Setting true before the toggle makes edit mode end up off with the title
                    // back to 编辑, whatever the mode was before.
                    mEditType = true;
                    toggleEditType();
                    getAdapter().notifyDataSetChanged();
                }
                break;
            case 1:
                // Reply to an unfollow request: reloading drops the unfollowed shop from the list.
                backgroundRefresh();
                break;
            case 4:
                // The flag 4 reply shows the add-to-cart success toast and posts event 74040
                // addressed by ShoppingCartFrag's simple name.
                BZToast.showShort("加入购物车成功");
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {

        // The same confirm dialog serves every id; the shop to unfollow is attached later by
        // onPrepareDialog.
        return new BZAlertDialog(getContext()).setTitle("确定取消关注此店铺?").setOnIOSAlertClickListener(this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
        ((BZAlertDialog) dialog).setTag(tag);
    }

    @Override
    public void onIOSClick(View view, Object tag, int id) {
        // Only the positive button sends the unfollow, with the shop id taken from the tag and the
        // reply routed under flag 1.
        if (view.getId() == R.id.btn_positive) {
            openUrl(ApiUrls.baseInfoPath("user/attention/shop"),
                    new BBCRequestParams(new String[]{"shop_id"}, new String[]{String.valueOf(tag)}),
                    1);
        }
    }

    @Override
    protected PopupWindow onCreatePopup(int id, Bundle args, Object tag) {
        // Built with no goods; onPreparePopup loads the goods map passed as tag and shows the
        // popup at the bottom of the root view.
        return new GoodsSpecificationPopup(getContext(), null);
    }

    @Override
    protected void onPreparePopup(int id, PopupWindow popupWindow, Bundle args, Object tag) {
        ((GoodsSpecificationPopup) popupWindow).loadGoods((Map<String, Object>) tag);
        ((GoodsSpecificationPopup) popupWindow).showAtBottom(getRootView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 starts disabled; onConnComplete enables it once rows load, and
        // onOptionsItemSelected matches on this id.
        menu.add(Menu.NONE, 1, Menu.NONE, "编辑").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void toggleEditType() {
        // Flips the mode and sets item 0's title to 完成 while editing or 编辑 otherwise; callers must
        // rebind rows themselves.
        mEditType = !mEditType;
        getFlexibleBar().getMenu().getItem(0).setTitle(mEditType ? "完成" : "编辑");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            toggleEditType();
            // Rebinds every row so each unfollow button follows the new mode.
            getAdapter().notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);

        // The empty layout is shown first, then its image is swapped for the collection picture.
        showEmptyView();
        ImageView imageView = (ImageView) getEmptyView().findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.ic_empty_collection);
    }


}
