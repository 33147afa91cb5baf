/*
 * Shows a paged list of the user's orders. Each order row nests a non-interactive list of its
 * goods, and the row's buttons depend on the order status. Every request goes through openUrl with
 * an integer flag, and onConnComplete and onConnError branch on that flag: 0 loads list pages, 1
 * and 12 confirm or cancel, 32 buys again, and 2, 22 and 23 start payment. Cancel and confirm
 * store the order id in mOrderid before showing a dialog, and the dialog's positive button reads
 * it back. Subclasses narrow the list by overriding getOrderStatus.
 */
package com.yc.ycshop.own.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.Cons;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderListFrag
        extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
        implements UltimateRecyclerView.OnLoadMoreListener, OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>,ViewPager.OnPageChangeListener {

    /**
     * Tracks the current page for list requests, and finishes non-special responses through its
     * loadComplete.
     */
    protected LoadMoreDelegate mLoadDelegate = new LoadMoreDelegate();
    /**
     * Written by the cancel and confirm buttons just before their dialog is shown, then read when
     * the user confirms. The dialog must therefore act on the most recently tapped order.
     */
    private int mOrderid=0;
    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    @Override
    protected boolean getFlexibleVisibility() {
        return false;
    }
    @Override
    protected void onCreateViewHolder(BZRecycleHolder holder) {
        // The nested goods list is disabled and not clickable, so taps on it do not act on the
        // inner list itself.
        ListView mLv = (ListView)holder.getView(R.id.lv);
        mLv.setEnabled(false);
        mLv.setClickable(false);
    }

    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        ListView mLv = (ListView)holder.getView(R.id.lv);
        // A fresh goods adapter is built on every bind, because recycled holders would otherwise
        // keep the previous order's goods.
        mLv.setAdapter(new OrderListFrag.GoodsListAdapter(getContext(),(List<Map<String, Object>>) map.get("goods")));//订单商品列表adapter
        holder.setText(R.id.tv_num,String.format("共%s件商品，合计 ",map.get("total_count")));
        // pay_money is prefixed with a yuan sign and passed to UtilsPrice for formatting.
        UtilsPrice.upPrice(getContext(),(TextView)holder.getView(R.id.tv_price),String.format("¥%s",map.get("pay_money")));
        holder.setText(R.id.order_status, StatusConfig.getOrderStatus(BZValue.intValue(map.get("order_status"))));
        holder.setText(R.id.shop_name,String.format("%s",map.get("shop_name")));
        holder.getView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order's shop using shop_id from the same row map. The row map is
                // captured as final so the listener uses this row's data.
                replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id"}, new Object[]{map.get("shop_id")}), true);
            }
        });
        // The status-specific buttons are set last. Recycled holders carry views from an earlier
        // row, so each branch below sets the visibility of status_done, tv_status, tv_btn0 and
        // tv_btn1.
        bindOrderItem(map,holder,position);
    }
    protected void bindOrderItem(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        // Statuses -1, 1, 5 and 6 show only a status label. 0 shows cancel and pay buttons, 2
        // shows a receipt confirmation, and 3 and 4 show buy-again plus the done marker. Any other
        // value changes none of these views.
        switch (BZValue.intValue(map.get("order_status"))){
            case -1:
            case 1:
            case 5:
            case 6:
                holder.getView(R.id.status_done).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn0)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn1)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_status)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_status)).setText(StatusConfig.getOrderStatus(BZValue.intValue(map.get("order_status"))));
                ((TextView)holder.getView(R.id.tv_status)).setTextColor(Color.parseColor("#323232"));
                break;
            case 0://取消订单  立即支付
                holder.getView(R.id.status_done).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_status)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn0)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_btn0)).setText("取消订单");
                ((TextView)holder.getView(R.id.tv_btn0)).setGravity(Gravity.CENTER);
                ((TextView)holder.getView(R.id.tv_btn0)).setTextColor(getColor(R.color.main));
                ((TextView)holder.getView(R.id.tv_btn0)).setBackgroundResource(R.drawable.d_shape_button_border_main);
                ((TextView)holder.getView(R.id.tv_btn0)).setPadding(20, 0, 20, 0);
                ((TextView)holder.getView(R.id.tv_btn0)).setOnClickListener(new View.OnClickListener() {// 取消订单
                    @Override
                    public void onClick(View v) {
                        // The id is stored before the dialog opens, because the dialog callback
                        // builds its cancel URL from mOrderid and not from the dialog tag.
                        mOrderid=BZValue.intValue(map.get("order_id"));
                        // Dialog id 12 maps to the cancel dialog in onCreateDialog, and the order
                        // id is passed along as the dialog tag.
                        showDialog(12,null,map.get("order_id"));
                    }
                });
                ((TextView)holder.getView(R.id.tv_btn1)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_btn1)).setText("立即支付");
                ((TextView)holder.getView(R.id.tv_btn1)).setGravity(Gravity.CENTER);
                ((TextView)holder.getView(R.id.tv_btn1)).setTextColor(Color.WHITE);
                ((TextView)holder.getView(R.id.tv_btn1)).setBackgroundResource(R.drawable.d_shape_button_main);
                ((TextView)holder.getView(R.id.tv_btn1)).setPadding(20, 0, 20, 0);
                ((TextView)holder.getView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {// 立即支付
                    @Override
                    public void onClick(View v) {
                        // The payment type picks the response flag. 1 uses flag 2 and WeChat pay,
                        // 2 uses flag 22 and Alipay, and 6 uses flag 23 and opens a web page. Each
                        // request sends the same parameters, looked up with the payment type. For
                        // example, payment_type 2 sends PAY_MARK.get(2) and PAY_TYPE.get(2), and
                        // the reply goes to BZPay.aliPay.
                        switch (BZValue.intValue(map.get("payment_type"))){
                            case 1: //微信
                                openUrl(ApiUrls.rootPath("order/pay"),new BBCRequestParams(
                                        new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                        new String[]{BZValue.stringValue(map.get("out_trade_no")), "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(map.get("payment_type"))), Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(map.get("payment_type"))), "127.0.0.1"}),
                                        2, new Object[0]);
                                break;
                            case 2://支付宝
                                openUrl(ApiUrls.rootPath("order/pay"),new BBCRequestParams(
                                                        new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                                        new String[]{BZValue.stringValue(map.get("out_trade_no")), "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(map.get("payment_type"))), Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(map.get("payment_type"))), "127.0.0.1"}),
                                                22, new Object[0]);
                                break;
                            case 6://农行支付
                                openUrl(ApiUrls.rootPath("order/pay"),new BBCRequestParams(
                                                        new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                                        new String[]{BZValue.stringValue(map.get("out_trade_no")), "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(map.get("payment_type"))), Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(map.get("payment_type"))), "127.0.0.1"}),
                                                23, new Object[0]);
                                break;
                            // Any other payment type sends no request.
                            default:
                                toast("暂不支持此支付方式");
                                break;
                        }
                    }
                });
                break;
            case 2://确认收货
                holder.getView(R.id.status_done).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_status)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn0)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn1)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_btn1)).setText("确认收货");
                ((TextView)holder.getView(R.id.tv_btn1)).setTextColor(Color.WHITE);
                ((TextView)holder.getView(R.id.tv_btn1)).setBackgroundResource(R.drawable.d_shape_button_main);
                ((TextView)holder.getView(R.id.tv_btn1)).setPadding(20, 0, 20, 0);
                ((TextView)holder.getView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored for the confirm dialog (id 1), which builds its URL from this
                        // field.
                        mOrderid=BZValue.intValue(map.get("order_id"));
                        showDialog(1,null,map.get("order_id"));
                    }
                });
                break;
            case 3://再次购买
            case 4:
                holder.getView(R.id.status_done).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_status)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn0)).setVisibility(View.GONE);
                ((TextView)holder.getView(R.id.tv_btn1)).setVisibility(View.VISIBLE);
                ((TextView)holder.getView(R.id.tv_btn1)).setText("再次购买");
                ((TextView)holder.getView(R.id.tv_btn1)).setBackgroundColor(Color.WHITE);
                ((TextView)holder.getView(R.id.tv_btn1)).setTextColor(getColor(R.color.main));
                ((TextView)holder.getView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {// 再次购买
                    @Override
                    public void onClick(View v) {
                        // After a success, onConnComplete's case 32 shows a toast and opens the
                        // shopping cart.
                        openUrl(ApiUrls.shopAppPath("cart/buyAgain"),new BBCRequestParams(
                                new String[]{"order_id"},
                                new String[]{BZValue.stringValue(map.get("order_id"))}),
                                32, new Object[0]);
                    }
                });
                break;
        }
    }

    // 订单确认收货||取消订单 , 先创建Dialog
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle, Object tag) {
        // Dialog ids match the ones used by the row buttons: 1 confirms receipt and 12 cancels.
        // Any other id yields null.
        switch (id) {
            case 1:
                return new BZAlertDialog(getContext()).setMessage("确认已收到货物吗?").setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                    @Override
                    public void onIOSClick(View view, Object tag, int from) {
                        if (view.getId() == R.id.btn_positive) {
                            // Only the positive button sends the request. The order id comes from
                            // mOrderid, and 1 is the flag that onConnComplete's case 1 uses to
                            // refresh the list.
                            openUrl(ApiUrls.shopAppPath("user/order/confirm/" + mOrderid),2,new BBCRequestParams(),1,new Object[0]);
                        }
                    }
                });
            case 12:
                return new BZAlertDialog(getContext()).setMessage("确认要取消订单吗?").setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
                    @Override
                    public void onIOSClick(View view, Object tag, int from) {
                        if (view.getId() == R.id.btn_positive) {
                            // Same pattern as confirmation, but with flag 12, so the server's msg
                            // is shown as a toast before the list refreshes.
                            openUrl(ApiUrls.shopAppPath("user/order/cancel/" + mOrderid),2,new BBCRequestParams(),12,new Object[0]);
                        }
                    }
                });
        }
        return null;
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle, Object tag) {
        // This cast assumes every dialog built in onCreateDialog is a BaseDialog. The tag is
        // reapplied each time the dialog is shown.
        BaseDialog tDialog = (BaseDialog) dialog;
        tDialog.setTag(tag);
    }
    @Override
    public void initFlexibleBar() {

    }
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Registers this fragment as its own refresh, load-more and item-click listener.
        super.initEvent(savedInstanceState);
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setOnItemClickListener(this);
        removeCurrentItemDecoration();
        setListBackgroundColor(getColor(R.color.color_F0F0F0));
    }

    @Override
    protected void initView() {

    }
    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_order_list_item;
    }

    @Override
    public void onConnComplete(String result, int flag, RequestParams params, Object... tag) {
        // Routes each response by the flag that was given to openUrl. List pages (flag 0) and
        // other flags fall through to the load delegate.
        switch (flag) {
            case 1:
                backgroundRefresh();
                break;
            case 12:
                BZToast.showShort(BZValue.stringValue(BZJson.toMap(result).get("msg")));
                backgroundRefresh();
                break;
            case 32:
                BZToast.showShort("再次购买成功");
                startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", ShoppingCartFrag.class}, false);
                break;
            case 2:
                // WeChat payment copies the six fields appid, partnerid, prepayid, noncestr, sign
                // and timestamp from the response's data object into a new map. The fragment's
                // simple class name is passed as an identifier.
                Map<String,Object> payInfoMap = (Map<String, Object>) BZJson.toMap(result).get("data");
                Map<String,Object> map = new HashMap<>();
                map.put("appid",payInfoMap.get("appid"));
                map.put("partnerid",payInfoMap.get("partnerid"));
                map.put("prepayid",payInfoMap.get("prepayid"));
                map.put("noncestr",payInfoMap.get("noncestr"));
                map.put("sign",payInfoMap.get("sign"));
                map.put("timestamp",payInfoMap.get("timestamp"));
                BZPay.wxPay(getContext(),map,getClass().getSimpleName());
                break;
            case 22://支付宝
                // Alipay takes the response's result field as its order string.
                BZPay.aliPay(getActivity(),BZValue.stringValue(BZJson.toMap(result).get("result")),getClass().getSimpleName());
                break;
            case 23://农行支付
                Map<String,Object> map2 = BZJson.toMap(result);
                // The agricultural bank option opens the URL from the response's data field in a
                // web fragment, titled 农行支付, with b_web_close set to false.
                replaceFragment(new BZWebFrag().setArgument(
                        new String[]{"s_web_load_url", "s_flex_title", "b_web_close"},
                        new Object[]{map2.get("data"), "农行支付", false}), true);
                break;
            default:
                mLoadDelegate.loadComplete(this, result, flag, params, tag);
                break;
        }
    }

    @Override
    public void onConnError(String error, int flag, Object... extra) {
        // For a failed list load, a pull-to-refresh ends the refresh and empties the list, while a
        // failed page load reports a load-more error. Other flags are handled by the base class.
        if (flag == 0) {
            if (isRefreshEnable() && isRefresh()) {
                onRefreshComplete();
                clearData();
            }else{
                getUltimateRecycler().onLoadMoreError(null);
            }
        }else{
            super.onConnError(error, flag, extra);
        }
    }
    //刷新
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        if (message.shouldProcessEvent(this)){
            // These two event flags make the list reload in the background.
            if(message.getFlag() == 74041 || message.getFlag() == 74048){
                backgroundRefresh();
            }
        }
    }
    @Override
    public boolean isShowProgress(int flag) {
        // List page loads (flag 0) run without the progress indicator, and all other requests show
        // it.
        if(flag == 0){
            return false;
        }
        return true;
    }
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        openUrl();
    }
    @Override
    public void openUrl() {
        // Requests ten orders per page, using the delegate's current page number. order_status is
        // null here, and subclasses supply a value to filter the list.
        openUrl(ApiUrls.shopAppPath("user/order/list"),0,new BBCRequestParams(new String[]{"page", "pre_page", "order_status"}, new String[]{mLoadDelegate.getCurrentPage(), "10", getOrderStatus()}),new Object[0]);
    }
    protected String getOrderStatus() {
        return null;
    }

    @Override
    public void onRefresh() {
        // The delegate resets the paging and reloads the list.
        mLoadDelegate.refreshData(this);
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> item, View itemView, int position, long id, int type) {
        // Opens the order detail for order_id with request code 1. The list is refreshed on any
        // activity result.
        startActivityForResult(OwnAct.class,new String[]{ "what_ultimate_key", "ultimate_jump_class", "s_order_id"},new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, item.get("order_id")},1);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the request code or result, so changes made on the detail screen show
        // up in the list.
        backgroundRefresh();
    }
    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        View view = getEmptyView();
        ((ImageView)view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_order);
        setText(view.findViewById(R.id.tv_empty),"您还没有相关的订单");
    }
    /**
     * Adapter for the goods of one order. Each goods map supplies goods_name, image, sku_name, num
     * and price.
     */
    public class GoodsListAdapter extends BZAdapter<Map<String,Object>> {
        GoodsListAdapter(Context context, List<Map<String, Object>> data) {
            super(context);
            addAllData(data);
        }
        @Override
        protected void onBindViewHolder(Map<String,Object> item, Holder holder, int position, int viewType) {
            holder.setText(R.id.tv_name,item.get("goods_name"));
            holder.setImageViewByAddress(item.get("image"),R.id.iv_img,BZImageLoader.LoadType.HTTP);
            // The specification row is hidden when sku_name is empty, and otherwise shown as "规格 :
            // " followed by the value.
            if(BZValue.stringValue(item.get("sku_name")).equals("")|| item.get("sku_name") == null){
                OrderListFrag.this.setViewVisible(holder.getView(R.id.tv_specification), View.GONE);
            }else{
                OrderListFrag.this.setViewVisible(holder.getView(R.id.tv_specification), View.VISIBLE);
                holder.setText(holder.getView(R.id.tv_specification),String.format("规格 : %s",BZValue.stringValue(item.get("sku_name"))));
            }
            holder.setText(R.id.goodsnum, String.format("x %s",item.get("num")));
            String tPrice = String.format("¥%s",item.get("price"));
            UtilsPrice.upPrice(OrderListFrag.this.getContext(),(TextView)holder.getView(R.id.tv_total_price),""+tPrice);
        }
        @Override
        protected int getItemViewResource(int i) {
            return R.layout.lay_order_list_goods_item;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reloads the list whenever the user selects a pager page.
        backgroundRefresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
