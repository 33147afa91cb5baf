/*
 * Screen where a user types an amount, picks a payment type and pays a shop. onPresenterReady
 * reads shopId and shopName from the arguments and wires up the amount field and the submit
 * button. The presenter then fills in the payment types through showPayTypes. After submit, it
 * passes the server reply to payWithWechat or payWithAlipay, and both hand it to BZPay. Later
 * event messages aimed at this fragment trigger a status check, whose result arrives in
 * showPayResult. selectedType and radioButtons are shared by showPayTypes, the radio click handler
 * and submit.
 */
package com.yc.ycshop.mvp.coupon.pay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.mvp.BaseMvpFragment;
import com.yc.ycshop.mvp.Presenter;
import com.yc.ycshop.mvp.bean.PayType;
import com.yc.ycshop.weight.PaySuccessDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFragment extends BaseMvpFragment implements View.OnClickListener, PayContract.PayView {
    private LinearLayout paymentContainer;
    private EditText priceInput;
    private TextView bigPriceText;
    private TextView unitText;

    private String shopId;
    /**
     * Key of the checked payment type, read back from the button tag; it is sent as payment_type
     * on submit.
     */
    private String selectedType;
    /**
     * One button per payment type, in list order; showPayTypes fills it, and onClick walks it to
     * uncheck the others.
     */
    private RadioButton[] radioButtons;


    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Subclasses can override this to supply a different presenter.
     */
    protected PayContract.PayPresenter newPresenter() {
        return new PayPresenterImpl();
    }

    @Override
    protected void onPresenterReady() {
        setTitle("金额");
        // The arguments bundle must be present, because both shopId here and shopName below are
        // read from it.
        this.shopId = BZValue.asString(getArguments().get("shopId"));
        paymentContainer = (LinearLayout) findView(R.id.rl_payment);
        priceInput = (EditText) findView(R.id.et_price);
        bigPriceText = (TextView) findView(R.id.tv_big_price);
        unitText = (TextView) findView(R.id.tv_unit);
        // The unit label starts as GONE and only reappears once the text watcher sees input.
        unitText.setVisibility(View.GONE);

        findView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = priceInput.getText().toString();
                // Empty input does nothing. Amounts at or below zero, e.g. "0.00", and text that is
                // no number, e.g. ".", are rejected with a toast. The typed string, not the parsed
                // float, is sent.
                if (price.length() > 0) {
                    float num;
                    try {
                        num = Float.valueOf(price);
                    } catch (NumberFormatException e) {
                        num = 0;
                    }
                    if (num <= 0) {
                        BZToast.show("请输入正确的金额");
                        return;
                    }
                    ((PayContract.PayPresenter) getPresenter()).gatherMoney(shopId, price, selectedType);
                }
            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field sets INVISIBLE rather than GONE, so the label keeps its space
                // once typing has started.
                if (s.toString().length() == 0) {
                    unitText.setVisibility(View.INVISIBLE);
                } else {
                    unitText.setVisibility(View.VISIBLE);
                }
                // The large preview mirrors the raw text as typed, so "12." shows as "12.".
                bigPriceText.setText(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((TextView) findView(R.id.tv_shop_name)).setText(BZValue.asString(getArguments().get("shopName")));
    }


    @Override
    public void showPayTypes(List<PayType> payTypes) {
        // The array is sized to the list, and rows are appended to the container without clearing
        // what is already there.
        radioButtons = new RadioButton[payTypes.size()];

        View dView = new View(getContext());
        dView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BadgeUtils2.dipToPx(getContext(), 1)));
        dView.setBackgroundColor(getColor(R.color.color_e1e1e1));
        // A 1dp divider goes above the first row, and each row below is followed by its own
        // divider.
        paymentContainer.addView(dView);

        for (int i = 0; i < payTypes.size(); i++) {
            PayType payType = payTypes.get(i);
            View view = getLayoutInflater().inflate(R.layout.lay_shop_pay_type_item, null);
            Glide.with(getContext()).load(payType.getPic()).into(((ImageView) view.findViewById(R.id.iv_type)));
            ((TextView) view.findViewById(R.id.tv_name)).setText(payType.getName());
            RadioButton rb = (RadioButton) view.findViewById(R.id.rb_bt);
            // The first type starts checked and becomes selectedType; with an empty list no row is
            // added and selectedType keeps its earlier value.
            boolean isCheck = i == 0;
            // The tag holds the type key, which onClick reads to compare with selectedType and to
            // update it.
            rb.setTag(payType.getKey());
            rb.setChecked(isCheck);
            rb.setOnClickListener(this);
            if (isCheck) selectedType = payType.getKey();
            radioButtons[i] = rb;
            paymentContainer.addView(view);


            View lineView = new View(getContext());
            lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BadgeUtils2.dipToPx(getContext(), 1)));
            lineView.setBackgroundColor(getColor(R.color.color_e1e1e1));
            lineView.setPadding(BadgeUtils2.dipToPx(getContext(), 16), 0, 0, 0);
            paymentContainer.addView(lineView);
        }
    }

    @Override
    public void payWithWechat(String response) {
        Map<String, Object> results = BZJson.parse(response);
        // The reply's "data" must be a map. Its six WeChat fields are copied by name into a new
        // map for BZPay, and the fragment's simple class name is passed as the last argument.
        Map data = (Map) results.get("data");
        Map dataMap = new HashMap<>();
        dataMap.put("appid", data.get("appid"));
        dataMap.put("partnerid", data.get("partnerid"));
        dataMap.put("prepayid", data.get("prepayid"));
        dataMap.put("noncestr", data.get("noncestr"));
        dataMap.put("sign", data.get("sign"));
        dataMap.put("timestamp", data.get("timestamp"));
        BZPay.pay(getContext(),dataMap,this.getClass().getSimpleName());
    }

    @Override
    public void payWithAlipay(String response) {
        Map<String, Object> results = BZJson.parse(response);
        // For Alipay, the top-level "result" value, not "data", is the string handed to BZPay.
        String link = BZValue.asString(results.get("result"));
        BZPay.pay(getActivity(), link, this.getClass().getSimpleName());
    }

    @Override
    public void showPayResult(boolean isSuc) {
        // true opens the success dialog; false, which includes a missing status, only shows a
        // toast.
        if (isSuc) {
            new PaySuccessDialog(getContext()).show();
        } else {
            BZToast.show("支付失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the button that is already selected changes nothing.
        if (v.getTag().equals(selectedType)) return;
        // Each button sits in its own inflated row, so checking one doesn't clear the others; all
        // are unchecked before the clicked one is checked.
        for (RadioButton rb : radioButtons) {
            rb.setChecked(false);
        }

        RadioButton radioButton = (RadioButton) v;
        radioButton.setChecked(true);
        selectedType = BZValue.asString(v.getTag());
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        super.onReceivedEventMessageWithMain(message);
        // Only messages targeted at this fragment with code 74041 or 74048 get through; all others
        // stop here after the base handler.
        if (!(message.isTarget(this) && (message.getCode() == 74041 || message.getCode() == 74048))) {
            return;
        }
        Object[] args = message.getArgs();
        // The first argument must be a Boolean, and it becomes the polling flag for
        // checkPayStatus.
        boolean polling = (boolean) args[0];
        ((PayContract.PayPresenter) getPresenter()).checkPayStatus(polling);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_shop_pay;
    }
}
