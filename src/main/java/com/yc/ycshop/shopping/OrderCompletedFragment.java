/*
 * Shows the screen that follows placing an order; one inflated header holds the shop name, payment
 * status, prompt and action buttons, and no list rows are bound. Each resume requests the order's
 * payment status with tag 3, and the reply fills the header and records the payment type. The same
 * reply stores the offered payment methods as the return button's tag, which feeds the
 * bottom-sheet picker built by createDialog and filled by bindDialog. Picking a method or tapping
 * pay posts an order/pay request with tag 4, and its reply starts the matching payment flow.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import com.zhy.autolayout.utils.AutoUtils;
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

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZWebFrag;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.UserStatus;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;
import com.yc.ycshop.weight.ListBottomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCompletedFragment extends MaterialRecyclerFragment implements View.OnClickListener, BZBaseAdapter2.OnItemClickListener {

    /**
     * Trade number, read from the arguments in initViews and sent as out_trade_no in every
     * order/pay request.
     */
    private String tradeNo;
    /**
     * Payment type from the last status reply or the last picker choice. It selects the pay_plat
     * and pay_type values from the UserStatus tables and the branch taken in the tag 4 reply, and
     * stays 0 until one of those sets it.
     */
    private int payType = 0;
    /**
     * Set from the arguments and later by payment result events; read only in the non-paid branch
     * of the tag 3 reply.
     */
    private boolean paySuccess;
    /**
     * Refreshed from the arguments on each resume and reused by the tag 5 reply.
     */
    private String orderId;

    /**
     * Every row reports view type 0 and bindItem binds nothing, so the visible content comes from
     * the header.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    protected void bindItem(Object obj, BZViewHolder viewHolder, int position) {

    }

    @Override
    public void setTitleText() {
        setTitle("订单完成");
    }

    @Override
    public void handleFailure(String info, int tag, Object... args) {
        super.handleFailure(info, tag, args);
    }

    @Override
    public void handleResponse(String info, int tag, Object... args) {
        // The tag is the request code passed to sendRequest: 3 is the payment status query and 4
        // is order/pay; 2 and 5 are handled here as well.
        switch (tag) {
            case 3: {
                Map<String, Object> map = (Map<String, Object>) BZJson.parse(info).get("result");
                // Header index 0 is the view set in initViews, so any reply must arrive after
                // initViews has run.
                View view = (View) getHeaderViews().get(0);
                setText7(view.findViewById(R.id.shop_name), map.get("shop_name"));
                setText7(view.findViewById(R.id.tv_temp), map.get("pay_status_info"));
                setText7(view.findViewById(R.id.tv_name), map.get("prompt"));
                payType = BZValue.toInt(map.get("payment_type"));
                // Cash-on-delivery types (per isHuodaoPay), a pay_status of 2 and a reported
                // success all end in the same layout, where only the continue button stays
                // visible.
                if (UserStatus.PayTypes.isHuodaoPay(payType)) {
                    view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_view).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_return).setVisibility(View.GONE);
                } else {
                    // For example, payType 1 with pay_status 0 and paySuccess false shows the pay,
                    // view and return buttons and hides continue.
                    switch (BZValue.toInt(map.get("pay_status"))) {
                        case 2:
                            view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                            view.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.btn_view).setVisibility(View.GONE);
                            view.findViewById(R.id.btn_return).setVisibility(View.GONE);
                            break;
                        default:
                            if (paySuccess) {
                                view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                                view.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.btn_view).setVisibility(View.GONE);
                                view.findViewById(R.id.btn_return).setVisibility(View.GONE);
                            } else {
                                view.findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.btn_continue).setVisibility(View.GONE);
                                view.findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
                // The reply body is parsed a second time to take its data object, which carries
                // the pay_type list used by the picker.
                fillOrderInfo((Map<String, Object>) BZJson.parse(info).get("data"));
                break;
            }
            // Copies six fields from the reply's data object into the map the pay call takes, and
            // passes this class's simple name as the caller tag.
            case 2: {
                Map<String, Object> root = BZJson.parse(info);
                Map<String, Object> data = (Map<String, Object>) root.get("data");
                Map params = new HashMap<>();
                params.put("appid", data.get("appd"));
                params.put("partnerid", data.get("partnerid"));
                params.put("prepayid", data.get("prepayid"));
                params.put("noncestr", data.get("noncestr"));
                params.put("sign", data.get("sign"));
                params.put("timestamp", data.get("timestamp"));
                BZPay.pay(getContext(), params, getClass().getSimpleName());
                break;
            }
            case 4: {
                View view = (View) getHeaderViews().get(0);
                // Cash-on-delivery types need no online payment, so the header text is replaced
                // and only continue remains.
                if (UserStatus.PayTypes.isHuodaoPay(payType)) {
                    setText7(view.findViewById(R.id.tv_temp), "下单成功");
                    setText7(view.findViewById(R.id.tv_name), "即将为你发货");
                    view.findViewById(R.id.btn_pay).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_view).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_return).setVisibility(View.GONE);
                } else {
                    // The payment buttons are shown again first, so the user can retry if the
                    // launched flow does not finish.
                    view.findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_continue).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
                    // The payment type decides how the reply is used: 1 passes a parameter map, 2
                    // passes the result string to the activity-based pay call, and 6 opens the
                    // returned data as a URL. Any other type launches nothing.
                    switch (payType) {
                        case 1: {
                            Map<String, Object> root = BZJson.parse(info);
                            Map<String, Object> data = (Map<String, Object>) root.get("data");
                            Map params = new HashMap<>();
                            params.put("appid", data.get("appid"));
                            params.put("partnerid", data.get("partnerid"));
                            params.put("prepayid", data.get("prepayid"));
                            params.put("noncestr", data.get("noncestr"));
                            params.put("sign", data.get("sign"));
                            params.put("timestamp", data.get("timestamp"));
                            BZPay.pay(getContext(), params, getClass().getSimpleName());
                            break;
                        }
                        case 2: {
                            BZPay.pay(getActivity(), BZValue.toStr(BZJson.parse(info).get("result")), getClass().getSimpleName());
                            break;
                        }
                        case 6: {
                            // web payment page opened in the in-app browser
                            Map<String, Object> ret = BZJson.parse(info);
                            startIntent(new BZWebFrag().setArgument(new String[]{"s_web_load_url", "s_flex_title", "b_web_close"}, new Object[]{ret.get("data"), "农行支付", false}), true);
                            break;
                        }
                    }
                }
                break;
            }
            case 5: {
                // Asks for the payment status again with tag 3, so the header is refreshed through
                // the tag 3 branch above.
                BBCRequestParams params = new BBCRequestParams(new String[]{"order_id"}, new String[]{orderId});
                sendRequest(ApiUrls.apiUrl +"/order/orderpaystatusaction",params,  3);
                break;
            }
        }
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        // Only messages addressed to this fragment with one of the two payment result codes update
        // the flag. The first data element must be a Boolean.
        if (message.isFor(this) && (message.getCode() == 74041 || message.getCode() == 74048)) {
            this.paySuccess = (Boolean) message.getData()[0];
        }
    }
    @Override
    protected void initViews() {
        // Both extras are read once, when the views are built; paySuccess may later be overwritten
        // by events.
        tradeNo = BZValue.toStr(getExtras2(new String[]{"out_trade_no"}).get("out_trade_no"));
        paySuccess = BZValue.toBoolean(getExtras2(new String[]{"b_payment_success"}).get("b_payment_success"));

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.lay_order_completed_header, null);
        setHeaderView(headerView);
        getMaterialRecyclerView().setBackgroundColor(Color.parseColor("#F5F5F5"));
        getRecyclerView().setBackgroundColor(Color.parseColor("#F5F5F5"));
        View btn1 = headerView.findViewById(R.id.btn_return);
        UltimateViewHelper.applyStyle(btn1, Color.TRANSPARENT, 3, getColor(R.color.main), 1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "支付方式");
                Object tag = v.getTag();
                // The tag holds the pay_type list stored by fillPayTypes. It reaches bindDialog as
                // extra and becomes the picker's rows, and it stays unset until the first status
                // reply.
                showDialog(2, bundle, v.getTag());
            }
        });
        headerView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request as onItemClick2 but with the current payType, so it
                // retries the method last reported or chosen.
                BBCRequestParams requestParams = new BBCRequestParams(
                        new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                        new String[]{tradeNo, "bbc", UserStatus.PayTypes.payNames.get(payType),
                                UserStatus.PayTypes.payClients.get(payType), "127.0.0.1"});
                sendRequest(ApiUrls.rootPath("order/pay"), requestParams, 4);
            }
        });
        headerView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain(true);
            }
        });
        // The detail button is handled in onClick below; the continue button already has its own
        // listener.
        headerView.findViewById(R.id.btn_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue: {
                backToMain(true);
                break;
            }
            case R.id.btn_detail: {
                // Opens the order detail fragment inside OwnAct and forwards this fragment's own
                // arguments as its Bundle.
                startActivityWithExtras(OwnAct.class, new String[]{
                                "what_ultimate_key",
                                "ultimate_jump_class",
                                "Bundle"
                        },
                        new Object[]{
                                "key_ultimate_frag_jump",
                                OrderDetailFrag.class,
                                getArguments()
                        }, true);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order id is read on every resume, so coming back from a payment screen triggers a
        // fresh status check.
        orderId = BZValue.toStr(getExtras2(new String[]{"s_order_id"}).get("s_order_id"));
        BBCRequestParams params = new BBCRequestParams(new String[]{"order_id"}, new String[]{orderId});
        sendRequest(ApiUrls.userPath("mall/order/orderpaystatusaction"), params, 3);
    }

    public void backToMain(boolean quit) {
        // If MainActivity is running it is switched to the quick-buy fragment, and then
        // finishActivities is called with MainActivity's class.
        Activity activity = BZAppManager.getInstance().findActivity(MainActivity.class);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).selectFragment(QuickBuyFrag.class);
        }
        BZAppManager.getInstance().finishActivities(new Class[]{MainActivity.class});
    }

    @Override
    protected boolean handleBack() {
        // Returning true consumes the back press, so back always goes through backToMain instead
        // of the previous screen.
        backToMain(true);
        return true;
    }

    private void fillPayTypes(Map<String, Object> data) {
        List<Map<String, Object>> payTypes = (List<Map<String, Object>>) data.get("pay_type");
        // The label first shows the choose-payment prompt and takes the first method's name only
        // when the list is not empty.
        setText7(findView(R.id.tv_payment), "请选择支付方式");
        if (!BZUtils.isEmpty((Object) payTypes)) {
            Map<String, Object> payType = payTypes.get(0);
            setText7(findView(R.id.tv_payment), payType.get("name"));
        }
        View headerView = (View) getHeaderViews().get(0);
        // The list is stored as the return button's tag even when it is null or empty, and the
        // picker reads it from there.
        headerView.findViewById(R.id.btn_return).setTag(payTypes);
    }

    private void fillOrderInfo(Map<String, Object> data) {
        fillPayTypes(data);
    }

    /**
     * Rows of the payment picker. isSpecialPosition(1) chooses a plain text row showing a delivery
     * option and its price; otherwise the row shows an icon and a name.
     */
    private class PayTypeAdapter extends BZBaseAdapter2<Map<String, Object>> {

        public PayTypeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int position) {
            return isSpecialPosition(1) ? R.layout.lay_simple_textview : R.layout.lay_simple_icon_textview_row;
        }

        @Override
        protected void onItemHolderCreated(BZViewHolder holder) {
            // The sizes here are design pixels, and AutoUtils.auto rescales the text and icon
            // views to the screen.
            holder.getItemView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 106));
            holder.getItemView().setPadding(30, 0, 30, 0);
            ((TextView) holder.findView(android.R.id.text1)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (!isSpecialPosition(1)) {
                holder.setPadding(android.R.id.text1, 15, 0, 0, 0);
                holder.setTextSize2(android.R.id.text1, 29);
                holder.findView(R.id.iv_img).setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                AutoUtils.auto(holder.findView(android.R.id.text1));
                AutoUtils.auto(holder.findView(R.id.iv_img));
            }
        }

        @Override
        protected void convert2(Map<String, Object> item, BZViewHolder holder, int position) {
            if (isSpecialPosition(1)) {
                // For example, express_name "Express" and express_price 12 give "Express ¥12".
                holder.setText4(android.R.id.text1, String.format("%s ¥%s", item.get("express_name"), item.get("express_price")));
            } else {
                // The icon is loaded over HTTP from the item's pic field.
                holder.setImage(item.get("pic"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
                holder.setText4(android.R.id.text1, item.get("name"));
            }
        }
    }

    @Override
    protected Dialog createDialog(int itemType, Bundle bundle, Object extra) {
        // Every dialog id gets the same bottom sheet with a PayTypeAdapter whose clicks go to
        // onItemClick2. The rows are filled later in bindDialog.
        ListBottomDialog dialog = new ListBottomDialog(getContext());
        BZBaseAdapter2<Map<String, Object>> adapter = new PayTypeAdapter(getContext());
        adapter.setOnItemClickListener(this);
        dialog.setAdapter(adapter);
        return dialog;
    }

    @Override
    protected void bindDialog(int itemType, Dialog dialog, Bundle bundle, Object extra) {
        // Ids 4 and 5 are left unbound. Any other id, including 2 for the payment picker, takes
        // its title from the bundle and its rows from extra, replacing earlier data.
        switch (itemType) {
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            default: {
                ListBottomDialog bottomDialog = (ListBottomDialog) dialog;
                bottomDialog.setTitle((String) bundle.getString("title"));
                BZBaseAdapter2<Map<String, Object>> adapter = (BZBaseAdapter2<Map<String, Object>>) bottomDialog.getAdapter();
                adapter.setData((List<Map<String, Object>>) extra, true);
            }
        }
    }

    @Override
    public boolean shouldShowDialog(int position) {
        // A dialog is allowed for every position.
        return true;
    }

    @Override
    public void onItemClick2(Object item, View itemView, int position, long itemId, int itemType) {
        // Items are maps from the pay_type list. Their key field becomes the new payType before
        // the pay request is sent.
        Map<String, Object> payType = (Map<String, Object>) item;
        dismissDialog(2);
        this.payType = BZValue.toInt(payType.get("key"));
        BBCRequestParams requestParams = new BBCRequestParams(
                new String[]{"out_trade_no", "platform", "pay_plat", "pay_type", "spbill_create_ip"},
                new String[]{tradeNo, "bbc", UserStatus.PayTypes.payNames.get(this.payType),
                        UserStatus.PayTypes.payClients.get(this.payType), "127.0.0.1"});
        sendRequest(ApiUrls.rootPath("order/pay"), requestParams, 4);
    }
}
