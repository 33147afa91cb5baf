/*
 * Runs the order-confirmation screen from a shopping cart: it asks the server to check the order,
 * shows the result, collects the user's choices, creates the order and then starts the chosen
 * payment. onLazyLoad and the selection handlers send cart/checkOrder with the current address,
 * per-shop coupon ids and shipping type. bindOrderData spreads each response over the header
 * (address), the shop rows (goods, messages, coupons) and the footer (shipping, payment, prices).
 * The submit button sends cart/createOrder, and the default branch of handleResponse then stores
 * the order ids and sends the payment request that matches paymentCode. Payment results come back
 * through numbered responses, numbered failures and event-bus codes, and each of these ends on
 * OrderCompletedFragment.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import com.zhy.autolayout.utils.AutoUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.KeyboardDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.quavitec.bzframeworkpayment.BZPay;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.UserStatus.PayTypes;
import com.yc.ycshop.loginAndRegister.ForgetPasswordFragment;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.dialogOrder.CouponOrderDialogFragment;
import com.yc.ycshop.popup.SelectLogisticsPopup;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import static com.quavitec.bzframeworkfoundation.BZValue.toInt;
import static com.quavitec.bzframeworkfoundation.BZValue.toStr;

/**
 * Acts as both the list screen and the item listener for its option dialogs. Its rows are shop
 * maps from the server's noFaild cart list, with one header view and one footer view.
 */
public class ConfirmOrderFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> implements View.OnClickListener, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;

    /**
     * Filled from the server's address or from the address picker. It is cleared when no address
     * comes back, and submission is blocked while it is empty.
     */
    private String addressId;                   //地址id
    private String storeId;                     //店铺id
    /**
     * Key of the option picked in payment dialog 2. toInt of this value picks the payment branch
     * after the order is created.
     */
    private String paymentCode;                 //支付方式
    /**
     * Only set by the shipping event (code 1235), so the user must pick a shipping method before
     * submitting, even when the server preselected one.
     */
    private String shippingType;                //配送方式
    /**
     * Starts as "0" and nothing in this file reassigns it, so its submit check passes by default.
     */
    private String shippingCompanyId = "0";     //物流公司
    /**
     * Maps a shop_id to the note typed in that shop's row. It is sent as JSON on submit, and a
     * blank note removes the shop's entry.
     */
    private Map<String, String> buyerMessages = new HashMap<>();//买家留言
    /**
     * Has one slot per shop, in row order, and is created on the first bind that returns shops. An
     * empty or null slot means no coupon for that shop.
     */
    private String[] couponIds;//数量与店铺数一致
    private String orderId;
    private String outTradeNo;
    /**
     * Stays true until the first checkOrder response is bound, so the shipping and payment prompts
     * are reset only once.
     */
    private boolean firstLoad = true;
    /**
     * Row index of the shop whose coupon dialog was opened last. The coupon event (code 10) uses
     * it to write the chosen id.
     */
    private int selectedPosition;

    @Override
    public void setupTitleBar() {
        setTitle("确认订单");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewCreated(Bundle data) {
        // The background is set before super.onViewCreated, presumably so the base class builds
        // its views with that color.
        setContentBackgroundColor(getResColor(R.color.color_fafafa));
        super.onViewCreated(data);

        // The header holds the address block and the footer holds the shipping, payment, discount
        // and price rows. Later code reaches them with getHeaderViews().get(0) and
        // getFooterViews().get(0).
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_confirm_order_header, null);
        setHeaderView(headerView);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_confirm_order_footer, null);
        addFooterView(footerView);

        setOnClickListeners(this, R.id.btn);
        setOnClickListeners(this, headerView.findViewById(R.id.rl), footerView.findViewById(R.id.lin_distribution)
                , footerView.findViewById(R.id.lin_payment), footerView.findViewById(R.id.lin_discount));

        removeCurrentItemDecoration();
    }

    /**
     * Sends the order check as action 1. It sends only address_id until a coupon or a shipping
     * code exists. After that it also sends coupon_ids as JSON and shipping_type. For example,
     * couponIds {"", "c1"} counts as a used coupon and takes the second form.
     */
    @Override
    public void onLazyLoad() {
        boolean couponUsed = false;
        // Finds whether any shop slot holds a non-empty coupon id. The loop stops at the first
        // one.
        if (couponIds != null) {
            for (String i : couponIds) {
                if (!TextUtils.isEmpty(i)) {
                    couponUsed = true;
                    break;
                }
            }
        }
        if (!couponUsed && TextUtils.isEmpty(shippingCode)) {
            sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id"}, new String[]{addressId}).confitMark(), 1);
        } else {
            String couponStr = BZJson.toJson(couponIds);
            sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                            new String[]{addressId, couponStr, shippingCode}).confitMark(), 1);
        }
    }

    @Override
    public void handleResponse(String json, int action, Object... args) {
        switch (action) {
            // Initial order check. loadShipping is true only while firstLoad is set, so later
            // reloads keep the user's chosen labels.
            case 1: {
                //查询订单
                Map<String, Object> extraData = BZJson.parseMap(json);
                // The data field is bound only when it is a JSON object, so an error body or a
                // data array leaves the screen unchanged.
                if (extraData.get("data") instanceof Map)
                    bindOrderData((Map) extraData.get("data"), firstLoad);

                if (firstLoad) {
                    firstLoad = false;
                }
            }
            break;

            // Response to the WeChat order/pay request. It copies the six signing fields from data
            // into the map that BZPay.payByWechat needs. The class simple name is passed along so
            // the result event can be routed back here.
            case 2: {
                Map<String, Object> map = (Map<String, Object>) BZJson.parseMap(json).get("data");
                Map<String, Object> wechatParams = new HashMap<>();
                wechatParams.put("appid", map.get("appid"));
                wechatParams.put("partnerid", map.get("partnerid"));
                wechatParams.put("prepayid", map.get("prepayid"));
                wechatParams.put("noncestr", map.get("noncestr"));
                wechatParams.put("sign", map.get("sign"));
                wechatParams.put("timestamp", map.get("timestamp"));
                BZPay.payByWechat(getContext(), wechatParams, getClass().getSimpleName());
            }
            break;

            // Response to the Alipay order/pay request. The server's result string is passed as
            // the order info for BZPay.payByAlipay.
            case 3: {
                BZPay.payByAlipay(getActivity(), toStr(BZJson.parseMap(json).get("result"))
                        , getClass().getSimpleName());
            }
            break;

            // Response to the balance payment sent from the password keyboard. It shows the server
            // message, closes the keyboard dialog and opens the completed page with success set to
            // true.
            case 4: {
                Map<String, Object> extraData = BZJson.parse(json);
                showToast(toStr(extraData.get("msg")));
                dismissDialog(4);
                startFragment(new OrderCompletedFragment()
                        .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"}, new Object[]{
                                orderId, outTradeNo, paymentCode, true
                        }), true);
            }
            break;

            // Response to the payment for code 6. It opens the completed page and then, on top of
            // it, a web page that loads the URL in data.
            case 5: {
                Map<String, Object> extraData = BZJson.parseMap(json);
                startFragment(new OrderCompletedFragment()
                        .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"}, new Object[]{
                                orderId, outTradeNo, paymentCode, true
                        }), true);
                startFragment(new BZWebFrag()
                        .setArgument(new String[]{"s_web_load_url"
                                , "s_flex_title", "b_web_close"
                        }, new Object[]{
                                extraData.get("data")
                                , "农行支付", false
                        }), true);
            }
            break;
            // Recheck after a payment, coupon or shipping change. loadShipping is false, so the
            // footer prompts and option tags stay as they are.
            case 7: {
                Map<String, Object> map = BZJson.parseMap(json);
                if (map.get("data") instanceof Map) {
                    bindOrderData((Map<String, Object>) map.get("data"), false);
                }
            }
            break;

            // Any other action, such as the createOrder request that the submit button sends
            // without an action number. It stores the new order ids and starts payment according
            // to paymentCode.
            default: {
                Map<String, Object> map = (Map<String, Object>) BZJson.parseMap(json).get("data");
                orderId = toStr(map.get("order_id"));
                outTradeNo = toStr(map.get("out_trade_no"));
                int payType = toInt(paymentCode);
                //进入支付状态
                switch (payType) {
                    // Codes 1, 2 and 6 send the same order/pay request and differ only in the
                    // action number used for the response (2, 3 or 5). The plat and client strings
                    // are looked up in PayTypes by the same code.
                    case 1: {
                        //微信支付
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                        new String[]{outTradeNo, "bbc",
                                                (String) PayTypes.payNames.get(toInt(paymentCode)),
                                                (String) PayTypes.payClients.get(toInt(paymentCode)), "127.0.0.1"
                                        }), 2);
                    }
                    break;

                    case 2: {
                        //支付宝支付
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                        new String[]{outTradeNo, "bbc",
                                                (String) PayTypes.payNames.get(toInt(paymentCode)),
                                                (String) PayTypes.payClients.get(toInt(paymentCode)), "127.0.0.1"
                                        }), 3);
                    }
                    break;

                    // Balance payment first asks for the pay password in dialog 4. The actual
                    // request is sent from that dialog's onTextComplete.
                    case 3: {
                        //余额支付
                        showDialog(4, null, orderId);
                    }
                    break;

                    // Code 4 needs no payment step and opens the completed page without the
                    // b_payment_success flag.
                    case 4:
                        startFragment(new OrderCompletedFragment()
                                .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code"}, new Object[]{
                                        orderId, outTradeNo, paymentCode
                                }), true);
                        break;
                    case 6: {
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                        new String[]{outTradeNo, "bbc",
                                                (String) PayTypes.payNames.get(toInt(paymentCode)),
                                                (String) PayTypes.payClients.get(toInt(paymentCode)), "127.0.0.1"
                                        }), 5);
                    }

                }
                // Tells the shopping cart fragment, by event code, that an order was created. It
                // runs for every payment code, including the ones that match no branch above.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
            }
        }
    }

    /**
     * Binds the order in a fixed order: the store and address first, then the shop rows, the
     * optional footer reset and the prices. shopList is taken from the same noFaild list that
     * feeds the rows, so a row index minus the header offset indexes shopList.
     */
    private void bindOrderData(Map<String, Object> orderData, boolean loadShipping) {
        storeId = (String) orderData.get("store_id");
        bindAddress(orderData);
        bindGoodsList(orderData);
        if (loadShipping)
            bindShippingInfo(orderData);
        bindPriceInfo(orderData);
        shopList = (List<HashMap>) ((HashMap) ((HashMap) orderData.get("goods_list")).get("cart_list")).get("noFaild");
        // couponIds is created only once. Later rechecks keep the user's selections even when the
        // number of shops returned changes.
        if (shopList != null && shopList.size() > 0 && couponIds == null) {
            couponIds = new String[shopList.size()];
        }
    }

    /**
     * 金额
     */
    private void bindPriceInfo(Map<String, Object> orderData) {
        // All price figures come from the goods_list object, not from the top level of the
        // response.
        Map<String, Object> goodsList = (Map<String, Object>) orderData.get("goods_list");
        setText(findViewById(R.id.tv_price), String.format("¥ %s", goodsList.get("order_price")));
        setText(findViewById(R.id.tv_shipping_fee), String.format("+ %s", goodsList.get("post_price")));
        setText(findViewById(R.id.tv_discount_price), goodsList.get("promotion_price"));
        // Unlike the lines above, this uses the id-based setText, so it looks the view up through
        // the fragment rather than through findViewById.
        setText(R.id.tv_total_price, String.format("¥%s", goodsList.get("total_price")));
    }

    /**
     * The shipping type sent with checkOrder. It is seeded from the server's
     * selected_shipping_type on first load and replaced by the shipping event.
     */
    private String shippingCode;

    /**
     * 绑定配送信息
     */
    private void bindShippingInfo(Map<String, Object> orderData) {
        // Seeds shippingCode from the server, but resets both labels to their "please choose"
        // prompts. It stores the ship_type and pay_type option lists as view tags, which the click
        // handler later passes to the popup and to dialog 2.
        View view = (View) getFooterViews().get(0);
        shippingCode = (String) ((HashMap) orderData.get("selected_shipping_type")).get("type");
        setText(view.findViewById(R.id.tv_distribution), "请选择配送方式");
        setText(view.findViewById(R.id.tv_shipping_fee), String.format("+ ¥%s", 0));
        view.findViewById(R.id.lin_distribution).setTag(orderData.get("ship_type"));
        setText(view.findViewById(R.id.tv_payment), "请选择支付方式");
        view.findViewById(R.id.lin_payment).setTag(orderData.get("pay_type"));
    }

    /**
     * Raw shop maps, including each shop's coupons list. showCouponDialog indexes this list.
     */
    private List<HashMap> shopList;

    /**
     * Replaces the adapter data with the shops in goods_list.cart_list.noFaild, with one row per
     * shop.
     */
    private void bindGoodsList(Map<String, Object> orderData) {
        List<Map<String, Object>> goodsList = (List<Map<String, Object>>) ((Map<String, Object>) ((Map<String, Object>) orderData.get("goods_list")).get("cart_list")).get("noFaild");
        setData(goodsList, true);
    }

    private void bindAddress(Map<String, Object> orderData) {
        Map<String, Object> addressInfo;
        // The server may send address as a JSON array when there is none, so an array is treated
        // like an empty map.
        if (orderData.get("address") instanceof List)
            addressInfo = new HashMap<>();
        else addressInfo = (Map<String, Object>) orderData.get("address");
        View view = (View) getHeaderViews().get(0);
        // With no address, the full block is hidden, the default prompt is shown and addressId is
        // cleared so submission is refused. Otherwise the labeled fields are shown and the id is
        // kept for later requests.
        if (BZUtils.isEmptyMap(addressInfo)) {
            view.findViewById(R.id.rl_address).setVisibility(View.GONE);
            view.findViewById(R.id.tv_def_address).setVisibility(View.VISIBLE);
            addressId = null;
        } else {
            view.findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_def_address).setVisibility(View.GONE);
            setText(view.findViewById(R.id.tv_name), addressInfo.get("consigner"));
            setText(view.findViewById(R.id.tv_mobile), addressInfo.get("mobile"));
            setText(view.findViewById(R.id.tv_address), String.format("地址: %s-%s-%s %s"
                    , addressInfo.get("province_name")
                    , addressInfo.get("city_name")
                    , addressInfo.get("district_name")
                    , addressInfo.get("address")));
            addressId = toStr(addressInfo.get("address_id"));
        }
    }

    /**
     * Listeners are attached once per view holder. They read the row's current shop from view tags
     * that bindViewHolder refreshes, instead of capturing a position.
     */
    @Override
    protected void onViewHolderCreated(final BZViewHolder holder) {
        ((EditText) holder.findView(R.id.order_message)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Messages are keyed by the shop_id of the item tagged on this row in
                // bindViewHolder, so a recycled row writes under the shop it currently shows.
                // Blank text removes any message stored for that shop.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    View view = holder.findView(R.id.order_message);
                    buyerMessages.put(toStr(((Map<String, Object>) view.getTag()).get("shop_id")), s.toString());
                } else {
                    View view = holder.findView(R.id.order_message);
                    buyerMessages.remove(toStr(((Map<String, Object>) view.getTag()).get("shop_id")));
                }
            }
        });
        holder.setOnClickListener(R.id.rl_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position counts the header view, so subtracting 1 gives the shop
                // index into shopList and couponIds. For example, the first shop row at position 1
                // maps to index 0.
                showCouponDialog(holder.getAdapterPosition() - 1);
            }
        });
        holder.setOnClickListener(android.support.v4.R.id.title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop's own page using the shop_id tagged on the title in
                // bindViewHolder.
                startFragment(new ShopIndexFragment().putArguments(new String[]{"s_shop_id"}
                        , new Object[]{toStr(((Map<String, Object>) v.getTag()).get("shop_id"))}), true);
            }
        });
    }


    /**
     * Fills one shop row: its name, wholesale note, goods list, counts, subtotal, promotion and
     * coupon line. It tags the shop map onto the message field and the title so the listeners from
     * onViewHolderCreated can read it.
     */
    @Override
    protected void bindViewHolder(Map<String, Object> cartShopItem, BZViewHolder holder, int position) {
        holder.setText4(android.support.v4.R.id.title, cartShopItem.get("shop_name"));
        //打折信息
        if (BZUtils.isEmpty(cartShopItem.get("wholesale")))
            holder.findView(R.id.discount_ll).setVisibility(View.GONE);
        else {
            holder.findView(R.id.discount_ll).setVisibility(View.VISIBLE);
            setText(holder.findView(R.id.discount_ll_text), cartShopItem.get("wholesale"));
        }
        holder.findView(R.id.order_message).setTag(cartShopItem);
        holder.findView(android.support.v4.R.id.title).setTag(cartShopItem);
        // The nested goods list gets a new layout manager and adapter on every bind, so a recycled
        // row always shows its current shop's goods.
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.shopping_goods_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        GoodsAdapter adapter = new GoodsAdapter(getContext(), (List<Map<String, Object>>) cartShopItem.get("goods_list"));
        recyclerView.setAdapter(adapter);
        holder.setText4(R.id.num
                , String.format("共%s种%s件商品", cartShopItem.get("goods_total"), cartShopItem.get("goods_num")));
        holder.setText4(R.id.total, String.format("小计:¥%s", cartShopItem.get("order_money")));
        //优惠内容
        if (BZUtils.isEmpty(cartShopItem.get("promotion_price"))) {
            holder.setVisibility(R.id.lin_promotion, View.GONE);
        } else {
            holder.setVisibility(R.id.lin_promotion, View.VISIBLE);
            holder.setText4(R.id.money_shop_youhui_title, cartShopItem.get("promotion_price"));
        }
        //优惠券布局
        if (!BZUtils.isNullOrEmpty(cartShopItem.get("coupons"))) {
            holder.setVisibility(R.id.rl_coupon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_coupon, View.GONE);
        }
        //优惠券金额
        if (!BZUtils.isEmpty(cartShopItem.get("select_id_coupon_id"))) {
            holder.setText4(R.id.tv_coupon_money, (String) cartShopItem.get("coupon_desc"));
        } else {
            holder.setText4(R.id.tv_coupon_money, "请选择优惠券");
        }
    }

    /**
     * Remembers the shop index so the coupon event can store the result. It converts the shop's
     * coupons into Coupon objects by serialising them with Gson and parsing them back into typed
     * objects, because the parsed JSON holds plain maps. It passes the shop's current coupon id so
     * the dialog can mark it.
     */
    private void showCouponDialog(int selectPosition) {
        selectedPosition = selectPosition;
        List<Coupon> couponList = (List<Coupon>) shopList.get(selectPosition).get("coupons");
        String goodsObjStr = new Gson().toJson(couponList);
        List<Coupon> coupons = new Gson().fromJson(goodsObjStr, new TypeToken<List<Coupon>>() {
        }.getType());
        //优惠券detailDialog
        CouponOrderDialogFragment.newInstance((ArrayList<Coupon>) coupons, couponIds[selectPosition])
                .show(obtainFragmentManager(), "couponDialog");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The store id is passed to the address picker. The result arrives in onActivityResult
            // under REQUEST_CODE_SELECT_ADDRESS.
            case R.id.rl: {
                //查看更多地址
                startFragmentForResult(new SelectAddressFragment().putArguments(new String[]{"s_store_id"}, new Object[]{storeId}), REQUEST_CODE_SELECT_ADDRESS);
            }
            break;

            // Checks address, payment and shipping in that order and stops at the first that is
            // missing. It then sends createOrder with the buyer messages as JSON.
            case R.id.btn: {
                //提交订单
                if (isEmpty(addressId)) {
                    showToast("请先添加一个地址");
                    return;
                }
                if (isEmpty(paymentCode)) {
                    showToast("请选择支付方式");
                    return;
                }
                if (isEmpty(shippingType)) {
                    showToast("请选择配送方式");
                    return;
                }
                if (isEmpty(shippingCompanyId)) {
                    showToast("请选择配送方式");
                    return;
                }
                // coupon_ids here uses Arrays.toString, not JSON. For example, {"c1", null}
                // becomes "[c1, null]", and a null or empty array becomes "".
                String couponStr = couponIds != null && couponIds.length > 0 ? Arrays.toString(couponIds) : "";
                BBCRequestParams requestParams = new BBCRequestParams(new String[]{"address_id", "payment_type", "buyer_message", "shipping_type", "shipping_company_id", "coupon_ids"},
                        new String[]{addressId, paymentCode, BZJson.toJson(buyerMessages), shippingType, shippingCompanyId, couponStr});
                requestParams.confitMark();
                sendRequest(ApiUrls.shopAppPath("cart/createOrder"), requestParams);
            }
            break;

            case R.id.lin_distribution: {
                Bundle data = new Bundle();
                data.putString("title", "配送方式");
                // Opens the shipping popup (action 1) with the ship_type list tagged on this row.
                // The chosen option comes back as event code 1235.
                showPopupWindow(1, null, v.getTag());
            }
            break;

            case R.id.lin_payment: {
                Bundle data = new Bundle();
                data.putString("title", "支付方式");
                // Opens list dialog 2 with the pay_type options tagged by bindShippingInfo. A tap
                // lands in onItemClick2.
                showDialog(2, data, v.getTag());
            }
            break;

            case R.id.lin_discount: {
                //优惠券
                if (isEmpty(paymentCode)) {
                    showToast("请先选择支付方式!");
                    return;
                }
                Bundle data = new Bundle();
                data.putString("title", "优惠券");
                showDialog(3, data, v.getTag());
            }
            break;
        }
    }

    @Override
    protected PopupWindow onCreatePopupWindow(int action, Bundle data, Object obj) {
        // Action 1 is the only popup here. obj is the ship_type list taken from the distribution
        // row's tag.
        return new SelectLogisticsPopup(getContext(), (List) obj);
    }

    @Override
    protected void onShowPopupWindow(int action, PopupWindow popupWindow, Bundle data, Object obj) {
        ((SelectLogisticsPopup) popupWindow).show(getContentView());
    }

    /**
     * Actions 4 and 5 build special dialogs, and only 4 (the pay-password keyboard) yields one, so
     * 5 gets null. Every other action gets a bottom list dialog. It uses CouponAdapter for 3 and
     * OptionAdapter otherwise, with this fragment as the item listener.
     */
    @Override
    protected Dialog onCreateDialog(final int action, Bundle data, Object obj) {
        if (action == 4 || action == 5) {
            switch (action) {
                case 4: {
                    KeyboardDialog keyboardDialog = new KeyboardDialog(getContext());
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.lay_password_keyboard_input, (ViewGroup) keyboardDialog.getContentView(), false);
                    UltimateViewHelper.setShapeBackground(v.findViewById(R.id.lin), 0, 15F, getResColor(R.color.c_c9c9c9), 1);
                    keyboardDialog.addKeyView(v);
                    keyboardDialog.setPointEnabled(false);
                    keyboardDialog.setKeyListener(new KeyboardDialog.KeyListener() {
                        @Override
                        public void onKeyClick(KeyboardDialog keyboardDialog, TextView tv) {
                        }

                        @Override
                        public void onTextComplete(KeyboardDialog keyboardDialog, String password) {
                            sendRequest(ApiUrls.rootPath("order/pay"),
                                    new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip", "pay_password"},
                                            new String[]{outTradeNo, "bbc",
                                                    (String) PayTypes.payNames.get(PayTypes.PAY_YE),
                                                    (String) PayTypes.payClients.get(PayTypes.PAY_YE), "127.0.0.1", password
                                            }), 4);
                        }
                    });
                    // Cancelling the password entry still leaves this screen. It goes to the
                    // completed page without a success flag, because the order already exists.
                    keyboardDialog.addOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            //跳转至订单完成
                            startFragment(new OrderCompletedFragment()
                                    .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code"}, new Object[]{
                                                    orderId, outTradeNo, paymentCode}
                                    ), true);
                        }
                    });
                    keyboardDialog.setKeys((TextView) v.findViewById(R.id.tv_num1)
                            , (TextView) v.findViewById(R.id.tv_num2)
                            , (TextView) v.findViewById(R.id.tv_num3)
                            , (TextView) v.findViewById(R.id.tv_num4)
                            , (TextView) v.findViewById(R.id.tv_num5)
                            , (TextView) v.findViewById(R.id.tv_num6));

                    setViewVisibility(v.findViewById(R.id.btn), 0);

                    // The button in the keyboard layout closes the dialog and opens the password
                    // reset screen with forget type 1.
                    setOnClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog(action);
                            //跳转重置密码
                            startFragment(new ForgetPasswordFragment().putArguments(new String[]{"i_forget_type"}, new Object[]{1}), true);
                        }
                    }, v.findViewById(R.id.btn));

                    return keyboardDialog;
                }
            }
            return null;
        }
        ListBottomDialog dialog = new ListBottomDialog(getContext());
        BZBaseAdapter2 adapter;
        if (action == 3) {
            adapter = new CouponAdapter(getContext());
        } else
            adapter = new OptionAdapter(getContext());
        adapter.setOnItemClickListener(this);
        dialog.setAdapter(adapter);
        return dialog;
    }

    /**
     * List dialogs are refilled on every show, with the title from the bundle and the options from
     * obj. The keyboard dialogs need no preparation.
     */
    @Override
    protected void onPrepareDialog(int action, Dialog dialog, Bundle data, Object obj) {
        if (action == 4 || action == 5) {
            return;
        }
        ((ListBottomDialog) dialog).setTitle(data.getString("title"));
        ((BZBaseAdapter2<Map<String, Object>>) ((ListBottomDialog) dialog).getAdapter()).setData((List) obj, true);
    }

    /**
     * Dialog 2 stores the payment key and label. Dialog 3 shows the chosen coupon after checking
     * that it supports the current payment. Every path that does not return then rechecks the
     * order as action 7, so prices reflect the new choice.
     */
    @Override
    public void onItemClick2(Map<String, Object> item, View v, int position, long itemId, int viewType) {
        View view = (View) getFooterViews().get(0);
        if (isShowing(2)) {
            //支付方式
            setText(view.findViewById(R.id.tv_payment), item.get("name"));
            paymentCode = toStr(item.get("key"));
            dismissDialog(2);
        } else if (isShowing(3)) {
            //优惠券
            if (!BZUtils.isNullOrEmpty(item.get("coupon_use_payment"))) {
                // coupon_use_payment lists the payment keys a coupon allows. The check compares
                // them with paymentCode as a string, and a coupon without the list is allowed for
                // any payment.
                if (!((List) item.get("coupon_use_payment")).contains(paymentCode)) {
                    showToast("此优惠券不支持此支付方式");
                    return;
                }
            }
            // The first entry is shown by name alone, matching how CouponAdapter draws position 0.
            // Other entries append the discount amount.
            if (position == 0) {
                setText(view.findViewById(R.id.tv_discount), item.get("coupon_name"));
            } else {
                setText(view.findViewById(R.id.tv_discount), String.format("%s ¥%s", item.get("coupon_name"), item.get("shopping_discount")));
            }
            dismissDialog(3);
        }
        boolean couponUsed = false;
        if (couponIds != null) {
            for (String i : couponIds) {
                if (!TextUtils.isEmpty(i)) {
                    couponUsed = true;
                    break;
                }
            }
        }
        // Uses the same rule as onLazyLoad for choosing between the address-only check and the
        // full check, but with action 7, so the footer is not reset.
        if (!couponUsed && TextUtils.isEmpty(shippingCode)) {
            sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id"}, new String[]{addressId}).confitMark(), 7);
        } else {
            String couponStr = BZJson.toJson(couponIds);
            sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                            new String[]{addressId, couponStr, shippingCode}).confitMark(), 7);
        }
    }

    /**
     * 配送方式与支付方式选项
     */
    private class OptionAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public OptionAdapter(Context c) {
            super(c);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            if (isShowing(1))
                return R.layout.lay_simple_textview;
            return R.layout.lay_simple_icon_textview_row;
        }

        @Override
        protected void onItemHolderCreated(BZViewHolder holder) {
            // Row height and padding are fixed pixel values. Only the payment (icon) layout's text
            // and image are passed to AutoUtils.auto to adapt them to the screen.
            holder.getItemView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 106));
            holder.getItemView().setPadding(30, 0, 30, 0);
            ((TextView) holder.findView(android.R.id.text1)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if (!isShowing(1)) {
                holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
                holder.setTextSize2(android.R.id.text1, 29f);
                holder.findView(R.id.iv_img).setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                AutoUtils.auto(holder.findView(android.R.id.text1));
                AutoUtils.auto(holder.findView(R.id.iv_img));
            }
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder holder, int position) {
            if (isShowing(1)) {
                //配送方式及运费
                holder.setText4(android.R.id.text1, String.format("%s ¥%s", item.get("type_name"), item.get("express_price")));
            } else {
                holder.setImage(item.get("pic"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
                holder.setText4(android.R.id.text1, item.get("name"));
            }
        }
    }

    /**
     * 商品列表
     */
    public class GoodsAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public GoodsAdapter(Context c, List<Map<String, Object>> goodsList) {
            super(c);
            addData(goodsList);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_confirm_cart_goods_item;
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the backing data, so the nested list shows every item
            // passed to the constructor.
            return getData().size();
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder holder, int position) {
            holder.setText4(R.id.tv_name, item.get("goods_name"));
            holder.setText4(R.id.tv_price, String.format("¥%s", item.get("price")));
            holder.setText4(R.id.tv_num, String.format("x%s", item.get("num")));
            holder.setText4(R.id.tv_skuname, String.format("规格：%s", item.get("sku_name")));
            holder.setImage(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            // The promotion badge is hidden when there is no manjian_name. The name text is still
            // set, even when it is empty.
            holder.setVisibility(R.id.tv_ic_mansong, BZUtils.isEmpty(item.get("manjian_name")) ? View.GONE : View.VISIBLE);
            holder.setText4(R.id.mansong_name, item.get("manjian_name"));
        }
    }

    /**
     * Coupon choices for list dialog 3. It draws each entry for the current paymentCode, so
     * reopening the dialog after a payment change updates the greying.
     */
    private class CouponAdapter extends BZBaseAdapter2<Map<String, Object>> {

        CouponAdapter(Context c) {
            super(c);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_simple_textview;
        }

        @Override
        protected void onItemHolderCreated(BZViewHolder holder) {
            holder.getItemView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 106));
            ((TextView) holder.findView(android.R.id.text1)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
            holder.setTextSize2(android.R.id.text1, 29f);
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder holder, int position) {
            // The first entry is drawn as a plain name in the normal color. Every later entry
            // shows name and discount, and is greyed with a note when its coupon_use_payment list
            // excludes paymentCode.
            if (position == 0) {
                holder.setText4(android.R.id.text1, item.get("coupon_name"));
                holder.setTextColor2(android.R.id.text1, getResColor(R.color.color_333333));
            } else {
                StringBuilder sb = new StringBuilder(String.format("%s ¥%s", item.get("coupon_name"), item.get("shopping_discount")));
                if (!BZUtils.isNullOrEmpty(item.get("coupon_use_payment"))) {
                    if (!((List) item.get("coupon_use_payment")).contains(paymentCode)) {
                        sb.append("  (优惠券不支持此支付方式)");
                        holder.setTextColor2(android.R.id.text1, getResColor(R.color.color_999999));
                    } else {
                        holder.setTextColor2(android.R.id.text1, getResColor(R.color.color_333333));
                    }
                } else {
                    holder.setTextColor2(android.R.id.text1, getResColor(R.color.color_333333));
                }
                holder.setText4(android.R.id.text1, sb);
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.lay_confirm_cart_shop_item;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_confirm_order;
    }

    /**
     * Every action is allowed to show its dialog, so the base class never suppresses one.
     */
    @Override
    public boolean shouldShowDialog(int action) {
        return true;
    }

    /**
     * Handles events addressed to this fragment: the shipping choice (1235), a coupon choice (10)
     * and two payment-finished codes that open the completed page with the success value from the
     * event.
     */
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        if (message.isReceiver(this)) {
            switch (message.getCode()) {
                case 1235: {
                    //配送方式回调
                    shippingType = toStr(((Map<String, Object>) message.getArgs()[0]).get("out"));
                    shippingCode = shippingType;
                    ((TextView) ((View) getFooterViews().get(0)).findViewById(R.id.tv_distribution)).setText(toStr(((Map<String, Object>) message.getArgs()[0]).get("in_name")));
                    //刷新配送方式和运费
                    boolean couponUsed = false;
                    if (couponIds != null) {
                        for (String i : couponIds) {
                            if (!TextUtils.isEmpty(i)) {
                                couponUsed = true;
                                break;
                            }
                        }
                    }
                    if (!couponUsed && TextUtils.isEmpty(shippingCode)) {
                        sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                                new BBCRequestParams(new String[]{"address_id"}, new String[]{addressId}).confitMark(), 7);
                    } else {
                        String couponStr = BZJson.toJson(couponIds);
                        sendRequest(ApiUrls.shopAppPath("cart/checkOrder"),
                                new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                                        new String[]{addressId, couponStr, shippingCode}).confitMark(), 7);
                    }
                }
                break;
                // Stores the coupon chosen in the dialog for the shop opened last, then reruns the
                // full check through onLazyLoad, which uses action 1.
                case 10: {
                    String newCouponId = (String) message.getArgs()[0];
                    if (selectedPosition < couponIds.length) {
                        couponIds[selectedPosition] = newCouponId;
                        onLazyLoad();
                    }
                }
                break;
                // Both payment-finished codes pass the event's first argument as
                // b_payment_success, so the completed page can show either outcome.
                case 74041: {
                    //支付完成，查看订单跳转
                    startFragment(new OrderCompletedFragment()
                            .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"}, new Object[]{
                                            orderId, outTradeNo, paymentCode, message.getArgs()[0]}
                            ), true);
                }
                break;
                case 74048:
                    startFragment(new OrderCompletedFragment()
                            .putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"}, new Object[]{
                                            orderId, outTradeNo, paymentCode, message.getArgs()[0]}
                            ), true);
                    break;

            }
        }
    }

    /**
     * Only Alipay (action 3) failures are handled here, and all others go to the base class. A
     * code of "207" in the error body closes the password dialog and still opens the completed
     * page. Any other code on action 3 is dropped silently.
     */
    @Override
    public void handleFailure(String errorJson, int requestCode, Object... args) {
        if (requestCode != 3) {
            super.handleFailure(errorJson, requestCode, args);
        } else {
            Map<String, Object> map = BZJson.parseMap(errorJson);
            if (map.containsKey("code") && map.get("code").equals("207")) {
                dismissDialog(4);
                startFragment(new OrderCompletedFragment().putArguments(new String[]{"s_order_id", "out_trade_no", "s_payment_code"}, new Object[]{
                        orderId, outTradeNo, paymentCode
                }), true);
            }
        }
    }

    /**
     * Hides the error toast for the initial check (action 1) and shows it for every other action.
     */
    @Override
    protected boolean shouldShowErrorToast(int action) {
        return action != 1;
    }

    /**
     * Returning from the address picker with OK replaces addressId with the id from the returned
     * JSON. The order is rechecked whether or not an address was chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            addressId = toStr(BZJson.parseMap(data.getStringExtra("data")).get("id"));
        }
        onLazyLoad();
    }
}
