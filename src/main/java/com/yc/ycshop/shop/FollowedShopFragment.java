/*
 * Shows the user's followed shops as a paged list and lets the user unfollow shops while in edit
 * mode. Requests go out with task ids that come back to handleResponse: 0 loads a page of 10 from
 * user/attention/shops, 1 is the unfollow sent to user/attention/shop after the confirm dialog,
 * and 4 reports an add-to-cart. pageIndex is the shared paging cursor: a refresh resets it to 1,
 * each non-empty page advances it, and load-more reuses it. editMode, toggled from the toolbar
 * item, decides in bindViewHolder whether each row shows its unfollow button, and tapping a row
 * opens the shop page, with a refresh on return.
 */
package com.yc.ycshop.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FollowedShopFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> implements UltimateRecyclerView.OnLoadMoreListener, BZAlertDialog.OnDialogClickListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {
    /**
     * Next page to request, counting from 1; it advances only after a non-empty page is shown, and
     * execute and a response that arrives mid-refresh reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * When true, every row shows its unfollow button and the toolbar item reads 完成; it is flipped
     * only through toggleEditMode.
     */
    private boolean editMode = false;

    /**
     * Any result from the shop page, whatever its codes, reloads the list, so unfollows made there
     * show up here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        startRefresh();
    }

    @Override
    public void onItemClick2(final Map<String, Object> item, View itemView, int position, long itemId, int holderType) {
        // Opens ShoppingAct hosting ShopIndexFragment for this row's shop_id with request code 1,
        // whose return lands in onActivityResult.
        jumpToActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"},
                new Object[]{"key_ultimate_frag_jump", ShopIndexFragment.class, item.get("shop_id")}, 1);
    }

    @Override
    public void initToolbar() {
        setTitle((CharSequence) "关注店铺");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setLoadMoreState(-1);
        // This fragment is the refresh callback (execute), the load-more listener (loadMore) and
        // the item click listener, so all three paths lead back to onLazyLoad or to the shop page.
        setCallback(this);
        setOnLoadMoreListener2(this);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        getRecyclerView().setBackgroundColor(getColor(R.color.color_f0f0f0));
        ((UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view)).initRecycler();
    }

    @Override
    public void onLazyLoad() {
        // Fetches the page at pageIndex with 10 items per page as task 0; refresh and load-more
        // differ only in the pageIndex they leave before calling here.
        sendRequest(ApiUrls.baseInfoPath("user/attention/shops"),
                0,
                new BBCRequestParams(new String[]{"pre_page", "page"}, new String[]{"10", String.valueOf(pageIndex)}).confitMark(),
                0);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more just requests pageIndex, which already points one past the last page shown.
        onLazyLoad();
    }

    @Override
    public void execute() {
        // Pull-to-refresh restarts from the first page; the old rows stay until the task 0
        // response clears them.
        pageIndex = 1;
        onLazyLoad();
    }

    @Override
    protected void bindViewHolder(final Map<String, Object> item, BZViewHolder holder, final int position) {
        holder.setImage(item.get("avatar"), R.id.shop_img, BZImageLoader.LoadType.HTTP);
        holder.setText4(R.id.shop_name, item.get("shop_name"));
        holder.setText4(R.id.shop_desc, item.get("shop_info"));
        // Buttons follow editMode on every bind, so a change to editMode needs
        // notifyDataSetChanged to reach rows already on screen.
        if (editMode) {
            holder.findView(R.id.btn).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.btn).setVisibility(View.GONE);
        }
        holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 1 carries the shop_id as its data; prepareDialog stores it on the
                // dialog and onDialogClick gets it back.
                showDialog(1, null, item.get("shop_id"));
            }
        });
    }

    @Override
    public boolean shouldShowDialog(int taskId) {
        return true;
    }

    @Override
    public void handleResponse(String jsonData, int taskId, Object... requestParams) {
        switch (taskId) {
            // The unfollow response starts a refresh, which reloads the list from page 1.
            case 1: {
                startRefresh();
            }
            break;
            case 0: {
                // The response is expected to hold the page's rows as a list under data.
                List<Map<String, Object>> goodsList = (List<Map<String, Object>>) BZJson.parse(jsonData).get("data");
                // An empty page either ends a refresh with an empty list or, during load-more,
                // tells the list there is nothing more to load.
                if (BZUtils.isEmpty((Object) goodsList)) {
                    if (canRefresh() && isRefreshInProgress()) {
                        stopRefresh();
                        clearData();
                    } else {
                        getMaterialRecyclerView().onLoadMoreFinished((String) null);
                    }
                } else {
                    // A refresh drops the old rows and resets paging before the new page is added.
                    if (isRefreshInProgress()) {
                        pageIndex = 1;
                        stopRefresh();
                        clearData();
                    }
                    // Page 1 always starts from an empty list.
                    if (pageIndex == 1) {
                        clearData();
                    }
                    // Advances the cursor: after page 1 is shown pageIndex becomes 2, so the next
                    // loadMore asks for page 2.
                    pageIndex = pageIndex + 1;
                    setData(goodsList);
                }
                // Despite its name, goodsEmpty is true when the adapter holds rows, and the edit
                // item is enabled only then.
                boolean goodsEmpty = !BZUtils.isEmpty((Object) getAdapter2().getData());
                getToolbar().getMenu().getItem(0).setEnabled(goodsEmpty);
                if (!goodsEmpty) {
                    // With no rows left, setting editMode to true and then toggling forces it to
                    // false and sets the title back to 编辑, so an empty list never stays in edit
                    // mode.
                    editMode = true;
                    toggleEditMode();
                    getAdapter2().notifyDataSetChanged();
                }
            }
            break;
            case 4: {
                BZToast.show("加入购物车成功");
                // Posts an event keyed by ShoppingCartFrag's simple class name so that screen can
                // react to the new cart item.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
            }
            break;
        }
    }

    @Override
    public int getItemLayout(int holderType) {
        return R.layout.lay_collectionshop_item;
    }

    @Override
    protected Dialog createDialog(int taskId, Bundle bundle, Object data) {
        // Every dialog id gets the same unfollow confirmation, and this fragment receives the
        // button click.
        return new BZAlertDialog(getContext()).setMessage("确定取消关注此店铺?")
                .setOnDialogClickListener(FollowedShopFragment.this);
    }

    /**
     * Attaches the row's shop_id to the dialog so onDialogClick receives it as data.
     */
    @Override
    protected void prepareDialog(int taskId, Dialog dialog, Bundle bundle, Object data) {
        ((BZAlertDialog) dialog).setPayload(data);
    }

    @Override
    protected PopupWindow createPopup(int taskId, Bundle bundle, Object data) {
        return new GoodsSpecificationPopup(getContext(), null);
    }

    /**
     * Loads the goods map passed as data into the specification popup and shows it at the bottom
     * of the root view.
     */
    @Override
    protected void bindPopup(int taskId, PopupWindow popup, Bundle bundle, Object data) {
        GoodsSpecificationPopup popupSpeci = (GoodsSpecificationPopup) popup;
        popupSpeci.loadGoods((Map<String, Object>) data);
        popupSpeci.showAtBottom(getRootView());
    }

    @Override
    public void onDialogClick(View button, Object data, int dialogId) {
        // Only the positive button unfollows, sending shop_id as task 1; that response then
        // refreshes the list.
        if (button.getId() == R.id.btn_positive) {
            sendRequest(ApiUrls.baseInfoPath("user/attention/shop"),
                    new BBCRequestParams(new String[]{"shop_id"}, new String[]{String.valueOf(data)}),
                    1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 1 is matched in onOptionsItemSelected; it starts disabled until a page with rows
        // arrives.
        MenuItem item = menu.add(0, 1, 0, "编辑");
        item.setEnabled(false);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Flips editMode and renames the first toolbar item to match; callers must notify the adapter
     * for the rows to update.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        getToolbar().getMenu().getItem(0).setTitle(!editMode ? "编辑" : "完成");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            toggleEditMode();
            getAdapter2().notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitData() {
        // Empty state for a list with no followed shops, shown with the collection image.
        setEmptyView2(R.layout.lay_empty_view);
        initEmptyView();
        ImageView iv_empty = ((ImageView) getEmptyView2().findViewById(R.id.iv_empty));
        iv_empty.setImageResource(R.drawable.ic_empty_collection);
    }
}
