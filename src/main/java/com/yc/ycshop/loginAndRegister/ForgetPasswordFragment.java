/*
 * Resets a forgotten password using an SMS code. The code button sends request 1, whose success
 * stores the send time in preferences and starts a 60-second countdown. The submit button sends
 * phone, code and new password as request 3, whose success closes the screen. On creation the
 * stored time resumes an unfinished cooldown, which also carries over from BindPhoneFragment
 * because it writes the same key. Tapping the hotline text opens a call dialog whose positive
 * button dials the shown number.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Locale;
import java.util.Map;

public class ForgetPasswordFragment extends BaseRequestFragment
        implements View.OnClickListener, Runnable {

    private long countdownSeconds;

    /**
     * Declared final with a literal, so it is a compile-time constant that can serve as a case
     * label in createDialog.
     */
    private final int dialogId = 4;

    @Override
    protected void initTitleBar() {
        getTitleBar().setBackgroundColor(0x00000000);
        getTitleBarLayout().setBackgroundColor(0x00000000);
        getTitleBarLayout().setElevationStateListAnimator(0.0F);

        getTitleBar().setVisibility(View.GONE);
        // This hotline text is later passed to the call dialog, so whatever is shown here is what
        // gets dialed.
        setViewText(R.id.tv_bottom_text, "400-000-0000");
    }

	@Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setOnClickListeners(this, R.id.btn, R.id.btn_verify,
                R.id.tftv_close, R.id.tv_bottom_text);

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

        // Links submit to the phone, code and password fields with lengths 11, 6 and 6.
        BZRelevanceText.enableWhenFilled(new TextView[]{(TextView)findView(R.id.et_account), (TextView)findView(R.id.et_verify),
                        (TextView)findView(R.id.et_pwd)},
                new int[]{11, 6, 6}, findView(R.id.btn));

        Map<String, Object> data = readPreferences("ui_display", new String[]{"l_verify_code_time_60"});
        long currentTime = System.currentTimeMillis();
        // A code sent 45 seconds ago leaves 15 seconds to count down; after 60 seconds, the code
        // button just follows the phone field.
        long sinceRequest = currentTime - (Long)data.get("l_verify_code_time_60");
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
                writePreferences("ui_display", new String[]{"l_verify_code_time_60"},
                        new Object[]{System.currentTimeMillis()});
                countdownSeconds = 60;
                startCountdown();
                break;
            case 3:
                showToast("密码修改成功");
                // Closing on success returns the user to the previous screen.
                closeFragment();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                BBCRequestParams params = new BBCRequestParams(
                        new String[]{"phone", "code", "password"},
                        new String[]{getViewText(R.id.et_account), getViewText(R.id.et_verify), getViewText(R.id.et_pwd)}).confitMark();
                sendRequest(ApiUrls.baseInfoPath("sms/reset/pwd"), params, 3);
                break;
            case R.id.btn_verify:
                // Reuses the variable declared in the first case, which is still in scope across
                // the whole switch block.
                params = new BBCRequestParams(
                        new String[]{"phone"},
                        new String[]{getViewText(R.id.et_account)}).confitMark();
                sendRequest(ApiUrls.baseInfoPath("sms/phone/rest"), params, 1);
                break;
            case R.id.tftv_close:
                if(!popFragment()) finishActivity(true);
                break;
            case R.id.tv_bottom_text:
                // Passes the hotline text as params; createDialog uses it as the message and
                // onPrepareDialog gives it to the dialog as data.
                showDialog(dialogId, null, getViewText(R.id.tv_bottom_text));
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        closeFragment();
        return true;
    }

    protected void startCountdown(){
        // The first tick runs one second later, and the code button stays disabled until run
        // reaches zero.
        postDelayed((Runnable)this, 1000);
        setViewEnabled(R.id.btn_verify, false);
    }

    @Override
    public void run() {
        // At zero, the pending tick is removed, the label and 13sp size are restored, and the
        // button is re-enabled and linked to the phone field.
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
        // Re-posting before the decrement shows each value from the start down to 1; starting at
        // 60, the 61st tick performs the reset.
        postDelayed((Runnable)this, 1000);
        countdownSeconds --;
    }

    @Override
    protected Dialog createDialog(int id, Bundle args, Object params) {
        // Any id other than dialogId yields null.
        Dialog dialog = null;
        switch (id){
            case dialogId:
                dialog = new BZAlertDialog(getContext()).
                        setTitle("拨打电话").
                        setMessage((String)params).
                        setOnButtonClickListener(new CallDialogListener());
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog, Bundle args, Object params) {
        super.onPrepareDialog(dialogId, dialog, args, params);
        BZAlertDialog builder = null;
        // setData runs for every prepared dialog, but only this screen's call dialog gets its
        // positive button label set.
        if(dialog instanceof BZAlertDialog)
            builder = (BZAlertDialog)dialog;
        ((BaseDialog)dialog).setData(params);
        if(dialogId == this.dialogId && builder != null)
            builder.setPositiveText("呼叫");
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lay_forget_pwd;
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        return true;
    }

    private class CallDialogListener implements BZAlertDialog.OnButtonClickListener{

        @Override
        public void onButtonClick(View v, Object tag, int buttonId) {
            switch (v.getId()){
                case R.id.btn_positive:
                    // The tag is dialed as a phone number, so it must be the string set as the
                    // dialog's data.
                    BZService.dial(getContext(), (String)tag);
                    break;
            }
        }
    }
}
