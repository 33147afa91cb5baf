/*
 * Shows a paged list of one store's orders, each card holding a nested, non-scrolling list of the
 * order's goods, and opens the order detail screen when a card is tapped. initEvent reads the
 * store id and wires refresh, load-more and item clicks back to this fragment. requestData builds
 * each page request. The shared LoadMoreDelegate supplies the page number, handles refresh and
 * receives completed responses for request code 1. For each row, onBindViewHolder gives the goods
 * list a new OrderGoodsAdapter and fillOrder fills the header and total texts.
 */
package com.yc.ycshop.own.store;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.UnSlipListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.recycleview.DividerItemDecoration;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.BaseMaterialFragmentT;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.List;
import java.util.Map;

public class StoreOrderFrag extends BaseMaterialFragmentT<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>> {
    private String mStoreId;
    /**
     * Holds the paging state that requestData, onConnComplete and onRefresh all go through.
     */
    LoadMoreDelegate mLoadDelegate = new LoadMoreDelegate();

    @Override
    protected void initEvent(Bundle $savedInstanceState) {
        // Read first so that every request built by requestData has the store id in its path.
        mStoreId = (String) getArgument(new String[]{"s_store_id"}).get("s_store_id");
        super.initEvent($savedInstanceState);
        getRecyclerView().setVerticalScrollBarEnabled(false);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setOnItemClickListener(this);
        setListBackgroundColor(getColor(R.color.color_f0f0f0));
        // Clears the divider already on the list before adding this 8dp one, so the two are not
        // drawn together.
        removeCurrentItemDecoration();
        // orientation 1 = vertical
        addItemDecoration(new DividerItemDecoration(getContext(), 1, (int) ScreenInfo.dip2Px(8), getColor(R.color.color_eeeeee)));
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> $Instance, BZRecycleHolder $Holder, int $Position) {
        // The nested list is disabled and made non-focusable and non-clickable so it does not take
        // the touch that should open the whole order.
        UnSlipListView unSlipLv = (UnSlipListView) $Holder.getView(R.id.uslv_goods);
        unSlipLv.setEnabled(false);
        unSlipLv.setFocusable(false);
        unSlipLv.setClickable(false);
        // A new adapter is built on every bind, so a recycled row never shows the goods of the
        // order it held before.
        List<Map<String, Object>> goodsList = (List) $Instance.get("goods");
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(getContext(), goodsList);
        unSlipLv.setAdapter(adapter);
        fillOrder($Instance, $Holder);
    }

    private void fillOrder(Map<String, Object> $Instance, BZRecycleHolder $Holder) {
        $Holder.setText(R.id.tv_shop_name, $Instance.get("shop_name"));
        $Holder.setText(R.id.tv_order_status, $Instance.get("order_status_info"));
        $Holder.setText(R.id.tv_order_buyer, $Instance.get("receiver_name"));
        // For example, a total_count of 3 gives "共3件商品，合计".
        String formatGoodCount = String.format("共%s件商品，合计", $Instance.get("total_count"));
        $Holder.setText(R.id.tv_order_goods_count, formatGoodCount);
        // The cast needs pay_money to be a String. A value of "12.50" is shown as "¥ 12.50".
        String allMoney = (String) $Instance.get("pay_money");
        String formatMoney = String.format("¥ %s", allMoney);
        $Holder.setText(R.id.tv_order_money, formatMoney);
    }


    @Override
    public int getItemViewRes(int $Type) {
        return R.layout.lay_store_order_item;
    }

    @Override
    public void openUrl() {
        requestData(false);
    }

    /**
     * $Append is false for the first load and true for load-more. The page number always comes
     * from mLoadDelegate, not from a local counter.
     */
    private void requestData(boolean $Append) {
        BBCRequestParams params = new BBCRequestParams();
        params.put("page", mLoadDelegate.getCurrentPage());
        params.put("pre_page", "10");
        // The 1 passed here is the request code that onConnComplete checks for.
        openUrl(ApiUrls.shopAppPath("store/order/list/" + mStoreId), 0, params, 1, $Append);
    }

    @Override
    public void onConnComplete(String $Url, int $What, Object... $Tags) {
        // Only the order-list request, code 1, goes to the delegate. Any other code is ignored.
        if ($What == 1) {
            mLoadDelegate.loadComplete(this, $Url, $What, $Tags);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh goes through the delegate, which owns the page state, and not straight to
        // requestData.
        mLoadDelegate.refreshData(this);
    }

    @Override
    public void loadMore(int $CurrentPage, int $MaxPageCount) {
        // The page arguments are ignored. requestData reads the page from mLoadDelegate instead.
        requestData(true);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);
        View emptyView = getEmptyView();
        setText(emptyView.findViewById(R.id.tv_empty), "门店暂无订单");
        BZImageLoader.getInstance().loadImage(R.drawable.ic_empty_message, (ImageView) emptyView.findViewById(R.id.iv_empty), BZImageLoader.LoadType.DRAWABLE);
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> $Instance, View $View, int $Position, long $Id, int $Type) {
        // Opens OwnAct hosting OrderDetailFrag, passing the tapped order's id and b_is_store set
        // to true, with request code 1.
        startActivityForResult(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_id", "b_is_store"}, new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, $Instance.get("order_id"), true}, 1);
    }

    /**
     * Binds the rows of one order's goods inside an order card.
     */
    private class OrderGoodsAdapter extends BZAdapter<Map<String, Object>> {

        OrderGoodsAdapter(Context $Cxt, List<Map<String, Object>> $Data) {
            super($Cxt);
            addAllData($Data);
        }

        @Override
        protected int getItemViewResource(int $ViewType) {
            return R.layout.item_order_goods;
        }

        @Override
        protected void onCreateViewHolder(Map<String, Object> $Instance, Holder $Holder) {

        }

        @Override
        protected void onBindViewHolder(Map<String, Object> $Instance, Holder $Holder, int $position, int $viewType) {
            $Holder.setImageViewByAddress($Instance.get("pic_cover_small"), R.id.iv_goods_image, BZImageLoader.LoadType.HTTP);
            String name = (String) $Instance.get("goods_name");
            $Holder.setText(R.id.tv_goods_name, name);
            String price = (String) $Instance.get("price");
            $Holder.setText(R.id.tv_goods_price, price);
            String count = (String) $Instance.get("num");
            String formatCount = String.format("x%s", count);
            $Holder.setText(R.id.tv_goods_count, formatCount);
            // Both branches set the visibility because row views are reused. Without the GONE
            // branch, a spec row could stay visible on goods that have no sku_name.
            if (!BZUtils.isEmpty($Instance.get("sku_name"))) {
                StoreOrderFrag.this.setViewVisible($Holder.getView(R.id.tv_specification), View.VISIBLE);
                $Holder.setText($Holder.getView(R.id.tv_specification), String.format("规格 : %s", $Instance.get("sku_name")));
            } else {
                StoreOrderFrag.this.setViewVisible($Holder.getView(R.id.tv_specification), View.GONE);
            }
        }
    }
}
