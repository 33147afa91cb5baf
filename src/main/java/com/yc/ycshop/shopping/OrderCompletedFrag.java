/*
 * Shows the screen after an order is placed. Each time it resumes it asks for the order's pay
 * status (flag 3), fills a header view with the shop name, status and prompt, and shows or hides
 * the header's four buttons. The pay button and the payment-method dialog both send an order/pay
 * request (flag 4). That response starts Alipay or WeChat Pay, or opens a web page, depending on
 * mPaymentType. Payment results arrive as event messages that set mPaymentResult, which the next
 * status response reads. Leaving by continue or back returns to MainActivity's QuickBuyFrag and
 * finishes the other activities.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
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
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;
import com.yc.ycshop.weight.BZListDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCompletedFrag extends BZMaterialRecyclerFrag implements View.OnClickListener, BZRecycleAdapter.OnItemClickListener {

    /**
     * Read from the "s_order_id" argument on every resume and sent as order_id in each pay-status
     * request.
     */
    private String orderid;
    /**
     * Payment type key. It is set from the status response and from the dialog choice, looked up
     * in PAY_MARK and PAY_TYPE, and picks the flag 4 branch (1 WeChat, 2 Alipay, 6 web page).
     */
    private int mPaymentType = 0;
    /**
     * Read once in initView from the "out_trade_no" argument and sent with every order/pay
     * request.
     */
    private String out_trade_no;
    /**
     * Starts from the "b_payment_success" argument and is overwritten by payment events; when
     * true, the status response shows only the continue button.
     */
    private boolean mPaymentResult;


    /**
     * Rows are not bound here: the screen's content lives in the header view added in initView.
     */
    @Override
    protected void onBindViewHolder(Object o, BZRecycleHolder holder, int position) {

    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("订单完成");
    }

    @Override
    public boolean isShowProgress(int i) {
        // A progress indicator is requested for every request flag.
        return true;
    }


    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        switch (flag) {
            case 2:
                // 微信支付第一步，从服务器得到参数
                Map<String, Object> payInfoMap = (Map<String, Object>) BZJson.toMap(result).get("data");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appid", payInfoMap.get("appid"));
                map.put("partnerid", payInfoMap.get("partnerid"));
                map.put("prepayid", payInfoMap.get("prepayid"));
                map.put("noncestr", payInfoMap.get("noncestr"));
                map.put("sign", payInfoMap.get("sign"));
                map.put("timestamp", payInfoMap.get("timestamp"));
                BZPay.wxPay(getContext(), map, getClass().getSimpleName());
                break;
            case 3:
                Map<String, Object> mapResult = (Map<String, Object>) BZJson.toMap(result).get("result");
                // The first header is the one inflated in initView, so this needs initView to have
                // run before the status response arrives.
                View header = (View) this.getHeaderViewList().get(0);
                setText(header.findViewById(R.id.shop_name), mapResult.get("shop_name"));
                setText(header.findViewById(R.id.tv_temp),mapResult.get("pay_status_info"));
                setText(header.findViewById(R.id.tv_name), mapResult.get("prompt"));

                mPaymentType = BZValue.intValue(mapResult.get("payment_type"));
                // Offline payment shows only continue whatever the pay status. Otherwise a server
                // pay_status of 2, or a success already reported locally, also shows only
                // continue. Any other case shows pay, view and return and hides continue.
                if (Cons.PayInfo.isOfflinePay(mPaymentType)) {
                    header.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                    header.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.btn_view).setVisibility(View.GONE);
                    header.findViewById(R.id.btn_return).setVisibility(View.GONE);
                } else {
                    if (BZValue.intValue(mapResult.get("pay_status")) == 2 || mPaymentResult){
                        header.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                        header.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                        header.findViewById(R.id.btn_view).setVisibility(View.GONE);
                        header.findViewById(R.id.btn_return).setVisibility(View.GONE);
                    }else {
                        header.findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                        header.findViewById(R.id.btn_continue).setVisibility(View.GONE);
                        header.findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
                        header.findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
                    }
                }
                // The "data" map's pay_type list fills the payment label and is stored on
                // btn_return's tag for the method dialog.
                reloadData((Map<String, Object>) BZJson.toMap(result).get("data"));
                break;
            case 4:
                View header2 = (View) this.getHeaderViewList().get(0);
                // Response to order/pay. For offline payment the header switches to the success
                // texts with only continue shown, and no payment is started.
                if (Cons.PayInfo.isOfflinePay(mPaymentType)){
                    setText(header2.findViewById(R.id.tv_temp), "下单成功");
                    setText(header2.findViewById(R.id.tv_name), "即将为你发货");

                    header2.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                    header2.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                    header2.findViewById(R.id.btn_view).setVisibility(View.GONE);
                    header2.findViewById(R.id.btn_return).setVisibility(View.GONE);
                    break;
                }

                // The pay buttons are restored before payment starts, so they stay available if
                // the payment is not finished.
                header2.findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                header2.findViewById(R.id.btn_continue).setVisibility(View.GONE);
                header2.findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
                header2.findViewById(R.id.btn_return).setVisibility(View.VISIBLE);

                // Type 2 passes the "result" string to Alipay, type 1 builds the WeChat map as in
                // flag 2, and type 6 opens the "data" URL; any other type starts nothing.
                switch (mPaymentType) {
                    case 2:
                        BZPay.aliPay(getActivity(), BZValue.stringValue(BZJson.toMap(result).get("result")), getClass().getSimpleName());
                        break;
                    case 1:
                        // 微信支付第一步，从服务器得到参数
                        Map<String, Object> wxPayInfoMap = (Map<String, Object>) BZJson.toMap(result).get("data");
                        Map<String, Object> wxmap = new HashMap<String, Object>();
                        wxmap.put("appid", wxPayInfoMap.get("appid"));
                        wxmap.put("partnerid", wxPayInfoMap.get("partnerid"));
                        wxmap.put("prepayid", wxPayInfoMap.get("prepayid"));
                        wxmap.put("noncestr", wxPayInfoMap.get("noncestr"));
                        wxmap.put("sign", wxPayInfoMap.get("sign"));
                        wxmap.put("timestamp", wxPayInfoMap.get("timestamp"));
                        BZPay.wxPay(getContext(), wxmap, getClass().getSimpleName());
                        break;

                    case 6:
                        Map<String, Object> map2 = BZJson.toMap(result);
                        // The arguments are the URL to load, the title bar text, and false for the
                        // close option.
                        replaceFragment(new BZWebFrag().setArgument(new String[]{"s_web_load_url", "s_flex_title", "b_web_close"}, new Object[]{map2.get("data"), "农行支付", false}), true);
                        break;
                }
                break;
            case 5:
                // Asks for the status again under another URL root with flag 3, so the answer goes
                // through the same header update.
                openUrl(ApiUrls.apiUrl + "/order/orderpaystatusaction", new BBCRequestParams(new
                        String[]{"order_id"}, new String[]{orderid}), 3);
                break;
        }
    }


    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        if (message.shouldProcessEvent(this)) {
            switch (message.getFlag()) {
                case 74041:
                case 74048:
                    // Either flag carries a boolean in extra[0]. Only the field is updated; the
                    // header changes on the next status response, for example the one sent in
                    // onResume.
                    mPaymentResult = (boolean) message.getExtra()[0];
                    break;
            }
        }
    }

    @Override
    public int getItemViewRes(int viewType) {
        return 0;
    }

    @Override
    protected void initView() {
        // Arguments are read once here, while orderid is reread in onResume.
        out_trade_no = BZValue.stringValue(getArgument(new String[]{"out_trade_no"}).get("out_trade_no"));
        mPaymentResult = BZValue.boolValue(getArgument(new String[]{"b_payment_success"}).get("b_payment_success"));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.lay_order_completed_header, null);
        addHeaderView(inflate);
        this.getUltimateRecycler().setBackgroundColor(Color.parseColor("#F5F5F5"));
        this.getRecyclerView().setBackgroundColor(Color.parseColor("#F5F5F5"));
        View btn_return = inflate.findViewById(R.id.btn_return);
        // Rounded corners and a border in the main color on the button that opens the
        // payment-method dialog.
        UltimateViewHelper.setCornerRadius(btn_return, 0, 3, getColor(R.color.main), 1);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "支付方式");
                v.getTag();
                // The tag is the pay_type list stored by refreshPaymentInfo. It stays null until a
                // status response has arrived, and onPrepareDialog inserts it into dialog 2 as
                // given.
                showDialog(2, bundle, v.getTag());
            }
        });
        View btn_pay = inflate.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays again with the current mPaymentType; the same request is sent when a method
                // is picked in the dialog.
                openUrl(ApiUrls.rootPath("order/pay"), new BBCRequestParams(
                                new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                                new String[]{out_trade_no, "bbc", Cons.PayInfo.PAY_MARK.get(mPaymentType), Cons.PayInfo.PAY_TYPE.get(mPaymentType), "127.0.0.1"}),
                        4, new Object[0]);
            }
        });
        View btn_con = inflate.findViewById(R.id.btn_continue);
        btn_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popViewFragmentAnimated(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_detail opens OrderDetailFrag inside OwnAct and hands over this fragment's own
            // arguments bundle.
            case R.id.btn_continue:
                popViewFragmentAnimated(true);
                break;
            case R.id.btn_detail:
                startActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "Bundle"},
                        new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, getArguments()}, true);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a payment app or web page refreshes the header
        // from the server.
        orderid = BZValue.stringValue(this.getArgument(new String[]{"s_order_id"}).get("s_order_id"));
        String url = ApiUrls.userPath("mall/order/orderpaystatusaction");
        this.openUrl(url, new BBCRequestParams(new String[]{"order_id"}, new String[]{orderid}), 3);
    }

    @Override
    public void popViewFragmentAnimated(boolean animated) {
        Activity activity = BZAppManager.getAppManager().findActivityByClass(MainActivity.class);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).selectFragment(QuickBuyFrag.class);
        }
        BZAppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true means back always takes this route instead of the default handling.
        popViewFragmentAnimated(true);
        return true;
    }

    private void refreshPaymentInfo(Map<String, Object> result) {
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) result.get("pay_type");
        // The placeholder text is shown first and is replaced by the first entry's name only when
        // the list is not empty.
        setText(findViewById(R.id.tv_payment), "请选择支付方式");
        if (!BZUtils.isCollectionEmpty(mapList)) {
            Map<String, Object> map = mapList.get(0);
            setText(findViewById(R.id.tv_payment), map.get("name"));
        }
        // The tag is set even for a null or empty list, and the method dialog receives it as is.
        findViewById(R.id.btn_return).setTag(mapList);
    }

    private void reloadData(Map<String, Object> result) {
        refreshPaymentInfo(result);
    }


    /**
     * Serves two row forms. While dialog 1 is showing, rows are plain text with delivery name and
     * price; otherwise rows have an icon, loaded over HTTP from "pic", and the "name" text, the
     * form used by dialog 2's payment methods.
     */
    private class Adapter extends BZRecycleAdapter<Map<String, Object>> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            if (isDialogShow(1)) {
                return R.layout.lay_simple_textview;
            }
            return R.layout.lay_simple_icon_textview_row;
        }

        @Override
        protected void onCreateViewHolder(BZRecycleHolder holder) {
            // Sizes are in design pixels: rows are 106 high with padding 30, icon rows use text
            // size 29 and a 70 by 70 image, and AutoUtils.auto scales these to the screen.
            holder.getContentView().setLayoutParams(new RecyclerView.LayoutParams(-1, 106));
            holder.getContentView().setPadding(30, 0, 30, 0);
            ((TextView) holder.getView(android.R.id.text1)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if (!isDialogShow(1)) {
                holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
                holder.setTextSize(android.R.id.text1, 29);
                holder.getView(R.id.iv_img).setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                AutoUtils.auto(holder.getView(android.R.id.text1));
                AutoUtils.auto(holder.getView(R.id.iv_img));
            }
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> data, BZRecycleHolder holder, int position) {
            if (isDialogShow(1)) {
                holder.setText(android.R.id.text1, String.format("%s ¥%s", data.get("express_name"), data.get("express_price")));
            } else {
                holder.setImageViewByAddress(data.get("pic"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
                holder.setText(android.R.id.text1, data.get("name"));
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle, Object object) {
        // Every dialog id gets a new BZListDialog with its own Adapter, whose item clicks come
        // back to onRecycleItemClickListener.
        BZListDialog dialog = new BZListDialog(getContext());
        BZRecycleAdapter adapter = new OrderCompletedFrag.Adapter(getContext());
        adapter.setOnItemClickListener(this);
        dialog.setAdapter(adapter);
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle, Object object) {
        // Ids 4 and 5 skip the title and list; other ids need a "title" in the bundle and a list
        // of maps as the object.
        if (id == 4 || id == 5) {
            return;
        }
        ((BZListDialog) dialog).setTitleText(bundle.getString("title"));
        ((BZRecycleAdapter) ((BZListDialog) dialog).getAdapter()).insertAll((List<Map<String, Object>>) object, true);
    }

    @Override
    public void onRecycleItemClickListener(Object o, View view, int i, long l, int i1) {
        // The clicked item is a pay_type entry: dialog 2 is closed, its "key" becomes
        // mPaymentType, and the same order/pay request as btn_pay is sent with flag 4.
        Map<String, Object> express = (Map<String, Object>) o;
        this.dismissDialog(2);
        mPaymentType = BZValue.intValue(express.get("key"));
        openUrl(ApiUrls.rootPath("order/pay"), new BBCRequestParams(
                        new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                        new String[]{out_trade_no, "bbc", Cons.PayInfo.PAY_MARK.get(mPaymentType), Cons.PayInfo.PAY_TYPE.get(mPaymentType), "127.0.0.1"}),
                4, new Object[0]);

    }
}
