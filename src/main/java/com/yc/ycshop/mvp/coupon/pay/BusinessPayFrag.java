/*
 * Lets the user type an amount, pick a pay type and pay a shop, as the view side of the contract.
 * Arguments supply shopId and shopName, and the presenter's pay-type list arrives in loadPayTypes,
 * whose first entry becomes the selected key mKey. Submit sends the shop, the amount text and mKey
 * to addRecord. The presenter later calls wxPay or aliPay with the raw pay reply, which is handed
 * to BZPay. A payment result event then triggers a status query, and payStatus shows a dialog on
 * success or a toast on failure.
 */
package com.yc.ycshop.mvp.coupon.pay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpayment.BZPay;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.BaseMvpFragment;
import com.yc.ycshop.mvp.bean.PayType;
import com.yc.ycshop.weight.BusinessPayDialog;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessPayFrag extends BaseMvpFragment<BusinessPayConstract.PayPresenter> implements BusinessPayConstract.PayView, View.OnClickListener
{
    /**
     * Holds one button per loaded pay type, in list order, so onClick can reach and uncheck every
     * one of them.
     */
    private RadioButton[] radioButtons;
    private LinearLayout payType;
    private String mShopId;
    /**
     * Key of the chosen pay type, sent as payment_type; it is set to the first type on load and
     * changed by onClick.
     */
    private String mKey;
    private EditText etPrice;
    private TextView tvBigPrice, tvUnit;

    @Override
    protected BusinessPayConstract.PayPresenter createPresenter()
    {
        return new BusinessPayPresenterImpl();
    }

    @Override
    protected int setContentView()
    {
        return R.layout.lay_shop_pay;
    }

    @Override
    protected void onPresenterReady()
    {
        setFlexTitle("金额");
        // The fragment must be created with arguments, since getArguments() is read here without a
        // null check for both shopId and shopName.
        mShopId = BZValue.stringValue(getArguments().get("shopId"));
        payType = ((LinearLayout) findViewById(R.id.rl_payment));
        etPrice = ((EditText) findViewById(R.id.et_price));
        tvBigPrice = ((TextView) findViewById(R.id.tv_big_price));
        tvUnit = ((TextView) findViewById(R.id.tv_unit));
        // The unit label stays hidden until the first edit; after that the watcher toggles it
        // between VISIBLE and INVISIBLE.
        tvUnit.setVisibility(View.GONE);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String price = etPrice.getText().toString();
                if (price.length() > 0)
                {
                    // Zero, negative or non-numeric amounts get a toast and no request. An empty
                    // field is ignored without any message.
                    float amount;
                    try
                    {
                        amount = Float.valueOf(price);
                    }
                    catch (NumberFormatException e)
                    {
                        // Mapping a parse failure to 0 lets the single amount <= 0 check below
                        // handle both bad text and non-positive values.
                        amount = 0;
                    }
                    if (amount <= 0)
                    {
                        BZToast.showLong("请输入正确的金额");
                        return;
                    }
                    // The text is sent as typed, not the parsed float: typing 12.50 sends "12.50".
                    getPresenter().addRecord(mShopId, price, mKey);
                }
            }
        });

        etPrice.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.toString().length() == 0)
                {
                    tvUnit.setVisibility(View.INVISIBLE);
                }
                else
                {
                    tvUnit.setVisibility(View.VISIBLE);
                }
                // Mirrors every change into the large price display, including the empty string
                // when the field is cleared.
                tvBigPrice.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        TextView name = ((TextView) findViewById(R.id.tv_shop_name));
        name.setText(BZValue.stringValue(getArguments().get("shopName")));
    }

    @Override
    public String getPageName()
    {
        return "店铺支付";
    }

    @Override
    public void loadPayTypes(List<PayType> data)
    {
        // Sized to the list so that the index of each row matches its button.
        radioButtons = new RadioButton[data.size()];
        // A 1dp divider goes above the first row and each row adds its own 1dp divider below, so 3
        // types give 1 + 3 × 2 = 7 child views.
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BadgeUtils2.dp2px(getContext(), 1));
        view.setLayoutParams(params);
        view.setBackgroundColor(getColor(R.color.color_e1e1e1));
        payType.addView(view);

        for (int i = 0; i < data.size(); i++)
        {
            PayType map = data.get(i);
            View vType = getLayoutInflater().inflate(R.layout.lay_shop_pay_type_item, null);
            Glide.with(getContext()).load(map.getPic()).into(((ImageView) vType.findViewById(R.id.iv_type)));
            TextView tvName = ((TextView) vType.findViewById(R.id.tv_name));
            tvName.setText(map.getName());
            RadioButton rb = ((RadioButton) vType.findViewById(R.id.rb_bt));
            // The tag carries the pay-type key that onClick compares with mKey and then copies
            // into it.
            rb.setTag(map.getKey());
            // Only the first row starts checked, matching mKey set just below; an empty list adds
            // only the top divider and leaves mKey as it was.
            rb.setChecked(i == 0);
            rb.setOnClickListener(this);
            if (i == 0)
            {
                mKey = map.getKey();
            }
            radioButtons[i] = rb;
            payType.addView(vType);
            View line = new View(getContext());
            LinearLayout.LayoutParams bottomp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BadgeUtils2.dp2px(getContext(), 1));
            line.setLayoutParams(bottomp);
            line.setBackgroundColor(getColor(R.color.color_e1e1e1));
            line.setPadding(BadgeUtils2.dp2px(getContext(), 16), 0, 0, 0);
            payType.addView(line);
        }
    }

    @Override
    public void wxPay(String resultStatus)
    {
        // The reply's "data" object must be a map holding the six signing fields; only those six
        // are copied into the map given to BZPay.wxPay.
        Map<String, Object> payInfoMap = (Map<String, Object>) BZJson.toMap(resultStatus).get("data");
        Map<String, Object> map = new HashMap<>();
        map.put("appid", payInfoMap.get("appid"));
        map.put("partnerid", payInfoMap.get("partnerid"));
        map.put("prepayid", payInfoMap.get("prepayid"));
        map.put("noncestr", payInfoMap.get("noncestr"));
        map.put("sign", payInfoMap.get("sign"));
        map.put("timestamp", payInfoMap.get("timestamp"));
        BZPay.wxPay(getContext(), map, this.getClass().getSimpleName());
    }

    @Override
    public void aliPay(String resultStatus)
    {
        // The reply's "result" value is passed as a string to BZPay.aliPay together with the
        // hosting activity.
        BZPay.aliPay(getActivity(), BZValue.stringValue(BZJson.toMap(resultStatus).get("result")), this.getClass().getSimpleName());
    }

    @Override
    public void payStatus(boolean status)
    {
        // status comes from the server's status reply (tag 4 in the presenter), not directly from
        // the payment event.
        if (status)
        {
            BusinessPayDialog dialog = new BusinessPayDialog(getContext());
            dialog.show();
        }
        else
        {
            BZToast.showLong("支付失败");
        }
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the already-selected type does nothing, because its tag equals the current mKey.
        if (v.getTag().equals(mKey))
        {
            return;
        }
        // Each button sits in its own inflated row, so checking one does not clear the others; all
        // are cleared and the tapped one is checked again.
        for (RadioButton radioButton : radioButtons)
        {
            radioButton.setChecked(false);
        }
        ((RadioButton) v).setChecked(true);
        mKey = BZValue.stringValue(v.getTag());
    }

    @Override
    public void onReceivedEventMessageWithMain(BZEventMessage message)
    {
        super.onReceivedEventMessageWithMain(message);
        // super still sees every message first; only messages aimed at this fragment go further.
        if (message.shouldProcessEvent(this))
        {
            // payment result events
            if (message.getFlag() == 74041 || message.getFlag() == 74048)
            {
                // The first extra must be a Boolean, or the cast throws ClassCastException.
                boolean paymentResult = (boolean) message.getExtra()[0];
                // The status request carries only the order number stored by the presenter, so
                // what the user finally sees follows the server's reply.
                getPresenter().getPayStatus(paymentResult);
            }
        }
    }
}
