/*
 * Shows a paged list of orders filtered by a status that subclasses supply, with action buttons on
 * each row that depend on the order's status. onLazyLoad requests a page under request code 0, and
 * handleSuccess passes that response to pageHelper. Other request codes come from the row buttons:
 * cancel (12) and confirm receipt (1) go through a confirm dialog, payment uses 2, 22 or 23 by
 * payment type, and buy again uses 32. A cancel or confirm click stores the order id in
 * selectedOrderId before showing the dialog, and the dialog's positive button reads it back.
 * Successful cancels and confirms, tab selection, targeted events and returns from the detail
 * screen each call startRefresh.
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

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.quavitec.bzframeworkpayment.BZPay;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.common.UserStatus;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表基类
 */
public class OrderListBaseFrag extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>>
        implements ViewPager.OnPageChangeListener,
        UltimateRecyclerView.OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {
    /**
     * Holds the order id of the last cancel or confirm click, and is 0 until one happens. The
     * dialog callbacks build their URL from it, so order 57 gives user/order/cancel/57.
     */
    private int selectedOrderId = 0;//订单id
    /**
     * Holds the paging state. onLazyLoad reads getPage, execute resets it, and responses with
     * unmatched request codes, including the list load's 0, go to handleResponse.
     */
    protected ListPager pageHelper = new ListPager();

    /**
     * The nested goods list is disabled and made non-clickable. Taps on the row reach onItemClick2
     * through the item click listener registered in onViewCreated.
     */
    @Override protected void onViewHolderCreated(BZViewHolder holder) {
        ListView lv = ((ListView) holder.findView(R.id.lv));
        lv.setEnabled(false);
        lv.setClickable(false);
    }

    /**
     * Each bind makes a fresh OrderGoodsAdapter over the order's "goods" list. With total_count 3
     * and pay_money 59.00, the row shows "共3件商品，合计 " and "¥59.00". The shop header opens that
     * shop's page with s_shop_id, and the status buttons are set last.
     */
    @Override protected void bindViewHolder(Map<String, Object> order, BZViewHolder holder, int position) {
        ((ListView) holder.findView(R.id.lv)).setAdapter(new OrderGoodsAdapter(getContext(), ((List<Map<String, Object>>) order.get("goods"))));
        holder.setText(R.id.tv_num, String.format("共%s件商品，合计 ", order.get("total_count")));
        TextHelper.setText(getContext(), (TextView) holder.findView(R.id.tv_price), String.format("¥%s", order.get("pay_money")));
        holder.setText(R.id.order_status, OrderStatusUtil.orderStatusText(BZValue.asInt(order.get("order_status"))));
        holder.setText(R.id.shop_name, String.format("%s", order.get("shop_name")));
        holder.findView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startFragment(new ShopIndexFragment().withArgs(new String[]{"s_shop_id"},
                        new Object[]{order.get("shop_id")}), true);
            }
        });
        bindStatusActions(order, holder, position);
    }

    /**
     * Every listed case sets all four status views (status_done, tv_status, tv_btn0, tv_btn1),
     * because recycled rows carry the previous order's state. Statuses -1, 1, 5 and 6 show only
     * the status text. Status 0 offers cancel and pay, 2 offers confirm receipt, and 3 and 4 show
     * the done mark with buy again. Any other status leaves the views as they were.
     */
    protected void bindStatusActions(final Map<String, Object> order, BZViewHolder holder, int position) {
        switch (BZValue.asInt(order.get("order_status"))) {
            case -1:
            case 1:
            case 5:
            case 6:
                holder.findView(R.id.status_done).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_btn0)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_btn1)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_status)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_status)).setText(OrderStatusUtil.orderStatusText(BZValue.asInt(order.get("order_status"))));
                ((TextView) holder.findView(R.id.tv_status)).setTextColor(Color.parseColor("#323232"));
                break;
            case 0:
                holder.findView(R.id.status_done).setVisibility(View.GONE);
                /*取消 和 立即支付*/
                ((TextView) holder.findView(R.id.tv_status)).setVisibility(View.GONE);//状态
                ((TextView) holder.findView(R.id.tv_btn0)).setVisibility(View.VISIBLE);//按钮
                ((TextView) holder.findView(R.id.tv_btn0)).setText("取消订单");
                ((TextView) holder.findView(R.id.tv_btn0)).setGravity(Gravity.CENTER);
                ((TextView) holder.findView(R.id.tv_btn0)).setTextColor(getResColor(R.color.main));
                ((TextView) holder.findView(R.id.tv_btn0)).setBackgroundResource(R.drawable.d_shape_button_border_main);
                ((TextView) holder.findView(R.id.tv_btn0)).setPadding(20, 0, 20, 0);
                ((TextView) holder.findView(R.id.tv_btn0)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The id is stored before showDialog because the dialog's positive-button
                        // callback builds its URL from selectedOrderId, not from the tag.
                        selectedOrderId = BZValue.asInt(order.get("order_id"));
                        showDialog(12, null, order.get("order_id"));
                    }
                });
                //立即支付
                ((TextView) holder.findView(R.id.tv_status)).setVisibility(View.GONE);//状态
                ((TextView) holder.findView(R.id.tv_btn1)).setVisibility(View.VISIBLE);//按钮
                ((TextView) holder.findView(R.id.tv_btn1)).setText("立即支付");
                ((TextView) holder.findView(R.id.tv_btn1)).setGravity(Gravity.CENTER);
                ((TextView) holder.findView(R.id.tv_btn1)).setTextColor(Color.WHITE);
                ((TextView) holder.findView(R.id.tv_btn1)).setBackgroundResource(R.drawable.d_shape_button_main);
                ((TextView) holder.findView(R.id.tv_btn1)).setPadding(20, 0, 20, 0);
                ((TextView) holder.findView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The three supported payment types send the same order/pay parameters,
                        // with pay_plat and pay_type looked up in UserStatus.PayTypes by
                        // payment_type. Only the request code differs, and handleSuccess picks the
                        // payment path from it: type 1 gives code 2, type 2 gives 22, and type 6
                        // gives 23.
                        switch (BZValue.asInt(order.get("payment_type"))) {
                            case 1:
                                // 微信支付
                                sendRequest(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                                new String[]{BZValue.asString(order.get("out_trade_no")), "bbc", UserStatus.PayTypes.payNames.get(BZValue.asInt(order.get("payment_type"))), UserStatus.PayTypes.payClients.get(BZValue.asInt(order.get("payment_type"))), "127.0.0.1"}), 2);
                                break;

                            case 2:
                                sendRequest(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                                new String[]{BZValue.asString(order.get("out_trade_no")), "bbc", UserStatus.PayTypes.payNames.get(BZValue.asInt(order.get("payment_type"))), UserStatus.PayTypes.payClients.get(BZValue.asInt(order.get("payment_type"))), "127.0.0.1"}), 22);
                                break;

                            case 6:
                                //农行支付
                                sendRequest(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                                new String[]{BZValue.asString(order.get("out_trade_no")), "bbc", UserStatus.PayTypes.payNames.get(BZValue.asInt(order.get("payment_type"))), UserStatus.PayTypes.payClients.get(BZValue.asInt(order.get("payment_type"))), "127.0.0.1"}), 23);
                                break;

                            // Any other payment type sends no request and only shows a toast.
                            default:
                                showToast("暂不支持此支付方式");
                                break;
                        }
                    }
                });
                break;
            case 2:
                holder.findView(R.id.status_done).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_status)).setVisibility(View.GONE);//状态
                ((TextView) holder.findView(R.id.tv_btn0)).setVisibility(View.GONE);//取消订单
                ((TextView) holder.findView(R.id.tv_btn1)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_btn1)).setText("确认收货");
                ((TextView) holder.findView(R.id.tv_btn1)).setTextColor(Color.WHITE);
                ((TextView) holder.findView(R.id.tv_btn1)).setBackgroundResource(R.drawable.d_shape_button_main);
                ((TextView) holder.findView(R.id.tv_btn1)).setPadding(20, 0, 20, 0);
                ((TextView) holder.findView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Confirm receipt shows dialog type 1, and that dialog's positive button
                        // sends request code 1.
                        selectedOrderId = BZValue.asInt(order.get("order_id"));
                        showDialog(1, null, order.get("order_id"));
                    }
                });
                break;
            case 3:
            case 4:
                // For statuses 3 and 4 the done mark is shown and only the buy-again button
                // remains.
                holder.findView(R.id.status_done).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_status)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_btn0)).setVisibility(View.GONE);
                ((TextView) holder.findView(R.id.tv_btn1)).setVisibility(View.VISIBLE);//按钮
                ((TextView) holder.findView(R.id.tv_btn1)).setText("再次购买");
                ((TextView) holder.findView(R.id.tv_btn1)).setBackgroundColor(Color.WHITE);
                ((TextView) holder.findView(R.id.tv_btn1)).setTextColor(getResColor(R.color.main));
                ((TextView) holder.findView(R.id.tv_btn1)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Buy again needs no dialog and no stored id, because this row's order_id
                        // goes straight into the request. A success under code 32 opens the
                        // shopping cart.
                        sendRequest(ApiUrls.shopAppPath("cart/buyAgain"),
                                new BBCRequestParams(new String[]{"order_id"}, new String[]{BZValue.asString(order.get("order_id"))}), 32);
                    }
                });
                break;
        }
    }

    /**
     * Feeds one order's goods into the nested ListView. It is built fresh on every row bind, so it
     * holds only that order's items.
     */
    public class OrderGoodsAdapter extends ListDataAdapter<Map<String, Object>> {
        OrderGoodsAdapter(Context context, List<Map<String, Object>> list) {
            super(context);
            appendItems(list);
        }

        @Override protected void bindView(Map<String, Object> item, ViewHolderApi holder, int viewType, int pos) {
            holder.setText(R.id.tv_name, item.get("goods_name"));
            holder.setImage(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            // The spec line shows only for a present, non-empty sku_name, so "红色" becomes "规格 :
            // 红色". Otherwise it is hidden, so a reused item view drops an old spec.
            if (!BZValue.asString(item.get("sku_name")).equals("") && item.get("sku_name") != null) {
                OrderListBaseFrag.this.setViewVisibility(holder.findView(R.id.tv_specification), View.VISIBLE);
                holder.setViewText(holder.findView(R.id.tv_specification), String.format("规格 : %s", BZValue.asString(item.get("sku_name"))));
            } else {
                OrderListBaseFrag.this.setViewVisibility(holder.findView(R.id.tv_specification), View.GONE);
            }
            // A quantity of 2 shows as "x 2", and a price of 12.5 shows as "¥12.5".
            holder.setText(R.id.goodsnum, String.format("x %s", item.get("num")));
            String price = String.format("¥%s", item.get("price"));
            TextHelper.setText(OrderListBaseFrag.this.getContext(), (TextView) holder.findView(R.id.tv_total_price), ""+price);
        }

        @Override protected int getLayoutId(int viewType) {
            return R.layout.lay_order_list_goods_item;
        }
    }

    /**
     * Builds the confirm dialogs for the two order actions. Each positive button sends a request
     * whose code equals the dialog type (12 for cancel, 1 for confirm), so handleSuccess can match
     * it, and other buttons do nothing. The URL takes its id from selectedOrderId, not from the
     * bound tag. Any other type returns null.
     */
    @Override protected Dialog createDialog(int type, Bundle bundle, Object tag) {
        switch (type) {
            case 12:  // 取消订单
                return new BZAlertDialog(getContext())
                        .setMessage("确认要取消订单吗?")
                        .setButtonClickListener(new BZAlertDialog.ButtonClickListener() {
                            @Override public void onButtonClick(View v, Object tag, int requestCode) {
                                if(v.getId()== R.id.btn_positive){
                                    sendRequestWithMethod(ApiUrls.shopAppPath("user/order/cancel/" + selectedOrderId), 2, new BBCRequestParams(), 12);
                                }
                            }
                        });
            case 1:  // 确认收货
                return new BZAlertDialog(getContext())
                        .setMessage("确认已收到货物吗?")
                        .setButtonClickListener(new BZAlertDialog.ButtonClickListener() {
                            @Override public void onButtonClick(View v, Object tag, int requestCode) {
                                if(v.getId()== R.id.btn_positive){
                                    sendRequestWithMethod(ApiUrls.shopAppPath("user/order/confirm/" + selectedOrderId), 2, new BBCRequestParams(), 1);
                                }
                            }
                        });
        }
        return null;
    }

    /**
     * Attaches the tag passed to showDialog, here the order_id, to the dialog.
     */
    @Override protected void prepareDialog(int type, Dialog dialog, Bundle bundle, Object tag) {
        ((BaseDialog) dialog).bindTag(tag);
    }

    @Override protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * Returns false only for 0, the request code of onLazyLoad's list load. PendingPayOrdersFrag
     * also excludes 4.
     */
    @Override public boolean shouldShowDialog(int type) {
        return type != 0;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * MyOrdersFrag forwards tab selection here, so every tab switch reloads the selected list.
     */
    @Override public void onPageSelected(int position) {
        startRefresh();

    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Registers this fragment as the callback, the load-more listener and the row click listener.
     * The cast selects the BZBaseAdapter2 row-listener type among the interfaces this class
     * implements.
     */
    @Override protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setCallback(this);
        setLoadMoreListener(this);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        removeCurrentItemDecoration();
        setRecyclerBackgroundColor(getResColor(R.color.color_F0F0F0));
    }

    @Override protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Sets up the empty state shown when the list has no orders, with the order icon and the text
     * "您还没有相关的订单".
     */
    @Override public void onInitData() {
        setEmptyLayout(R.layout.lay_empty_view);
        applyEmptyView();
        View emptyView = getEmptyLayoutView();
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_order);
        setText(emptyView.findViewById(R.id.tv_empty), "您还没有相关的订单");
    }

    /**
     * Routes responses by request code. Codes 12 and 1 reload the list after an order change, 2,
     * 22 and 23 continue the payment chosen in bindStatusActions, and 32 moves to the cart.
     * Everything else, including the list load's 0, goes to pageHelper.
     */
    @Override public void handleSuccess(String result, int requestCode, RequestParams params, Object... extras) {
        switch (requestCode) {
            case 12:  // 取消订单
                BZToast.show(BZValue.asString(BZJson.parseMap(result).get("msg")));
                startRefresh();
                break;
            case 1:  // 确认收货
                startRefresh();
                break;

            case 2://微信支付
                // For WeChat payment, six fields of the response's data object are copied into the
                // map that BZPay.payWithParams takes. The class simple name, such as
                // "PendingPayOrdersFrag", is passed as the last argument.
                Map<String, Object> data = (Map<String, Object>) BZJson.parseMap(result).get("data");
                Map parm = new HashMap<>();
                parm.put("appid", data.get("appid"));
                parm.put("partnerid", data.get("partnerid"));
                parm.put("prepayid", data.get("prepayid"));
                parm.put("noncestr", data.get("noncestr"));
                parm.put("sign", data.get("sign"));
                parm.put("timestamp", data.get("timestamp"));
                BZPay.payWithParams(getContext(), parm, getClass().getSimpleName());
                break;

            case 22:
                // The response's "result" string is passed whole to BZPay.payWithOrderInfo,
                // together with the activity.
                BZPay.payWithOrderInfo(getActivity(), BZValue.asString(BZJson.parseMap(result).get("result")), getClass().getSimpleName());
                break;
            case 23://农行支付
                // The response's "data" value is loaded as the page URL in a web fragment titled
                // 农行支付, with b_web_close set to false.
                Map<String, Object> map = BZJson.parseMap(result);
                startFragment(new BZWebFrag().setArgument(
                        new String[]{"s_web_load_url", "s_flex_title", "b_web_close"},
                        new Object[]{map.get("data"), "农行支付", false}), true);
                break;
            case 32://再次购买
                BZToast.show("再次购买成功");
                // After buy again succeeds, this opens ShoppingAct and jumps to ShoppingCartFrag.
                startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class"}, new Object[]{"key_ultimate_frag_jump", ShoppingCartFrag.class}, false);
                break;
            default:
                pageHelper.handleResponse(this, result, requestCode, params, extras);
                break;
        }
    }

    /**
     * Only list loads (code 0) are handled here. If a refresh is running, it is stopped and the
     * list is cleared. Otherwise a failed load-more clears the footer text. Other codes go to the
     * parent.
     */
    @Override public void handleFailure(String result, int requestCode, Object... extras) {
        if (requestCode == 0) {
            if(canRefresh()&&isRefreshInProgress()){
                stopRefresh();
                clearData();
            } else {
                getMaterialRecyclerView().setFooterText((String) null);
            }
        } else {
            super.handleFailure(result, requestCode, extras);
        }
    }

    @Override public void onReceivedEventMessageWithMain(BZEventMessage msg) {
        super.onReceivedEventMessageWithMain(msg);

        // Events with code 74041 or 74048 that are addressed to this fragment reload its list from
        // page 1.
        if (msg.isTarget(this) && (msg.getCode() == 74041 || msg.getCode() == 74048)) {
            startRefresh();
        }
    }

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.lay_order_list_item;
    }

    /**
     * Both arguments are ignored, because the next page comes from pageHelper.
     */
    @Override public void loadMore(int i, int i1) {
        onLazyLoad();
    }

    /**
     * Request code 0 marks the list load throughout this class. Each call asks for 10 orders of
     * the page pageHelper holds, filtered by getOrderStatus.
     */
    @Override public void onLazyLoad() {
        sendRequestWithType(ApiUrls.shopAppPath("user/order/list"), 0, new BBCRequestParams(new String[]{"page", "pre_page", "order_status"}, new String[]{pageHelper.getPage(), "10", getOrderStatus()}), new Object[0]);
    }

    @Override protected void initViews() {
    }

    /**
     * The base class returns null, and subclasses supply the filter, such as "10" in AllOrdersFrag
     * and "1" in PendingPayOrdersFrag.
     */
    protected String getOrderStatus() {
        return null;
    }

    /**
     * Subclasses listing refunds (after-sale) return true.
     */
    protected boolean isRefundList() {
        return false;
    }

    protected boolean isAfterSaleList() {
        return false;
    }

    @Override public void initToolbar() {
    }

    /**
     * This is the callback registered in onViewCreated, and it passes this fragment to
     * pageHelper.resetPage.
     */
    @Override public void execute() {
        pageHelper.resetPage(this);
    }

    /**
     * Opens the order detail in OwnAct with the row's order_id, using request code 1.
     */
    @Override public void onItemClick2(Map<String, Object> map, View view, int position, long id, int viewType) {
        startActivityForResultWithExtras(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_id"}, new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, map.get("order_id")}, 1);
    }

    /**
     * Reloads the list on any return, whatever the request or result code, so the list is fetched
     * again after the detail screen closes.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        startRefresh();
    }
}
