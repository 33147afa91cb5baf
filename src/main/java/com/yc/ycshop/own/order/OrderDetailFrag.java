/*
 * Shows one order's details and the actions available on it. execute asks for the order named by
 * the s_order_id extra, and the default branch of handleResponse fills the header (status,
 * receiver, shop), the footer (amounts, order number, date, promotion), the bottom action buttons
 * and the goods list. That response also stores orderStatus, paymentType and outTradeNo. Item
 * binding, view holder creation and the button clicks read these fields, so they only act
 * correctly after a detail response has arrived. Button clicks go through integer tags in onClick,
 * which either send requests, whose request codes pick a branch in handleResponse, or open dialogs
 * from createDialog; the password keyboard ends in onTextComplete.
 */
package com.yc.ycshop.own.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.KeyboardDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.common.UserStatus;
import com.yc.ycshop.loginAndRegister.ForgetPasswordFragment;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:订单详情
 */
public class OrderDetailFrag
        extends MaterialRecyclerFragment
        implements OnClickListener,
        KeyboardDialog.KeyListener,
        Callback {

    /**
     * order_status of the last loaded order. It is set only in addOrderButtons, which runs only
     * when isStore is false, so in store mode it keeps its default 0 and every item is bound as a
     * status-0 item. bindGoodsItem and onViewHolderCreated read it to choose per-item buttons.
     */
    private int orderStatus;

    /**
     * payment_type of the loaded order, refreshed on every detail load; onClick tag 2 switches on
     * it to pick the payment path.
     */
    private int paymentType;
    /**
     * Sent as out_trade_no in every order/pay request, both from onClick and from onTextComplete.
     */
    private String outTradeNo;

    /**
     * Read once from the b_is_store extra in onViewCreated, before the first request is sent.
     */
    private boolean isStore;//为true时隐藏底部操作按钮

    /**
     * Each item is one goods map from the goods_info list set in handleResponse.
     */
    @Override
    protected void bindViewHolder(Object data, BZViewHolder viewHolder, int position) {

        bindGoodsItem((Map<String, Object>) data, viewHolder, position);
    }

    /**
     * Ignores the incoming viewType and returns the refund/evaluate key from computeStatusKey.
     */
    @Override
    protected int getViewType(int viewType, Object data2) {

        return computeStatusKey(viewType, (Map<String, Object>) data2);
    }

    /**
     * Single entry point for every response, switched on the request code given when the request
     * was sent. Any code not listed here, including the detail load, falls to the default branch.
     */
    @Override
    public void handleResponse(String response, int requestCode, Object... args) {
        switch (requestCode) {
            case 1://取消订单
            case 3:
            case 5:
                // Cancel (1), balance payment (3) and code 5 all show the server's msg and then
                // reload the detail, so the status text and buttons reflect the new order state.
                showToast(BZValue.asString(BZJson.toMap(response).get("msg")));
                execute();
                break;
            case 2://确认支付选择微信

                // WeChat payment: the six signing fields are copied from the response's data
                // object into a new map, and that map goes to BZPay together with this class's
                // simple name.
                Map payData = (Map) BZJson.parse(response).get("data");

                Map payParams = new HashMap();
                payParams.put("appid", payData.get("appid"));
                payParams.put("partnerid", payData.get("partnerid"));
                payParams.put("prepayid", payData.get("prepayid"));
                payParams.put("noncestr", payData.get("noncestr"));
                payParams.put("sign", payData.get("sign"));
                payParams.put("timestamp", payData.get("timestamp"));

                BZPay.payWithWechat(getContext(), payParams, getClass().getSimpleName());

                break;
            case 22://确认支付选择支付宝

            {
                // Alipay takes the top-level result field of the response, not a field under data,
                // converted to a string.
                Map map = BZJson.parse(response);
                BZPay.payWithAlipay(getActivity(), BZValue.asString(map.get("result")), getClass().getSimpleName());
                break;
            }
            case 23://确认支付选择农行支付

            {
                // Bank payment: the response's data value is used as the page URL for a web
                // fragment titled 农行支付, opened with b_web_close set to false.
                Map response2 = BZJson.parse(response);

                startIntent(new BZWebFrag().setArgument(new String[]{
                                "s_web_load_url",
                                "s_flex_title",
                                "b_web_close"},
                        new Object[]{
                                response2.get("data"),
                                "农行支付",
                                false
                        }), true);
                break;
            }

            case 4://确认收货

                // Confirming receipt closes the hosting activity instead of reloading the detail.
                getActivity().finish();

                break;
            case 32://再次购买

                // After buying again, ShoppingAct is opened and jumps straight to
                // ShoppingCartFrag, with needback set to true.
                BZToast.show("再次购买成功");
                startActivityWithExtras(ShoppingAct.class, new String[]{
                        "what_ultimate_key",
                        "ultimate_jump_class",
                        "needback"
                }, new Object[]{
                        "key_ultimate_frag_jump",
                        ShoppingCartFrag.class,
                        true
                }, false);
                break;
            default:
                // Detail response. The order of steps matters: readPaymentInfo stores the payment
                // fields that onClick needs, and addOrderButtons sets orderStatus before setData
                // binds the items, because bindGoodsItem and onViewHolderCreated read that field.
                // The header and footer are the single views added in onViewCreated.
                Map<String, Object> data = (Map<String, Object>) BZJson.parse(response).get("data");
                View headerView = (View) getHeaderViews().get(0);
                readPaymentInfo(data, headerView);
                bindAddress(data, headerView);
                bindExpressInfo(data, headerView);

                fillPriceInfo(data, (View) getFooterViews().get(0));
                setText(headerView.findViewById(R.id.tv_status), OrderStatusUtil.orderStatusText(
                        BZValue.asInt(data.get("order_status"))));
                // In store mode all three bottom areas are hidden and no buttons are built.
                // Otherwise the buttons depend on order_status.
                if (!isStore) {
                    addOrderButtons(data);
                } else {
                    findViewById(R.id.lin).setVisibility(View.GONE);
                    findViewById(R.id.foot_cutline).setVisibility(View.GONE);//批发商城去掉这个线
                    findViewById(R.id.lin_buyagain_ll).setVisibility(View.GONE);
                }

                List<Map<String, Object>> goodsInfos = (List<Map<String, Object>>) data.get("goods_info");
                // The goods_info list becomes the adapter data, one row per ordered goods map.
                setData(goodsInfos, true);
                break;

        }
    }

    /**
     * Builds button descriptors (text, colour, click tag) from order_status, then places them.
     * Status 0 gives cancel (tag 1) and pay now (tag 2); status 2 gives confirm receipt (tag 21);
     * statuses 3, 4 and 5 give buy again (tag 32). Any other status, such as 1, leaves the list
     * empty and hides the whole bottom area.
     */
    private void addOrderButtons(Map<String, Object> data) {

        List<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
        orderStatus = BZValue.asInt(data.get("order_status"));
        switch (orderStatus) {
            case 0:
                Map<String, Object> cancelOrder = new HashMap<String, Object>();
                cancelOrder.put("text", "取消订单");
                cancelOrder.put("color", getResColor(R.color.color_999999));
                cancelOrder.put("tag", 1);
                buttons.add(cancelOrder);

                Map<String, Object> payNow = new HashMap<String, Object>();
                payNow.put("text", "立即付款");
                payNow.put("color", getResColor(R.color.main));
                payNow.put("tag", 2);
                buttons.add(payNow);
                break;
            case 2:
                Map<String, Object> receivedGoods = new HashMap<String, Object>();
                receivedGoods.put("text", "确认收货");
                receivedGoods.put("color", getResColor(R.color.color_theme));
                receivedGoods.put("tag", 21);
                buttons.add(receivedGoods);
                break;
            case 3:
                Map<String, Object> review = new HashMap<String, Object>();
                review.put("text", "再次购买");
                review.put("color", getResColor(R.color.color_theme));
                review.put("tag", 32);
                buttons.add(review);
                break;
            case 4:
                Map<String, Object> review2 = new HashMap<String, Object>();
                review2.put("text", "再次购买");
                review2.put("color", getResColor(R.color.color_theme));
                review2.put("tag", 32);
                buttons.add(review2);
                break;
            case 5:
                Map<String, Object> review3 = new HashMap<String, Object>();
                review3.put("text", "再次购买");
                review3.put("color", getResColor(R.color.color_theme));
                review3.put("tag", 32);
                buttons.add(review3);
                break;
        }
        // lin holds the ordinary action buttons; buy again goes into the separate lin_buyagain
        // container.
        ViewGroup group = (ViewGroup) findViewById(R.id.lin);
        if (BZUtils.isEmpty((Object) buttons)) {
            findViewById(R.id.lin).setVisibility(View.GONE);
            findViewById(R.id.foot_cutline).setVisibility(View.GONE);//批发商城去掉这个线
            findViewById(R.id.lin_buyagain_ll).setVisibility(View.GONE);
        } else {
            setViewVisibility(group, View.VISIBLE);
            // Clearing lin first keeps buttons from piling up when the detail is reloaded after an
            // action.
            group.removeAllViews();
            for (final Map<String, Object> button : buttons) {
                final Button b = new AppCompatButton(getContext());
                setText(b, button.get("text"));
                int color = (Integer) button.get("color");
                UltimateViewHelper.setStrokeBackground(b, 0, 5, color, 1);
                // A buy-again button hides the ordinary row and cut line, shows lin_buyagain_ll
                // and replaces that container's content so only one copy remains. Every other
                // button goes into lin and hides the buy-again area. Each status produces buttons
                // of only one kind, so the two paths never mix in one pass.
                if (button.get("text").equals("再次购买")) {

                    group.setVisibility(View.GONE);
                    findViewById(R.id.foot_cutline).setVisibility(View.GONE);//批发商城去掉这个线
                    findViewById(R.id.lin_buyagain_ll).setVisibility(View.VISIBLE);

                    ((ViewGroup) findViewById(R.id.lin_buyagain)).removeAllViews();
                    ((ViewGroup) findViewById(R.id.lin_buyagain)).addView(b);
                } else {
                    group.addView(b);
                    findViewById(R.id.lin_buyagain_ll).setVisibility(View.GONE);
                }
                // Sizes, margin and text size are raw pixel values that AutoUtils.auto receives at
                // the end of the loop.
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                b.setTextColor(color);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(145, 53);
                lp.rightMargin = 23;
                b.setSingleLine();
                b.setPadding(0, 0, 0, 0);
                b.setLayoutParams(lp);
                b.setGravity(Gravity.CENTER);
                b.setOnClickListener(this);
                // The tag is the Integer from the descriptor; onClick casts it back and switches
                // on it.
                b.setTag(button.get("tag"));
                AutoUtils.auto(b);
            }
        }

    }

    /**
     * Fills the footer. Most amounts are inserted with %s straight from the map, so a missing key
     * prints as null.
     */
    private void fillPriceInfo(Map<String, Object> data, View footerView) {
        setText(footerView.findViewById(R.id.tv_shipping_fee), String.format("+ ¥ %s", data.get("shipping_money")));
        setText(footerView.findViewById(R.id.tv_total_price), String.format("¥ %s", data.get("goods_money")));
        setText(footerView.findViewById(R.id.tv_payment), String.format("¥ %s", data.get("pay_money")));
        OrderStatusUtil.setPayLabel(BZValue.asInt(data.get("payment_type")), BZValue.asInt(data.get("order_status")), (TextView) footerView.findViewById(R.id.name_all));
        // Unlike the other amounts, favourable_price goes through BZValue.asDouble, so a whole
        // value such as 5 prints as "- ¥ 5.0".
        setText(footerView.findViewById(R.id.tv_discount_price), String.format("- ¥ %s", BZValue.asDouble(data.get("favourable_price"))));//满减支出的钱
        setText(footerView.findViewById(R.id.tv), String.format("订单号: %s", data.get("order_no")));
        setText(footerView.findViewById(R.id.tv_order_date), String.format("下单时间: %s", BZDateUtil.format(BZValue.asLong(data.get("create_time")), "yyyy-MM-dd HH:mm")));

        // The block is hidden again in the else branch, so a reload where comprehensive is no
        // longer 1 removes an older promotion text.
        if (BZValue.asInt(data.get("comprehensive")) == 1) {
            // 含促销满减活动时显示优惠说明
            footerView.findViewById(R.id.discount_ll).setVisibility(View.VISIBLE);

            setText(footerView.findViewById(R.id.discount_ll_text), data.get("destertation"));

        } else {
            footerView.findViewById(R.id.discount_ll).setVisibility(View.GONE);

        }
    }


    /**
     * Receives the header view from handleResponse. The logistics line shows the order_amount
     * field, and the date label is fixed text with no value appended.
     */
    private void bindExpressInfo(final Map<String, Object> data, View footerView) {

        setText(footerView.findViewById(R.id.tv_express), String.format("物流信息: %s", data.get("order_amount")));
        setText(footerView.findViewById(R.id.tv_express_date), "时间:");
        setText(footerView.findViewById(R.id.shopname), data.get("shop_name"));
        // Tapping the shop row opens ShopIndexFragment with the order's shop_id as s_shop_id.
        footerView.findViewById(R.id.shop_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(new ShopIndexFragment().withArguments(new String[]{"s_shop_id"}, new Object[]{data.get("shop_id")}), true);
            }
        });
    }

    /**
     * Stores the two values that the payment paths in onClick and onTextComplete send to
     * order/pay.
     */
    private void readPaymentInfo(Map<String, Object> data, View headerView) {

        paymentType = BZValue.asInt(data.get("payment_type"));
        outTradeNo = BZValue.asString(data.get("out_trade_no"));
    }

    /**
     * The address is the four receiver fields joined with no separators; for example, province
     * "P", city "C", district "D" and address "X" give "地址:PCDX".
     */
    protected void bindAddress(Map<String, Object> data, View headerView) {

        setText(headerView.findViewById(R.id.tv_name), BZValue.asString(data.get("receiver_name")));
        setText(headerView.findViewById(R.id.tv_mobile), data.get("receiver_mobile"));
        setText(headerView.findViewById(R.id.tv_address), String.format("地址:%s%s%s%s",
                data.get("receiver_province"),
                data.get("receiver_city"),
                data.get("receiver_district"),
                data.get("receiver_address")));
    }


    /**
     * Binds one goods row. Positions here run from 1 to the data list size: 1 marks the first
     * goods row and the size marks the last. For three goods, only position 3 gets the
     * rounded-bottom background, and only position 1 hides its cut line.
     */
    protected void bindGoodsItem(final Map<String, Object> data, BZViewHolder viewHolder, final int position) {

        ProductBadgeHelper.showLeaderPrice(data, viewHolder.findView(R.id.img_pi));

        viewHolder.setImage(data.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        viewHolder.setText4(R.id.tv_name, data.get("goods_name"));
        TextHelper.setText(getContext(), (TextView) viewHolder.findView(R.id.tv_price), String.format("¥ %s", data.get("price")));
        viewHolder.setText4(R.id.tv_num, String.format("数量: %s", data.get("num")));
        viewHolder.setText4(R.id.tv_specification, data.get("mansong_name"));
        // When sku_name is empty the spec text is cleared.
        if (!isEmpty(new Object[]{data.get("sku_name")})) {//规格为空时不显示
            viewHolder.setText4(R.id.tv_skuname, String.format("规格: %s", data.get("sku_name")));
        } else {
            viewHolder.setText4(R.id.tv_skuname, "");
        }
        if (position == 1) {
            viewHolder.findView(R.id.item_cutline).setVisibility(View.GONE);
        } else {
            viewHolder.findView(R.id.item_cutline).setVisibility(View.VISIBLE);
        }

        // Tapping the row content opens GoodsDetailFrag in ShoppingAct for this row's goods_id.
        viewHolder.findView(R.id.lin_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithExtras(ShoppingAct.class, new String[]{
                                "what_ultimate_key",
                                "ultimate_jump_class",
                                "s_goods_id"
                        }, new Object[]{
                                "key_ultimate_frag_jump",
                                GoodsDetailFrag.class,
                                data.get("goods_id")
                        },
                        false);
            }
        });

        LinearLayout ll = (LinearLayout) viewHolder.findView(R.id.item_lin);
        if (getAdapter2().getDataList().size() == position) {
            ll.setBackgroundResource(R.drawable.d_shape_button_fff_bottom);
        } else {
            ll.setBackgroundColor(0xffffffff);
        }
        // Per-status visibility of the item button area. btn_review exists only in holders that
        // onViewHolderCreated built while orderStatus was 3 or 4, and only those cases look it up.
        switch (orderStatus) {
            case 0:
            case 2:
                viewHolder.findView(R.id.item_lin).setVisibility(View.GONE);
                viewHolder.findView(R.id.common_line).setVisibility(View.GONE);
                break;
            case 1:
                if (position == 1) {
                    viewHolder.findView(R.id.common_line).setVisibility(View.GONE);
                    viewHolder.findView(R.id.item_lin).setVisibility(View.GONE);
                } else {
                    viewHolder.findView(R.id.common_line).setVisibility(View.GONE);
                    viewHolder.findView(R.id.item_lin).setVisibility(View.GONE);
                }
                // In status 1 the last row's content also gets the rounded-bottom background.
                if (getAdapter2().getDataList().size() == position) {
                    viewHolder.findView(R.id.lin_content).setBackgroundResource(R.drawable.d_shape_button_fff_bottom);
                }
                break;
            case 3:
                // Status 3 shows the review button only when is_evaluate is not 1.
                boolean reviewed = BZValue.asInt(data.get("is_evaluate")) == 1;
                viewHolder.setVisibility(R.id.btn_review, !reviewed ? View.VISIBLE : View.GONE);

                // The review screen is started for result with request code 1; onActivityResult
                // then reloads the detail whatever the outcome.
                viewHolder.findView(R.id.btn_review).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResultWithExtras(OwnAct.class, new String[]{
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_order_goods_id",
                                        "s_goods_img"
                                }, new Object[]{
                                        "key_ultimate_frag_jump",
                                        AddReviewFrag.class,
                                        data.get("order_goods_id"),
                                        data.get("image")
                                },
                                1);
                    }
                });
                break;
            case 4:
                // Status 4 also shows the whole item area and its line only while the goods is not
                // yet reviewed.
                boolean reviewed2 = BZValue.asInt(data.get("is_evaluate")) == 1;
                viewHolder.setVisibility(R.id.btn_review, reviewed2 ? View.GONE : View.VISIBLE);
                viewHolder.setVisibility(R.id.item_lin, reviewed2 ? View.GONE : View.VISIBLE);
                viewHolder.setVisibility(R.id.common_line, !reviewed2 ? View.VISIBLE : View.GONE);


                viewHolder.findView(R.id.btn_review).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResultWithExtras(OwnAct.class, new String[]{
                                        "what_ultimate_key",
                                        "ultimate_jump_class",
                                        "s_order_goods_id",
                                        "s_goods_img"
                                }, new Object[]{
                                        "key_ultimate_frag_jump",
                                        AddReviewFrag.class,
                                        data.get("order_goods_id"),
                                        data.get("image")
                                },
                                1);
                    }
                });
                break;
        }
    }


    /**
     * Runs when a holder is made, so the button it adds depends on orderStatus at that moment;
     * setData runs after orderStatus is set in handleResponse. Statuses 1, 2 and 5 add a label
     * button with id btn that starts GONE; statuses 3 and 4 add a visible review button with id
     * btn_review for bindGoodsItem to toggle; any other status leaves item_lin empty.
     */
    @Override
    protected void onViewHolderCreated(BZViewHolder holder) {

        // 按订单状态给商品项添加状态按钮
        ViewGroup group = (ViewGroup) holder.findView(R.id.item_lin);
        group.removeAllViews();
        switch (orderStatus) {
            case 1:
                Button btnhuoY = new Button(getContext());
                btnhuoY.setId(R.id.btn);
                btnhuoY.setText("待发货");
                btnhuoY.setTextColor(getResColor(R.color.color_666666));
                btnhuoY.setGravity(Gravity.CENTER);
                btnhuoY.setPadding(10, 0, 10, 0);
                UltimateViewHelper.setStrokeBackground(btnhuoY, 0, 7, getResColor(R.color.color_dddddd), 1);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the label is as wide as its text
                // and 52 pixels high before AutoUtils scaling.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, 52);
                btnhuoY.setLayoutParams(lp2);
                btnhuoY.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                btnhuoY.setVisibility(View.GONE);
                group.addView(btnhuoY);
                AutoUtils.auto(btnhuoY);

                break;
            case 2:
                Button btnhuo = new Button(getContext());
                btnhuo.setId(R.id.btn);
                btnhuo.setText("已发货");
                btnhuo.setTextColor(getResColor(R.color.color_666666));
                btnhuo.setGravity(Gravity.CENTER);
                btnhuo.setPadding(10, 0, 10, 0);
                UltimateViewHelper.setStrokeBackground(btnhuo, 0, 7, getResColor(R.color.color_dddddd), 1);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-2, 52);
                btnhuo.setLayoutParams(lp3);
                btnhuo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                btnhuo.setVisibility(View.GONE);
                group.addView(btnhuo);
                AutoUtils.auto(btnhuo);
                break;
            case 3:
                Button btnfinish = new Button(getContext());
                btnfinish.setId(R.id.btn_review);
                btnfinish.setTextColor(0xFFffffff);
                btnfinish.setGravity(Gravity.CENTER);
                btnfinish.setPadding(0, 0, 0, 0);
                btnfinish.setText("去评价");
                UltimateViewHelper.setRoundBackground(btnfinish, getResColor(R.color.color_theme), 7);
                // Fixed 144 by 52 pixel review button, offset 50 pixels from the previous child.
                LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(144, 52);
                lp4.leftMargin = 50;
                btnfinish.setLayoutParams(lp4);
                btnfinish.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                group.addView(btnfinish);
                AutoUtils.auto(btnfinish);
                break;
            case 4:
                Button btnreview = new Button(getContext());
                btnreview.setId(R.id.btn_review);
                btnreview.setTextColor(0xFFffffff);
                btnreview.setGravity(Gravity.CENTER);
                btnreview.setPadding(0, 0, 0, 0);
                btnreview.setText("去评价");
                UltimateViewHelper.setRoundBackground(btnreview, getResColor(R.color.color_theme), 7);
                LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(144, 52);
                lp6.leftMargin = 50;
                btnreview.setLayoutParams(lp6);
                btnreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                group.addView(btnreview);
                AutoUtils.auto(btnreview);
                break;
            case 5:
                Button btnfinish2 = new Button(getContext());
                btnfinish2.setId(R.id.btn);
                btnfinish2.setText("已关闭");
                btnfinish2.setTextColor(getResColor(R.color.color_666666));
                btnfinish2.setGravity(Gravity.CENTER);
                btnfinish2.setPadding(10, 0, 10, 0);
                UltimateViewHelper.setStrokeBackground(btnfinish2, 0, 7, getResColor(R.color.color_dddddd), 1);
                LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(-2, 52);
                btnfinish2.setLayoutParams(lp5);
                btnfinish2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                btnfinish2.setVisibility(View.GONE);

                group.addView(btnfinish2);
                AutoUtils.auto(btnfinish2);
                break;
        }
    }

    /**
     * Only the order buttons from addOrderButtons register this listener, so each tag is an
     * Integer set there. Tag 1 opens the cancel dialog, 2 starts payment, 21 opens the receipt
     * dialog and 32 sends buy again; unmatched tags do nothing.
     */
    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                showDialog(0);

                break;
            case 1:
                showDialog(1);
                break;
            case 2:
                // The payment type comes from the order, not from a picker. 1, 2 and 6 ask the
                // server for payment data, and the request code (2, 22, 23) picks the branch in
                // handleResponse. 3 asks for the payment password. Others only show a toast.
                switch (paymentType) {
                    case 1://微信
                        // Each order/pay call sends the same five fields; pay_plat and pay_type
                        // are looked up in UserStatus.PayTypes by paymentType, and only the
                        // request code differs.
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{
                                        "out_trade_no",
                                        "platform",
                                        "pay_plat",
                                        "pay_type",
                                        "spbill_create_ip"
                                }, new String[]{
                                        outTradeNo,
                                        "bbc",
                                        UserStatus.PayTypes.payNames.get(paymentType),
                                        UserStatus.PayTypes.payClients.get(paymentType),
                                        "127.0.0.1"
                                }),
                                2);
                        break;
                    case 2://支付宝
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{
                                        "out_trade_no",
                                        "platform",
                                        "pay_plat",
                                        "pay_type",
                                        "spbill_create_ip"
                                }, new String[]{
                                        outTradeNo,
                                        "bbc",
                                        UserStatus.PayTypes.payNames.get(paymentType),
                                        UserStatus.PayTypes.payClients.get(paymentType),
                                        "127.0.0.1"
                                }),
                                22);
                        break;
                    case 3://余额支付
                        // Balance payment sends nothing here; dialog 4 collects the password, and
                        // onTextComplete sends the request.
                        showDialog(4);
                        break;
                    case 6://农行支付
                        sendRequest(ApiUrls.rootPath("order/pay"),
                                new BBCRequestParams(new String[]{
                                        "out_trade_no",
                                        "platform",
                                        "pay_plat",
                                        "pay_type",
                                        "spbill_create_ip"
                                }, new String[]{
                                        outTradeNo,
                                        "bbc",
                                        UserStatus.PayTypes.payNames.get(paymentType),
                                        UserStatus.PayTypes.payClients.get(paymentType),
                                        "127.0.0.1"
                                }),
                                23);
                        break;
                    default:
                        showToast("暂不支持此支付方式");
                        break;
                }

                break;
            case 21:
                showDialog(2);

                break;
            case 32:
                // The order id comes from the s_order_id extra; the code 32 response then opens
                // the cart.
                sendRequest(ApiUrls.shopAppPath("cart/buyAgain"),
                        new BBCRequestParams(new String[]{"order_id"}, new String[]{BZValue.asString(getExtras2(new String[]{"s_order_id"}).get("s_order_id"))}), 32);
                break;
        }
    }

    /**
     * Builds each dialog by id. The cancel (1) and receipt (2) dialogs send their request only
     * when the positive button is pressed. They use the s_order_id from getArguments, and their
     * request codes 1 and 4 decide whether handleResponse reloads or closes the screen.
     */
    @Override
    protected Dialog createDialog(final int id, Bundle args, final Object data) {
        Dialog dlg = null;
        switch (id) {
            case 0:
                dlg = new BZAlertDialog(getContext())
                        .setMessageText("确认删除当前订单吗?")
                        .setOnButtonClickListener(new BZAlertDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(View view, Object data, int id) {
                                view.getId();
                            }
                        });
                break;
            case 1:
                dlg = new BZAlertDialog(getContext())
                        .setMessageText("确认取消当前订单吗?")
                        .setOnButtonClickListener(new BZAlertDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(View view, Object data, int id) {
                                if (view.getId() == R.id.btn_positive) {
                                    sendRequestWithMethod(ApiUrls.shopAppPath("user/order/cancel/" + getArguments().getString("s_order_id")), 2, new BBCRequestParams(),
                                            1);
                                }
                            }
                        });
                break;
            case 2:
                dlg = new BZAlertDialog(getContext())
                        .setMessageText("确认已收到货物吗?")
                        .setOnButtonClickListener(new BZAlertDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(View view, Object data, int id) {
                                if (view.getId() == R.id.btn_positive) {
                                    sendRequestWithMethod(ApiUrls.shopAppPath("user/order/confirm/" + getArguments().getString("s_order_id")),
                                            2, new BBCRequestParams(), 4);
                                }
                            }
                        });
                break;
            case 4:
                // Password keyboard: the inflated layout provides six digit views that the dialog
                // fills as keys are pressed, and completion is reported to onTextComplete through
                // setKeyListener(this).
                KeyboardDialog keyboardDialog = new KeyboardDialog(getContext());

                View view = LayoutInflater.from(getContext()).inflate(R.layout.lay_password_keyboard_input, (ViewGroup) keyboardDialog.getContentView(), false);
                UltimateViewHelper.setStrokeBackground(view.findViewById(R.id.lin), 0, 15, getResColor(R.color.c_c9c9c9), 1);
                keyboardDialog.addKeyView(view);
                // Touching outside does not dismiss it, so the entry can only end by completion,
                // the forgot-password link or the dialog's own controls.
                keyboardDialog.setCanceledOnTouchOutside(false);
                keyboardDialog.setKeyListener(this);
                keyboardDialog.setKeys((TextView) view.findViewById(R.id.tv_num1),
                        (TextView) view.findViewById(R.id.tv_num2),
                        (TextView) view.findViewById(R.id.tv_num3),
                        (TextView) view.findViewById(R.id.tv_num4),
                        (TextView) view.findViewById(R.id.tv_num5),
                        (TextView) view.findViewById(R.id.tv_num6));
                setViewVisibility(view.findViewById(R.id.btn), View.VISIBLE);
                // The forgot-password link closes this dialog first and then opens
                // ForgetPasswordFragment with i_forget_type 1.
                setOnClickListeners(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(id);

                        startIntent(new ForgetPasswordFragment().withArguments(new String[]{"i_forget_type"}, new Object[]{1}), true);
                    }
                }, new View[]{view.findViewById(R.id.btn)});
                dlg = keyboardDialog;
                break;
            case 5:
                // Single-button notice; its positive button opens dialog 4 and passes along the
                // data this dialog was created with.
                dlg = new BZAlertDialog(getContext())
                        .setTitleText("系统升级,您的默认支付密码为123456")
                        .setMessageText("如已修改,请忽略此提示!")
                        .setSingleButton(true)
                        .setPositiveText("我知道了")
                        .setOnButtonClickListener(new BZAlertDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(View v, Object data2, int id) {
                                if (v.getId() == R.id.btn_positive) {
                                    showDialogWithArgs(4, null, data);
                                }
                            }
                        });
                break;
        }
        return dlg;
    }

    /**
     * Returns true for every id, so no dialog request is suppressed here.
     */
    @Override
    public boolean shouldShowDialog(int id) {
        return true;
    }

    /**
     * Each time dialog 4 is prepared its six digit views are blanked, so a reopened keyboard does
     * not show digits from an earlier attempt.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object data) {

        switch (id) {
            case 4:
                KeyboardDialog keyboardDialog = (KeyboardDialog) dialog;
                setText(keyboardDialog.findViewById(R.id.tv_num1), "");
                setText(keyboardDialog.findViewById(R.id.tv_num2), "");
                setText(keyboardDialog.findViewById(R.id.tv_num3), "");
                setText(keyboardDialog.findViewById(R.id.tv_num4), "");
                setText(keyboardDialog.findViewById(R.id.tv_num5), "");
                setText(keyboardDialog.findViewById(R.id.tv_num6), "");


                break;

        }

    }

    @Override
    protected void initView() {
        // Removes the list padding so the header, items and footer run edge to edge.
        getRecyclerView().setPadding(0, 0, 0, 0);
    }

    /**
     * isStore is read before super.onViewCreated and before any request, so handleResponse sees
     * the right mode. The header and footer are added before execute, because handleResponse reads
     * header and footer index 0.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        isStore = (boolean) getExtras2(new String[]{"b_is_store"}).get("b_is_store");
        super.onViewCreated(savedInstanceState);
        setHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.lay_order_detail_header, null));
        addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.lay_order_detail_footer, null));
        removeCurrentItemDecoration();
        setRecyclerBackgroundColor(getResColor(R.color.color_F0F0F0));

        execute();
    }

    @Override
    public void initTitle() {
        setActionbarTitle("订单详情");
    }


    /**
     * Ignores viewType and returns 10 plus refund_type plus is_evaluate. For example, refund 0 and
     * not evaluated gives 10, and refund 1 with evaluated 1 gives 12. Refund 1 unevaluated and
     * refund 0 evaluated both give 11 and share a key.
     */
    protected int computeStatusKey(int viewType, Map<String, Object> data) {
        int refund = BZValue.asInt(data.get("refund_type"));//退款 状态

        int evalution = BZValue.asInt(data.get("is_evaluate"));//评价 状态
        return 10 + refund + evalution;
    }

    /**
     * Reloads on any result, including the review screen started from bindGoodsItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        execute();
    }

    /**
     * Fetches the order detail for the s_order_id extra. The default branch of handleResponse is
     * the one that parses this response and rebuilds the screen.
     */
    @Override
    public void execute() {
        sendRequestWithType(ApiUrls.shopAppPath("user/order/detail/" + getExtras2(new String[]{"s_order_id"}).get("s_order_id")),
                0, new BBCRequestParams());
    }

    /**
     * Only messages addressed to this fragment count. For what 74041 or 74048 with a false first
     * argument nothing happens; any other addressed message reloads the detail. The boolean cast
     * of args[0] runs only for those two codes because of the short-circuit.
     */
    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage eventMessage) {
        super.onReceivedEventMessageWithMain(eventMessage);

        if (eventMessage.isReceiver(this)) {
            if ((eventMessage.getWhat() == 74041
                    || eventMessage.getWhat() == 74048)
                    && !(boolean) eventMessage.getArgs()[0]) {

            } else {
                execute();
            }
        }
    }


    /**
     * Every view type uses the same layout; the keys from getViewType differ only in the view type
     * value.
     */
    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_order_detail_item;
    }

    /**
     * No action per key; only the completed entry in onTextComplete is used.
     */
    @Override
    public void onKeyClick(KeyboardDialog dialog, TextView input) {

    }

    /**
     * The completed six-digit entry is sent as pay_password. pay_plat and pay_type use the PAY_YE
     * entries instead of paymentType, and the keyboard is dismissed before the request goes out.
     */
    @Override
    public void onTextComplete(KeyboardDialog dialog, String text) {
        // Request code 3 shows the server message and reloads the order.
        dialog.dismiss();
        sendRequest(ApiUrls.rootPath("order/pay"),
                new BBCRequestParams(new String[]{
                        "out_trade_no",
                        "platform",
                        "pay_plat",
                        "pay_type",
                        "spbill_create_ip",
                        "pay_password"
                }, new String[]{
                        outTradeNo,
                        "bbc",
                        UserStatus.PayTypes.payNames.get(UserStatus.PayTypes.PAY_YE),
                        UserStatus.PayTypes.payClients.get(UserStatus.PayTypes.PAY_YE),
                        "127.0.0.1",
                        text
                }),
                3);
    }
}
