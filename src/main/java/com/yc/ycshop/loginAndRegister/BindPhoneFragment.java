/*
 * Binds a third-party login to a phone number. The user requests an SMS code, which starts a
 * 60-second cooldown on the code button, then submits the phone and code with the provider profile
 * from the arguments. A success stores the returned login data. A failure with server code 210
 * forwards everything entered so far to BindPasswordFragment, where a password is set. The
 * cooldown start time is kept in preferences under the same key ForgetPasswordFragment uses, so a
 * code requested on either screen throttles both.
 */
package com.yc.ycshop.loginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.utils.LoginHelper;

import java.util.Locale;
import java.util.Map;

public class BindPhoneFragment extends BaseRequestFragment
        implements View.OnClickListener, Runnable {

    /**
     * Seconds left on the code button; run shows the current value, then decrements it once per
     * second.
     */
    private long countdownSeconds;

    /**
     * These are captured in onClick so handleFailure can pass them to the password screen; they
     * stay null until submit has been pressed.
     */
    private String thirdType;
    private Map<String, String> thirdInfo;

    @Override
    protected void initTitleBar() {
        getTitleBar().setBackgroundColor(0x00000000);
        getTitleBarLayout().setBackgroundColor(0x00000000);
        getTitleBarLayout().setElevationStateListAnimator(0.0F);

        getTitleBar().setVisibility(View.GONE);
	}

	@Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setOnClickListeners(this, R.id.btn, R.id.btn_verify, R.id.tftv_close);

        UltimateViewHelper.setStateBackground(findView(R.id.btn),
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_24C360), ScreenInfo.dp2px(22.0F)),
                null, null,
                UltimateViewHelper.createRoundDrawable(getResColor(R.color.color_bbbbbb), ScreenInfo.dp2px(22.0F)));
        UltimateViewHelper.setStateTextColor((TextView)findView(R.id.btn_verify),
                getResColor(R.color.color_24C360),
                1, 1,
                getResColor(R.color.color_bbbbbb));

        UltimateViewHelper.setStateBackground(findView(R.id.btn_verify),
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.theme_color), 2),
                null, null,
                UltimateViewHelper.createStrokeDrawable(0, 6.0F, getResColor(R.color.color_bbbbbb), 2));

        // Links submit to the phone and code fields with lengths 11 and 6.
        BZRelevanceText.enableWhenFilled(new TextView[]{(TextView)findView(R.id.et_account), (TextView)findView(R.id.et_verify)},
                new int[]{11, 6}, findView(R.id.btn));

        // Resumes a cooldown after the screen is recreated. A code sent 20 seconds ago gives
        // sinceRequest 20 and countdownSeconds 40; at 60 or more, the code button is linked to the
        // phone field alone. The stored value must be a Long.
        Map<String, Object> data = readPreferences("ui_display", new String[]{"l_verify_code_time_60"});
        long currentTime = System.currentTimeMillis();
        long sinceRequest = currentTime - (Long)data.get("l_verify_code_time_60");
        // Integer division truncates, so 59.9 seconds counts as 59 and still resumes with 1 second
        // left.
        sinceRequest /= 1000;
        if(sinceRequest < 60){
            countdownSeconds = 60 - sinceRequest;
            startCountdown();
        }else
            BZRelevanceText.enableWhenFilled(new TextView[]{(TextView)findView(R.id.et_account)},
                    new int[]{11}, findView(R.id.btn_verify));
    }

    @Override
    public void onApiResult(String result, int requestCode, Object... args) {
        switch (requestCode){
            case 1:
                showToast("验证码已发送至您的手机");
                // The timestamp is saved only after the server confirms the send, so a failed
                // request starts no cooldown.
                writePreferences("ui_display", new String[]{"l_verify_code_time_60"},
                        new Object[]{System.currentTimeMillis()});
                countdownSeconds = 60;
                startCountdown();
                break;
            case 2:
                Map<String, Object> response = BZJson.parse(result);
                Map<String, Object> data = (Map<String, Object>)response.get("data");
                LoginHelper.saveLoginInfo(BindPhoneFragment.this, data);
                break;
        }
    }

    @Override
    public void handleFailure(String result, int requestCode, Object... args) {
        // Runs the base failure handling first, then parses the same body to read the server code.
        super.handleFailure(result, requestCode, args);
        Map<String, Object> response = BZJson.parse(result);
        // Code 210 on the bind request is the only failure that forwards to the password screen;
        // bind type 1 selects that screen's third-party endpoint.
        if(requestCode == 2 && BZValue.toInt(response.get("code")) == 210) {
            startFragmentForResult(new BindPasswordFragment()
                            .withArgs(new String[]{"i_bind_type", "s_third_type", "s_verify_code", "s_third_phone", "o_third_info"},
                                    new Object[]{1, thirdType, getViewText(R.id.et_verify), getViewText(R.id.et_account), thirdInfo}),
                    1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                BBCRequestParams params = new BBCRequestParams().confitMark();
                Map<String, Object> data = this.getArgs(new String[]{"s_third_type"});
                thirdType = (String)data.get("s_third_type");
                data = this.getArgs(new String[]{"o_third_info"});
                thirdInfo = (Map<String, String>)data.get("o_third_info");
                params.put("phone", getViewText(R.id.et_account));
                params.put("code", getViewText(R.id.et_verify));
                params.put("type", thirdType);
                params.put("open_id", thirdInfo.get("openid"));
                params.put("name", thirdInfo.get("name"));
                params.put("nick_name", thirdInfo.get("screen_name"));
                params.put("avatar", thirdInfo.get("iconurl"));
                params.put("sex", thirdInfo.get("gender"));
                // Besides the separate fields, the whole profile map is also sent as JSON under
                // content.
                params.put("content", new Gson().toJson(thirdInfo));
                sendRequest(ApiUrls.baseInfoPath("oauth/phone/bind"), params, 2);
                break;
            case R.id.btn_verify:
                BBCRequestParams p = new BBCRequestParams().confitMark();
                p.put("phone", getViewText(R.id.et_account));
                // Request code 1 sends the reply to the cooldown branch of onApiResult.
                sendRequest(ApiUrls.baseInfoPath("oauth/sms/send"), p, 1);
                break;
            case R.id.tftv_close:
                if(!popFragment()) finishActivity(true);
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        BindPhoneFragment.this.closeFragment();
        return true;
    }

    protected void startCountdown(){
        // The first tick runs one second later, and the button stays disabled until run reaches
        // zero.
        postDelayed((Runnable)this, 1000);
        setViewEnabled(R.id.btn_verify, false);
    }

    @Override
    public void run() {
        // At zero, the pending tick is removed, the label and 13sp size are restored, and the
        // button is re-enabled and linked to the phone field again.
        if(countdownSeconds <= 0){
            removeCallbacks(this);
            setViewText(R.id.btn_verify, "获取验证码");
            ((TextView)findView(R.id.btn_verify)).setTextSize(13);
            setViewEnabled(R.id.btn_verify, true);
            BZRelevanceText.enableWhenFilled(new TextView[]{(TextView)findView(R.id.et_account)},
                    new int[]{11}, findView(R.id.btn_verify));
            return;
        }

        setViewText(R.id.btn_verify,
                String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", countdownSeconds));
        ((TextView)findView(R.id.btn_verify)).setTextSize(11);
        // Re-posting before the decrement makes the label show each value from the start down to
        // 1; with 60, ticks 1 to 60 show 60 to 1 and tick 61 resets.
        postDelayed((Runnable)this, 1000);
        countdownSeconds --;
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_binding_phone;
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        return true;
    }
}
