/*
 * Drives the order-confirmation screen: it fetches a checkout preview from the cart API, shows one
 * card per shop with its goods, and keeps the user's address, shipping type, payment method,
 * per-shop coupons and buyer messages in fields. Each preview request goes through openUrl with
 * flag 1, or flag 7 after a later selection. The response is routed back through onConnComplete
 * into reloadData, which redraws the header, shop list and footer. Submitting posts createOrder
 * with no flag, and the default branch of onConnComplete then chooses a payment path by
 * mPaymentCode. Events from payment, shipping and coupon pickers arrive in
 * onReceivedEventMessageWithMain, which updates the fields and asks for a fresh preview.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.quavitec.bzframeworkcomponent.dialog.KeyboardDialog;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.Cons;
import com.yc.ycshop.loginAndRegister.ForgetPwdFrag;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.dialogOrder.CouponOrderDialogFrag;
import com.yc.ycshop.orderCreate.SelectLogistics;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.weight.BZListDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单
 */
public class ConfirmOrderFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
        implements View.OnClickListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>> {
    private double mCartPrice;  //商品金额总计
    private int mIntegralBuyNum;

    private double mPromotionPrice;             //优惠总金额
    private String mStoreId;                    //门店号

    private String mAddressId;                  //收货地址
    private String mPaymentCode;                //付款方式

    private String mShippingType;           //配送方式
    /**
     * Seeded from "selected_shipping_type" in refreshPaymentInfo and overwritten by a shipping
     * choice. Any non-empty value makes the preview requests send the full address, coupon and
     * shipping parameter set.
     */
    private String selShippingType;         //选中的配送类型

    /**
     * Starts as "0" and is not reassigned in this class, so the shipping-company part of the
     * submit check in onClick passes on its own.
     */
    private String mShippingCompanyId = "0";
    /**
     * key - 店铺Id
     * value - 买家留言
     */
    private Map<String, String> mOrderMessage = new HashMap<>();

    /**
     * Both values come from the createOrder response and are handed to every OrderCompletedFrag
     * opened afterwards, including after a cancel or error.
     */
    private String mOrderId;
    private String mOutTradeNo;

    /**
     * Shop groups ("noFaild") from the latest preview response. Index i matches mCouponIdList[i]
     * and list adapter position i + 1, because the header takes position 0.
     */
    private List<HashMap> mNoFailds;

    /**
     * One coupon id slot per shop, where null or empty means no coupon for that shop. It is
     * allocated only once, when the first non-empty shop list arrives, and later responses never
     * resize it.
     */
    private String[] mCouponIdList;
    /**
     * Event flag whose first extra is the chosen coupon id for the shop recorded in mShopPosition.
     */
    public static final int SELECT_COUPON = 10;
    /**
     * Index into mCouponIdList and mNoFailds for the shop whose coupon dialog was opened last.
     */
    private int mShopPosition;

    /**
     * Every request result lands here, keyed by the flag given to openUrl: 1 and 7 are previews,
     * 2, 3 and 5 are pay requests, 4 closes the password flow, and the createOrder call (no flag)
     * falls into default.
     */
    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        // Cases 1 and 7 share the default branch with order submission, and the inner switch on
        // the same flag separates them again. Any flag not listed below is therefore treated as a
        // createOrder response.
        switch (flag) {
            case 1:
            case 7:
            default://提交订单
                switch (flag) {
                    case 1:
                        // A preview whose "data" is not a map is ignored, so the screen keeps its
                        // previous state.
                        if (!(BZJson.toMap(result).get("data") instanceof Map)) {
                            return;
                        }
                        // Flag 1 passes status true, so payment and shipping labels are reset from
                        // the fresh response.
                        reloadData((Map) BZJson.toMap(result).get("data"), true);
                        break;
                    case 7://优惠券选择传地址
                        if (!(BZJson.toMap(result).get("data") instanceof Map)) {
                            return;
                        }
                        // Flag 7 (refresh after a shipping, payment-dialog or coupon change)
                        // passes false, so the user's current payment and shipping labels stay on
                        // screen.
                        reloadData((Map) BZJson.toMap(result).get("data"), false);
                        break;
                    default:
                        Map<String, Object> map = (Map) BZJson.toMap(result).get("data");
                        mOrderId = BZValue.stringValue(map.get("order_id"));
                        mOutTradeNo = BZValue.stringValue(map.get("out_trade_no"));
                        //跳转支付
                        switch (BZValue.intValue(mPaymentCode)) {
                            case 2:
                                openUrl(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type",
                                                "spbill_create_ip"},
                                                new String[]{mOutTradeNo, "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(mPaymentCode)),
                                                        Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(mPaymentCode)),
                                                        "127.0.0.1"}), 3);
                                break;
                            case 1:
                                openUrl(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type",
                                                "spbill_create_ip"},
                                                new String[]{mOutTradeNo, "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(mPaymentCode)),
                                                        Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(mPaymentCode))
                                                        , "127.0.0.1"}), 2);
                                break;
                            case 6:
                                openUrl(ApiUrls.rootPath("order/pay"),
                                        new BBCRequestParams(new String[]{"out_trade_no", "platform", "pay_plat", "pay_type",
                                                "spbill_create_ip"},
                                                new String[]{mOutTradeNo, "bbc", Cons.PayInfo.PAY_MARK.get(BZValue.intValue(mPaymentCode)),
                                                        Cons.PayInfo.PAY_TYPE.get(BZValue.intValue(mPaymentCode))
                                                        , "127.0.0.1"}), 5);
                                break;
                            // Code 4 needs no pay call and goes straight to the completion page
                            // without a success flag.
                            case 4:
                                replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code"},
                                        new Object[]{mOrderId, mOutTradeNo, mPaymentCode}), true);
                                break;
                            // Code 3 opens the six-key password dialog (id 4) with the order id as
                            // its tag.
                            case 3:
                                showDialog(4, null, mOrderId);
                                break;
                        }
                        //通知购物车页面
                        EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(),74040));
                        break;
                }
                break;
            case 2: //微信支付
                // Only these six keys of the server's "data" map are copied into the map given to
                // BZPay.wxPay, which is tagged with this class's simple name.
                Map<String, Object> payInfoMap = (Map) BZJson.toMap(result).get("data");
                Map<String, Object> map = new HashMap<>();
                map.put("appid", payInfoMap.get("appid"));
                map.put("partnerid", payInfoMap.get("partnerid"));
                map.put("prepayid", payInfoMap.get("prepayid"));
                map.put("noncestr", payInfoMap.get("noncestr"));
                map.put("sign", payInfoMap.get("sign"));
                map.put("timestamp", payInfoMap.get("timestamp"));
                BZPay.wxPay(getContext(), map, getClass().getSimpleName());
                break;
            case 3: //支付宝支付
                // The Alipay order string is read from the top-level "result" key, not from
                // "data".
                BZPay.aliPay(getActivity(), BZValue.stringValue(BZJson.toMap(result).get("result")), getClass().getSimpleName());
                break;
            case 4:
                // Shows the server message, closes the password dialog (id 4) and opens the
                // completion page with b_payment_success true.
                toast(BZValue.stringValue(JsonFormat.formatAllJson(result).get("msg")));
                dismissDialog(4);
                replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"},
                        new Object[]{mOrderId, mOutTradeNo, mPaymentCode, true}), true);
                break;
            case 5://农行网页支付
                // The completion page is pushed first and the bank web page second, with the page
                // URL taken from the response "data" and "b_web_close" set to false.
                Map<String, Object> map1 = BZJson.toMap(result);
                replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"},
                        new Object[]{mOrderId, mOutTradeNo, mPaymentCode, true}), true);
                replaceFragment(new BZWebFrag().setArgument(new String[]{"s_web_load_url", "s_flex_title", "b_web_close"},
                        new Object[]{map1.get("data"), "农行支付", false}), true);
                break;
        }
    }

    /**
     * 接收事件
     *
     * @param msg
     */
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage msg) {
        // The base class handles the message first. The branches below run only when
        // msg.shouldProcessEvent(this) accepts it.
        super.onReceivedEventMessageWithMain(msg);
        if (msg.shouldProcessEvent(this)) {

            // For either of these flags, the first extra is passed unchanged to the completion
            // page as b_payment_success.
            if (msg.getFlag() == 74041 || msg.getFlag() == 74048) {
                //支付结果进入完成页面
                replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code", "b_payment_success"},
                        new Object[]{mOrderId, mOutTradeNo, mPaymentCode, msg.getExtra()[0]}), true);
            } else if (msg.getFlag() == 1235) {   //选择配送方式
                //计算配送价格

                mShippingType = BZValue.stringValue(((Map) msg.getExtra()[0]).get("out"));

                // 存储当前配送方式
                selShippingType = mShippingType;

                ((TextView) getFooterViewList().get(0).findViewById(R.id.tv_distribution))
                        .setText(BZValue.stringValue(((Map) msg.getExtra()[0]).get("in_name")));

                // Same rule as openUrl: a coupon counts as chosen when any slot is non-empty. For
                // example, [null, "12"] gives true, and [null, null] gives false.
                boolean isSelCoupon = false;
                if(mCouponIdList != null) {
                    for (String couponId : mCouponIdList) {
                        if (!TextUtils.isEmpty(couponId)) {
                            isSelCoupon = true;
                            break;
                        }
                    }
                }

                // Only with no coupon and no shipping type does the preview send the address
                // alone. Otherwise it sends the address, the coupon array and the shipping type,
                // and the result comes back on flag 7.
                if(!isSelCoupon && TextUtils.isEmpty(selShippingType)){
                    openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                            new BBCRequestParams(new String[]{"address_id"},
                                    new String[]{mAddressId}).confitMark(), 7);
                }else{
                    // The whole array is serialized, empty slots included, so each shop keeps its
                    // position in "coupon_ids".
                    String sCoupons = BZJson.decodeJson(mCouponIdList);
                    openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                            new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                                    new String[]{mAddressId, sCoupons, selShippingType}).confitMark(), 7);
                }

            }
            else if(msg.getFlag() == SELECT_COUPON){
                // The id is written into the slot of the shop recorded by selCouponDialog. The
                // size check stops a stale position from indexing past an array sized by an
                // earlier response.
                String couponId = (String) msg.getExtra()[0];
                if(mShopPosition < mCouponIdList.length){
                    mCouponIdList[mShopPosition] = couponId;
                    // Clearing payment and shipping means the user must pick both again. openUrl
                    // then requests with flag 1, so reloadData also resets their labels and
                    // reseeds selShippingType.
                    mPaymentCode = null;
                    mShippingType = null;
                    openUrl();
                }
            }
        }
    }

    /**
     * Only flag 3 (the Alipay pay request) gets special error handling. All other flags go to the
     * base class.
     */
    @Override
    public void onConnError(String result, int flag, Object... tag) {
        switch (flag) {
            default:
                super.onConnError(result, flag, tag);
                break;
            case 3:
                // When the error body carries code "207", the password dialog is closed and the
                // completion page opens without a success flag. Any other flag-3 error is consumed
                // with no message.
                if (BZJson.toMap(result).containsKey("code") && BZJson.toMap(result).get("code").equals("207")) {
                    dismissDialog(4);
                    replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code"},
                            new Object[]{mOrderId, mOutTradeNo, mPaymentCode}), true);
                }
                break;
        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        // Returning true for every flag shows the progress indicator for all requests.
        return true;
    }

    @Override
    protected boolean isShowToast(int flag) {
        // Errors and messages on the initial preview (flag 1) are not toasted, while every other
        // request keeps the default toast.
        return flag != 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come from SelectAddressFrag, which is started with request code 1. The code does
        // not check the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK changes the address, reading "id" from the JSON string extra "data".
            // Any other result still refetches with the old address.
            mAddressId = BZValue.stringValue(BZJson.toMap(data.getStringExtra("data")).get("id"));
        }
        // The refetch runs in either case, and refreshAddressInfo then overwrites mAddressId with
        // whatever address the server returns.
        openUrl();
    }

    /**
     * The listeners are attached once per holder and read the shop map from the view tags set in
     * onBindViewHolder. This way a recycled holder acts on the shop it currently shows rather than
     * the one it was created for.
     */
    @Override
    protected void onCreateViewHolder(final BZRecycleHolder holder) {
        ((EditText) holder.getView(R.id.order_message)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text is written. Blank input removes any earlier entry for that
                // shop. The stored text is not trimmed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    View v = (View) holder.getView(R.id.order_message);
                    // The map is keyed by the tagged element's "shop_id", so two cards with the
                    // same shop_id share one message entry.
                    mOrderMessage.put(BZValue.stringValue(((Map) v.getTag()).get("shop_id")), s.toString());
                } else {
                    mOrderMessage.remove(BZValue.stringValue(((Map) ((View) holder.getView(R.id.order_message)).getTag()).get("shop_id")));
                }
            }
        });
        holder.setOnClickListener(R.id.rl_coupon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting one removes the header row. For example, the first shop card sits at
                // adapter position 1 and uses coupon slot 0.
                selCouponDialog(holder.getAdapterPosition() - 1);
            }
        });
        holder.setOnClickListener(R.id.title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop page for the shop tagged on the title view at bind time.
                replaceFragment(new ShopIndexFrag()
                        .setArgument(new String[]{"s_shop_id"},
                                new Object[]{BZValue.stringValue(((Map) view.getTag()).get("shop_id"))}), true);
            }
        });

    }

    /**
     * Binds one shop card: its name, discount and promotion rows, goods sub-list, count and
     * subtotal text, and the coupon row state.
     */
    @Override
    protected void onBindViewHolder(Map<String, Object> element, BZRecycleHolder holder, int position) {
        holder.setText(R.id.title, element.get("shop_name"));
        //设置优惠
        if (BZUtils.isEmpty(element.get("wholesale"))) {
            // The discount row is hidden whenever "wholesale" is empty.
            holder.getView(R.id.discount_ll).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.discount_ll).setVisibility(View.VISIBLE);
            setText(holder.getView(R.id.discount_ll_text), element.get("wholesale"));
        }
        //设置买家留言
        holder.getView(R.id.order_message).setTag(element);
        holder.getView(R.id.title).setTag(element);
        //商品列表
        RecyclerView rv = (RecyclerView) holder.getView(R.id.shopping_goods_list);
        // A new layout manager and goods adapter are created on every bind and filled from this
        // shop's "goods_list".
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ShoppingConfirmGoodsListAdapter adapter = new ShoppingConfirmGoodsListAdapter(getContext(), (List<Map<String, Object>>) element.get("goods_list"));
        rv.setAdapter(adapter);
        //商品信息显示
        holder.setText(R.id.num, String.format("共%s种%s件商品", element.get("goods_total"), element.get("goods_num")));
        holder.setText(R.id.total, String.format("小计:¥%s", element.get("order_money")));

        //优惠信息显示
        if (BZUtils.isEmpty(element.get("promotion_price"))) {
            holder.setVisibility(R.id.lin_promotion, View.GONE);
        } else {
            holder.setVisibility(R.id.lin_promotion, View.VISIBLE);
            holder.setText(R.id.money_shop_youhui_title, element.get("promotion_price"));
        }
        //优惠券按钮显示
        if (!BZUtils.isCollectionEmpty(element.get("coupons"))) {
            // The coupon row is shown only when the shop has a non-empty "coupons" collection, so
            // selCouponDialog is reachable only for such shops.
            holder.setVisibility(R.id.rl_coupon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_coupon, View.GONE);
        }
        // The coupon label comes from the server's "select_id_coupon_id" and "coupon_desc", not
        // from mCouponIdList.
        if (!BZUtils.isEmpty(element.get("select_id_coupon_id"))) {
            String desc = (String) element.get("coupon_desc");
            holder.setText(R.id.tv_coupon_money, desc);
        } else {
            holder.setText(R.id.tv_coupon_money, "请选择优惠券");
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_confirm_order;
    }

    @Override
    protected void initView() {
    }

    /**
     * Records the shop index for the later SELECT_COUPON event. It then converts that shop's raw
     * coupon maps to Coupon objects through a Gson round trip and opens the dialog with the shop's
     * current coupon id.
     */
    private void selCouponDialog(int position) {
        mShopPosition = position;
        List coupons = (List) mNoFailds.get(position).get("coupons");
        String sCoupons = new Gson().toJson(coupons);
        ArrayList<Coupon> couponList = new Gson().fromJson(sCoupons, new TypeToken<List<Coupon>>() {
        }.getType());

        // Indexes mCouponIdList directly, so the array must already be allocated by reloadData
        // before any coupon row is tapped.
        CouponOrderDialogFrag.newInstance(couponList,mCouponIdList[position]).show(getSupportFragmentManager(), "couponDialog");

    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("确认订单");
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The background color is set before the base initEvent runs.
        setListBackgroundColor(getColor(R.color.color_fafafa));
        super.initEvent(savedInstanceState);
        // Both views are inflated with a null parent. Other methods fetch them as
        // getHeaderViewList().get(0) and getFooterViewList().get(0), so this single header and
        // footer must keep index 0.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_confirm_order_header, null);
        addHeaderView(headerView);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_confirm_order_footer, null);
        addFooterView(footerView);
        setOnClick(this, R.id.btn);
        setOnClick(this, headerView.findViewById(R.id.rl),
                footerView.findViewById(R.id.lin_distribution),
                footerView.findViewById(R.id.lin_payment),
                footerView.findViewById(R.id.lin_discount));
        removeCurrentItemDecoration();
    }

    /**
     * Loads the preview with flag 1 and chooses between the address-only and full parameter sets,
     * using the same coupon rule as the event and item-click paths.
     */
    @Override
    public void openUrl() {
        boolean isSelCoupon = false;
        if(mCouponIdList != null) {
            for (String couponId : mCouponIdList) {
                if (!TextUtils.isEmpty(couponId)) {
                    isSelCoupon = true;
                    break;
                }
            }
        }

        if(!isSelCoupon && TextUtils.isEmpty(selShippingType)){
            openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id"},
                            new String[]{mAddressId}).confitMark(), 1);
        }else{
            String sCoupons = BZJson.decodeJson(mCouponIdList);
            openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                            new String[]{mAddressId, sCoupons, selShippingType}).confitMark(), 1);
        }

    }

    /**
     * status = true 需要重置支付方式、配送方式
     * 否则 ---> 只需要重置优惠信息
     *
     * @param value
     * @param status
     */
    private void reloadData(Map<String, Object> value, boolean status) {
        // Order of steps: record the store id, redraw the address, replace the shop list, reset
        // payment and shipping when status is true, redraw totals, then cache the shop list and
        // size the coupon array.
        mStoreId = (String) value.get("store_id");
        refreshAddressInfo(value);
        setupOrderGoods(value);
        if (status) {
            refreshPaymentInfo(value);
        }

        //刷新提交的订单信息
        refreshOrderInfo(value);

        Map<String, Object> cart = (Map<String, Object>) value.get("goods_list");
        //定义购物车可提交订单的所有集合
        List<HashMap> noFailds = (List<HashMap>) ((Map<String, Object>) cart.get("cart_list")).get("noFaild");
        mNoFailds = noFailds;
        // Allocated only while still null, so coupon choices survive later previews. The array
        // length stays fixed even if the number of shops changes.
        if(mNoFailds != null && mNoFailds.size() > 0 && mCouponIdList == null){
            mCouponIdList = new String[mNoFailds.size()];
        }
    }

    /**
     * 刷新优惠信息
     *
     * @param data
     */
    private void refreshShoppingDiscount(Map<String, Object> data) {
        // Parses "use_coupon" from a JSON string. Both footer coupon rows are hidden when it is
        // empty and shown otherwise.
        List<Object> couponList = (List<Object>) BZJson.toList(BZValue.stringValue(data.get("use_coupon")));
        View view = getFooterViewList().get(0).findViewById(R.id.lin_discount);
        setViewVisible(view, BZUtils.isCollectionEmpty(couponList) ? View.GONE : View.VISIBLE);//优惠券按钮
        setViewVisible(getFooterViewList().get(0).findViewById(R.id.lin_discount_price),
                BZUtils.isCollectionEmpty(couponList) ? View.GONE : View.VISIBLE); //优惠券价格

        Map<String, Object> map = new HashMap<>();
        map.put("coupon_name", "不使用优惠券");
        map.put("shopping_discount", "0");
        // A "no coupon" entry with discount "0" is placed at index 0. DiscountAdapter and
        // onRecycleItemClickListener both treat position 0 as this entry.
        couponList.add(0, map);
        // The list is stored as the tag of lin_discount, and onClick passes that tag to dialog 3.
        view.setTag(couponList);
    }

    /**
     * 刷新付款信息
     *
     * @param value
     */
    private void refreshOrderInfo(Map<String, Object> value) {
        // All footer amounts come from the "goods_list" object of the response, not from the
        // per-shop cards.
        Map<String, Object> cart = (Map<String, Object>) value.get("goods_list");
        setText(findViewById(R.id.tv_price), String.format("¥ %s", cart.get("order_price")));

        setText(findViewById(R.id.tv_shipping_fee), String.format("+ %s", cart.get("post_price")));
        setText(findViewById(R.id.tv_discount_price), cart.get("promotion_price"));
        // tv_total_price is looked up through the id overload of setText, unlike the other three
        // fields.
        setText(R.id.tv_total_price, String.format("¥%s", cart.get("total_price")));
    }

    /**
     * 配送方式和支付方式重置
     *
     * @param value
     */
    private void refreshPaymentInfo(Map<String, Object> value) {
        // Resets both pickers from the response. The "ship_type" and "pay_type" lists are stored
        // as view tags, which onClick later passes to the popup and the payment dialog.
        View view = getFooterViewList().get(0);
        // Seeds selShippingType from the server's pre-selected type. A non-empty value makes later
        // previews send the full parameter set.
        selShippingType = (String) ((HashMap) value.get("selected_shipping_type")).get("type");
        setText(view.findViewById(R.id.tv_distribution), "请选择配送方式");
        // Formatting the integer 0 gives "+ ¥0".
        setText(view.findViewById(R.id.tv_shipping_fee), String.format("+ ¥%s", 0));
        view.findViewById(R.id.lin_distribution).setTag(value.get("ship_type"));

        setText(view.findViewById(R.id.tv_payment), "请选择支付方式");

        //将支付方式存入标签
        view.findViewById(R.id.lin_payment).setTag(value.get("pay_type"));

    }

    /**
     * 渲染订单商品
     *
     * @param value
     */
    private void setupOrderGoods(Map<String, Object> value) {
        // Feeds the "noFaild" shop groups to the list adapter. reloadData then reads the same list
        // again for mNoFailds.
        Map<String, Object> cart = (Map<String, Object>) value.get("goods_list");
        //定义购物车可提交订单的所有集合
        List<Map<String, Object>> noFaild = (List<Map<String, Object>>) ((Map<String, Object>) cart.get("cart_list")).get("noFaild");
        insertAllData(noFaild, true);
    }

    /**
     * 刷新收货地址信息
     *
     * @param data
     */
    private void refreshAddressInfo(Map<String, Object> data) {
        // An address sent as a List is treated as having no address, the same as an empty map.
        Object addressObj = data.get("address");
        Map<String, Object> address;
        if (addressObj instanceof List) {
            address = new HashMap<>();
        } else {
            address = (Map<String, Object>) addressObj;
        }

        View headerView = getHeaderViewList().get(0);
        if (BZUtils.isMapEmpty(address)) {
            headerView.findViewById(R.id.rl_address).setVisibility(View.GONE);
            headerView.findViewById(R.id.tv_def_address).setVisibility(View.VISIBLE);
            // With no address, mAddressId becomes null, so submitting stops at the address check.
            mAddressId = null;
        } else {
            //load address
            headerView.findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_def_address).setVisibility(View.GONE);

            setText(headerView.findViewById(R.id.tv_name), address.get("consigner"));
            setText(headerView.findViewById(R.id.tv_mobile), address.get("mobile"));
            setText(headerView.findViewById(R.id.tv_address), String.format("地址: %s-%s-%s %s",
                    address.get("province_name"), address.get("city_name"),
                    address.get("district_name"), address.get("address")));
            mAddressId = BZValue.stringValue(address.get("address_id"));
        }
    }

    /**
     * Every shop row uses the same card layout, whatever the view type.
     */
    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_confirm_cart_shop_item;
    }

    /**
     * Routes taps from the header address row, the submit button and the three footer rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl: //选择地址
                // Request code 1 returns through onActivityResult, which refetches the preview.
                startFragmentForResult(new SelectAddressFrag().setArgument(new String[]{"s_store_id"},
                        new Object[]{mStoreId}), 1);

                break;
            case R.id.btn:

                // Checks run in order: address, then payment, then shipping. The first missing one
                // shows its toast and nothing is sent.
                if (isEmpty(mAddressId)) {
                    toast("请先添加一个地址");
                } else if (isEmpty(mPaymentCode)) {
                    toast("请选择支付方式");
                } else if (isEmpty(mShippingType) || isEmpty(mShippingCompanyId)) {
                    toast("请选择配送方式");
                } else {
                    String sCoupons = "";
                    if(mCouponIdList != null && mCouponIdList.length > 0) {
                        // Arrays.toString yields text such as "[null, 12]". The preview requests
                        // serialize the same array with BZJson instead.
                        sCoupons = Arrays.toString(mCouponIdList);
                    }
                    BBCRequestParams map = new BBCRequestParams(new String[]{"address_id", "payment_type", "buyer_message", "shipping_type", "shipping_company_id","coupon_ids"},
                            new String[]{mAddressId, mPaymentCode, BZJson.decodeJson(mOrderMessage), mShippingType, mShippingCompanyId,sCoupons});
                    map.confitMark();
                    // No flag is given here, so the response falls into the default branch of
                    // onConnComplete and starts payment.
                    openUrl(ApiUrls.shopAppPath("cart/createOrder"),
                            map);
                }
                break;
            case R.id.lin_discount: //选择优惠券
                // The coupon dialog needs a payment method first, because coupons can be limited
                // to certain payment codes.
                if (isEmpty(mPaymentCode)) {
                    toast("请先选择支付方式!");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "优惠券");
                    showDialog(3, bundle, v.getTag());
                }
                break;
            case R.id.lin_distribution: //选择配送方式
                Bundle bundle = new Bundle();
                bundle.putString("title", "配送方式");
                // Shipping uses popup 1 with the "ship_type" list from the view tag. The bundle
                // built above is not passed.
                showPopupWindow(1, null, v.getTag());
                break;
            case R.id.lin_payment:  //选择支付方式
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "支付方式");
                // Payment dialog 2 gets its title from the bundle and its rows from the "pay_type"
                // list tag.
                showDialog(2, bundle2, v.getTag());
                break;
        }
    }

    /**
     * popupwindow selectLogistics
     *
     * @param id
     * @param args
     * @param tag
     * @return
     */
    @Override
    protected PopupWindow onCreatePopup(int id, Bundle args, Object tag) {
        // Builds the shipping picker from the list passed as the tag. onPreparePopup then shows it
        // over the root view.
        return new SelectLogistics(getContext(), (List) tag);
    }

    //显示popupWindow
    @Override
    protected void onPreparePopup(int id, PopupWindow popup, Bundle args, Object o) {
        ((SelectLogistics) popup).show(getRootView());
    }

    /**
     * Ids other than 4 and 5 get a list dialog, using DiscountAdapter for 3 and Adapter otherwise.
     * Id 4 gets the six-digit password keyboard, and id 5 returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {

        if (id == 4 || id == 5) {

        } else {
            BZListDialog dialog = new BZListDialog(getContext());
            BZRecycleAdapter adapter;
            if (id != 3) {

                adapter = new Adapter(getContext());
            } else {
                adapter = new DiscountAdapter(getContext());
            }
            // Every list dialog reports taps to onRecycleItemClickListener, which checks which
            // dialog is open.
            adapter.setOnItemClickListener(this);
            dialog.setAdapter(adapter);
            return dialog;
        }

        if (id == 4) {
            KeyboardDialog dialog = new KeyboardDialog(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.lay_password_keyboard_input,
                    (ViewGroup) dialog.getContentView(), false);
            // Gives the input box a 15-unit corner radius with a 1-unit border in c_c9c9c9.
            UltimateViewHelper.setCornerRadius(view.findViewById(R.id.lin), Color.TRANSPARENT,
                    15f, getColor(R.color.c_c9c9c9), 1);
            dialog.addKeyView(view);
            dialog.setPointEnabled(false);
            dialog.setKeyListener(new KeyboardDialog.KeyListener() {
                @Override
                public void onKeyClick(KeyboardDialog keyboardDialog, TextView v) {

                }

                @Override
                public void onTextComplete(KeyboardDialog keyboardDialog, String text) {

                }
            });

            // Cancelling the password dialog still opens the completion page, without a success
            // flag.
            dialog.addOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    replaceFragment(new OrderCompletedFrag().setArgument(new String[]{"s_order_id", "out_trade_no", "s_payment_code"},
                            new Object[]{mOrderId, mOutTradeNo, mPaymentCode}), true);
                }
            });
            // Six digit slots receive the typed keys.
            dialog.setKeys((TextView) view.findViewById(R.id.tv_num1),
                    (TextView) view.findViewById(R.id.tv_num2), (TextView) view.findViewById(R.id.tv_num3),
                    (TextView) view.findViewById(R.id.tv_num4), (TextView) view.findViewById(R.id.tv_num5),
                    (TextView) view.findViewById(R.id.tv_num6));

            setViewVisible(view.findViewById(R.id.btn), View.VISIBLE);
            // The button inside the keyboard closes the dialog and opens password recovery with
            // forget type 1.
            setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog(id);
                    //跳转找回密码页面
                    replaceFragment(new ForgetPwdFrag().setArgument(new String[]{"i_forget_type"}, new Object[]{1}), true);
                }
            }, view.findViewById(R.id.btn));
            return dialog;

        }


        return null;
    }

    /**
     * List dialogs need a non-null args bundle for the title and a List tag. Dialogs 2 and 3 are
     * opened with both.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object o) {
        if (id == 4 || id == 5) {

        } else {
            ((BZListDialog) dialog).setTitleText(args.getString("title"));
            ((BZRecycleAdapter) ((BZListDialog) dialog).getAdapter()).insertAll((List) o, true);
        }
    }

    /**
     * Handles taps in the payment dialog (2) and the coupon dialog (3), then always asks for a
     * flag-7 preview. This request is also sent when neither dialog is open.
     */
    @Override
    public void onRecycleItemClickListener(Map<String, Object> element, View itemView, int position, long id, int flag) {
        View footerView = getFooterViewList().get(0);

        if (isDialogShow(2)) {
            //支付方式
            setText(footerView.findViewById(R.id.tv_payment), element.get("name"));
            // The row's "key" becomes mPaymentCode, which later chooses the payment branch in
            // onConnComplete.
            mPaymentCode = BZValue.stringValue(element.get("key"));
            //支付方式点完后回到商品页
            dismissDialog(2);
        } else if (isDialogShow(3)) {

            //优惠券
            if (!BZUtils.isCollectionEmpty((Collection) element.get("coupon_use_payment"))) {
                List<String> couponStatus = (List<String>) element.get("coupon_use_payment");
                // A coupon with a non-empty "coupon_use_payment" list is refused unless it
                // contains the current payment code. The early return skips the refresh.
                if (!couponStatus.contains(mPaymentCode)) {
                    toast("此优惠券不支持此支付方式");
                    return;
                }
            }
            // Position 0 is the "no coupon" entry added by refreshShoppingDiscount, so no amount
            // is shown for it.
            if (position == 0) {
                setText(footerView.findViewById(R.id.tv_discount), element.get("coupon_name"));
            } else {
                setText(footerView.findViewById(R.id.tv_discount), String.format("%s ¥%s", element.get("coupon_name"), element.get("shopping_discount")));
            }
            dismissDialog(3);
        }

        // Same coupon-or-shipping rule as openUrl, but the result is handled as flag 7, which
        // keeps the current payment and shipping labels.
        boolean isSelCoupon = false;
        if(mCouponIdList != null) {
            for (String couponId : mCouponIdList) {
                if (!TextUtils.isEmpty(couponId)) {
                    isSelCoupon = true;
                    break;
                }
            }
        }

        if(!isSelCoupon && TextUtils.isEmpty(selShippingType)){
            openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id"},
                            new String[]{mAddressId}).confitMark(), 7);
        }else{
            String sCoupons = BZJson.decodeJson(mCouponIdList);
            openUrl(ApiUrls.shopAppPath("cart/checkOrder"),
                    new BBCRequestParams(new String[]{"address_id", "coupon_ids", "shipping_type"},
                            new String[]{mAddressId, sCoupons, selShippingType}).confitMark(), 7);
        }

    }

    //确认订单商品列表
    public class ShoppingConfirmGoodsListAdapter extends BZRecycleAdapter<Map<String, Object>> {

        /**
         * The goods list is filled once here, and a new adapter is created on each shop-card bind.
         */
        public ShoppingConfirmGoodsListAdapter(Context context, List<Map<String, Object>> goods) {
            super(context);
            insertAll(goods);
        }

        @Override
        public int getItemCount() {
            // The count is taken straight from the adapter's data list.
            return getAdapterData().size();
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_confirm_cart_goods_item;
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> element, BZRecycleHolder holder, int position) {
            holder.setText(R.id.tv_name, element.get("goods_name"));
            holder.setText(R.id.tv_price, String.format("¥%s", element.get("price")));
            holder.setText(R.id.tv_num, String.format("x%s",
                    element.get("num")));
            holder.setText(R.id.tv_skuname, String.format("规格：%s", element.get("sku_name")));
            holder.setImageViewByAddress(element.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
            // The full-reduction badge is hidden when "manjian_name" is empty, but its name text
            // is set either way.
            holder.setVisibility(R.id.tv_ic_mansong, BZUtils.isEmpty(element.get("manjian_name")) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.mansong_name, element.get("manjian_name"));
        }
    }

    /**
     * Renders the coupon picker. Row 0 shows only the name, and other rows show name and amount.
     * Rows whose "coupon_use_payment" excludes the current mPaymentCode are greyed and marked, the
     * same test the click handler uses to refuse them.
     */
    private class DiscountAdapter extends BZRecycleAdapter<Map<String, Object>> {

        DiscountAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_simple_textview;
        }

        @Override
        protected void onCreateViewHolder(BZRecycleHolder holder) {
            // Rows use a fixed height of 106, left padding of 15 and text size 29.
            holder.getContentView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 106));
            ((TextView) holder.getView(android.R.id.text1)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
            holder.setTextSize(android.R.id.text1, 29f);
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> element, BZRecycleHolder holder, int position) {
            if (position == 0) {
                holder.setText(android.R.id.text1, element.get("coupon_name"));
                holder.setTextColor(android.R.id.text1, getColor(R.color.color_333333));
            } else {
                StringBuilder sb = new StringBuilder(String.format("%s ¥%s", element.get("coupon_name"), element.get("shopping_discount")));
                if (!BZUtils.isCollectionEmpty(element.get("coupon_use_payment"))) {
                    List<String> couponStatus = (List<String>) element.get("coupon_use_payment");
                    if (!couponStatus.contains(mPaymentCode)) {
                        sb.append("  (优惠券不支持此支付方式)");
                        holder.setTextColor(android.R.id.text1, getColor(R.color.color_999999));
                    } else {
                        holder.setTextColor(android.R.id.text1, getColor(R.color.color_333333));
                    }
                } else {
                    holder.setTextColor(android.R.id.text1, getColor(R.color.color_333333));
                }
                holder.setText(android.R.id.text1, sb);

            }

        }
    }

    /**
     * 支付方式/配送方式列表显示adapter
     */
    private class Adapter extends BZRecycleAdapter<Map<String, Object>> {

        /**
         * Serves both list layouts: when dialog 1 is showing, rows are plain text with type and
         * price, and otherwise they are icon rows for payment methods.
         */
        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {

            // The layout is chosen by which dialog is showing at creation time, so
            // onCreateViewHolder and onBindViewHolder must make the same isDialogShow(1) check.
            return isDialogShow(1) ? R.layout.lay_simple_textview : R.layout.lay_simple_icon_textview_row;
        }

        @Override
        protected void onCreateViewHolder(BZRecycleHolder holder) {
            holder.getContentView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 106));
            holder.getContentView().setPadding(30, 0, 30, 0);
            ((TextView) holder.getView(android.R.id.text1)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Icon sizing and AutoUtils scaling apply only to the payment-style row. The plain
            // text row has no iv_img.
            if (!isDialogShow(1)) {
                holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
                holder.setTextSize(android.R.id.text1, 29f);
                holder.getView(R.id.iv_img).setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                AutoUtils.auto(holder.getView(android.R.id.text1));
                AutoUtils.auto(holder.getView(R.id.iv_img));
            }

        }

        @Override
        protected void onBindViewHolder(Map<String, Object> element, BZRecycleHolder holder, int position) {


            if (isDialogShow(1)) {
                //配送方式
                holder.setText(android.R.id.text1, String.format("%s ¥%s", element.get("type_name"), element.get("express_price")));

            } else {

                //支付方式
                holder.setImageViewByAddress(element.get("pic"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
                holder.setText(android.R.id.text1, element.get("name"));

            }
        }
    }

}
