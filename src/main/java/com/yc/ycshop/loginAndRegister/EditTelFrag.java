/*
 * Runs the change-phone-number screen, where the user gives the current number and its SMS code
 * plus a new number and its SMS code, then submits all four to the server. Clicks start network
 * requests through openUrl, each tagged with a numeric flag; onConnComplete and onConnError branch
 * on that flag to update stored preferences, navigate and post EventBus messages. Each of the two
 * SMS buttons has its own countdown held in mEndTime or mNewEndTime. Each countdown is resumed
 * from a send time kept in the "ui_display" preferences, so reopening the screen within 60 seconds
 * keeps the button disabled. A one-time highlight guide is shown the first time the fragment
 * becomes visible.
 */
package com.yc.ycshop.loginAndRegister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.own.AccountMgrFrag;
import com.yc.ycshop.own.OwnFrag;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.RectLightShape;

public class EditTelFrag extends BZNetFrag implements View.OnClickListener {
    /**
     * Seconds left before the current-number SMS button is re-enabled; the runnable posted in
     * disableVerify counts it down.
     */
    private long mEndTime;
    /**
     * Seconds left before the new-number SMS button is re-enabled; the runnable posted in
     * disableVerifyNew counts it down.
     */
    private long mNewEndTime;

    @Override
    protected int setContentView() {
        return R.layout.lay_edit_tel;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        setFlexTitle("更改手机号");
        // The submit button gets a theme-coloured rounded background in its normal state and a
        // grey one in the other state slot that is passed.
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn),
                UltimateViewHelper.getGradientDrawable(getColor(R.color.color_theme), 45),
                null, null, UltimateViewHelper.getGradientDrawable(getColor(R.color.color_bbbbbb), 45));
        UltimateViewHelper.setTextColorWithStates((TextView)findViewById(R.id.btn_verify), getColor(R.color.color_theme),1,1,getColor(R.color.color_bbbbbb));
        UltimateViewHelper.setTextColorWithStates((TextView)findViewById(R.id.btn_verify_new), getColor(R.color.color_theme),1,1,getColor(R.color.color_bbbbbb));
        setOnClick(this, R.id.btn, R.id.btn_verify, R.id.btn_verify_new);
        // Ties the four inputs to the submit button with lengths 11, 6, 11 and 6, which are the
        // phone and code lengths this screen expects.
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account),
                        (TextView) findViewById(R.id.et_verify), (TextView) findViewById(R.id.et_account_new), (TextView) findViewById(R.id.et_verify_new)},
                new int[]{11, 6, 11, 6}, (View) findViewById(R.id.btn));

        // Each SMS button is tied only to its own phone field, so the old and new numbers are
        // handled separately.
        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account)},
                new int[]{11},
                (View) findViewById(R.id.btn_verify));

        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et_account_new)},
                new int[]{11},
                (View) findViewById(R.id.btn_verify_new));

        // Seconds since the last current-number SMS, read from the stored timestamp. Example: sent
        // 15 s ago gives s = 15, so mEndTime = 45 and the countdown resumes at 45. ForgetPwdFrag
        // writes the same key, so a send on either screen starts this cooldown.
        long s = (System.currentTimeMillis() - (Long) getPreference("ui_display", "l_verify_code_time_60").get("l_verify_code_time_60")) / 1000;
        if (s < 60) {
            mEndTime = 60 - s;
            disableVerify();
        }

        // Same resume logic for the new-number button, using its own key, so the two cooldowns are
        // independent.
        long s1 = (System.currentTimeMillis() - (Long) getPreference("ui_display", "l_verify_code_new_time_60").get("l_verify_code_new_time_60")) / 1000;
        if (s1 < 60) {
            mNewEndTime = 60 - s1;
            disableVerifyNew();
        }
        // Pre-fills the current number from the stored account.
        setText(R.id.et_account, getPreference("user_info", "s_account").get("s_account"));
    }

    @Override
    public void onConnComplete(String data, int flag, Object... args) {
        // Flags match the requests: 11 is the SMS to the current number, 12 the SMS to the new
        // number, 1 the change_phone submit, and 10 the login sent from the dialog.
        switch (flag) {
            case 11:
                toast("验证码已发送至您的手机");
                // The send time is stored before the countdown starts so that initEvent can resume
                // it if the screen is rebuilt.
                editPreference("ui_display", new String[]{"l_verify_code_time_60"}, new Object[]{System.currentTimeMillis()});
                mEndTime = 60;
                disableVerify(); //发送验证码成功
                break;
            case 12:
                toast("验证码已发送至您的新手机");
                editPreference("ui_display", new String[]{"l_verify_code_new_time_60"}, new Object[]{System.currentTimeMillis()});
                mNewEndTime = 60;
                disableVerifyNew();
                break;
            case 10://登录成功后
                // Stores the current-number field as s_account and the new-number field as s_pwd,
                // the same two values that the login request in onCreateDialog sent.
                editPreference("user_info", new String[]{"s_account", "s_pwd"}, new Object[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_account_new)});
                // Expects the response JSON to hold a "data" object with a "token" entry; that
                // token is saved as the user token.
                Map<String, Object> map = (Map<String, Object>) BZJson.toMap(data).get("data");
                editPreference("app_info", new String[]{"s_user_token"}, new Object[]{map.get("token")});
                startActivity(MainActivity.class, true);
                // Starts MainActivity, then sends code 74040 addressed by OwnFrag's simple name,
                // then closes this screen.
                EventBus.getDefault().post(BZEventMessage.getEventMessage(OwnFrag.class.getSimpleName(), 74040));
                finish();
                break;
            case 1:
                toast("修改成功");
                // After a successful change the new number replaces the stored account, and code
                // 74040 is sent to AccountMgrFrag once this fragment has been popped.
                editPreference("user_info", new String[]{"s_account"}, new Object[]{getTextViewText(R.id.et_account_new)});
                popViewFragmentAnimated(true);
                EventBus.getDefault().post(BZEventMessage.getEventMessage(AccountMgrFrag.class.getSimpleName(), 74040));
                break;
        }
    }

    @Override
    public void onConnError(String data, int flag, Object... args) {
        super.onConnError(data, flag, args);
        switch (flag) {
            case 1:
                Map<String, Object> map = BZJson.toMap(data);
                // Only a change_phone failure whose JSON carries code 129 leads anywhere: it opens
                // MainActivity. Other failures get only the superclass handling.
                if (map.containsKey("code")&&BZValue.intValue(map.get("code"))==129){
                    startActivity(MainActivity.class, true);
                }
                break;

        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.login is not passed to setOnClick in initEvent, so this case runs only if that
            // listener is attached elsewhere.
            case R.id.login:
                replaceFragment(new LoginFrag(), true);
                break;
            case R.id.btn:
                // The info toast appears only when all four fields are empty; any other
                // combination is sent to the server as is.
                if (BZUtils.isEmpty(getTextViewText(R.id.et_account)) && BZUtils.isEmpty(getTextViewText(R.id.et_verify))
                        && BZUtils.isEmpty(getTextViewText(R.id.et_account_new)) && BZUtils.isEmpty(getTextViewText(R.id.et_verify_new))) {
                    toast("请完善信息!");
                    return;
                }
                else {
                    // The result comes back with flag 1; the four field values map in order to
                    // phone, code, new_phone and new_code.
                    openUrl(ApiUrls.baseInfoPath("user/change_phone"), 2, new BBCRequestParams(new String[]{"phone", "code", "new_phone", "new_code"},
                            new String[]{getTextViewText(R.id.et_account), getTextViewText(R.id.et_verify), getTextViewText(R.id.et_account_new), getTextViewText(R.id.et_verify_new)}), 1);
                }
                break;
            case R.id.btn_verify:

                // Both SMS requests use the same endpoint; only the phone sent and the flag (11 or
                // 12) tell them apart in onConnComplete.
                openUrl(ApiUrls.baseInfoPath("sms/phone/change"), new BBCRequestParams(new String[]{"phone"}, new String[]{getTextViewText(R.id.et_account)}).confitMark(), 11);
                break;
            case R.id.btn_verify_new:

                openUrl(ApiUrls.baseInfoPath("sms/phone/change"), new BBCRequestParams(new String[]{"phone"}, new String[]{getTextViewText(R.id.et_account_new)}).confitMark(), 12);
                break;

        }
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        // On the positive button it logs in with the current-number field as phone and the
        // new-number field as password, and the result arrives as flag 10. Any other button pops
        // this fragment.
        return new BZAlertDialog(getContext()).setMessage("是否立即登录?").setOnIOSAlertClickListener(new BZAlertDialog.OnIOSAlertClickListener() {
            @Override
            public void onIOSClick(View v, Object tag, int flag) {
                if (v.getId() == R.id.btn_positive) {
                    openUrl(ApiUrls.baseInfoPath("app/login"),new BBCRequestParams(new String[]{"phone","password"},
                            new String[]{getTextViewText(R.id.et_account),getTextViewText(R.id.et_account_new)}),10);
                }else {
                    popViewFragmentAnimated(true);
                }
            }
        });
    }

    protected void disableVerify() {
        // Tick trace with mEndTime = 60: after the first delay the label shows 60, the next tick
        // is queued and the value drops to 59. This goes on down to a label of 1. At 0 the tick
        // restores the label and re-enables the button instead of queuing again.
        postDelay(new Runnable() {
            @Override
            public void run() {
                if (mEndTime <= 0) {
                    removeCallback(this);
                    setText(R.id.btn_verify, "获取验证码");
                    setEnable(R.id.btn_verify, true);
                    return;
                }
                setText(R.id.btn_verify, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mEndTime));
                postDelay(this, 1000);
                mEndTime--;

            }
        }, 2000);
        // The button is disabled at once, not at the first tick, so it can't be tapped again
        // during the initial delay.
        setEnable(R.id.btn_verify, false);
    }

    protected void disableVerifyNew() {
        // Same countdown for the new-number button, driven by mNewEndTime, with a first delay of
        // one second.
        postDelay(new Runnable() {
            @Override
            public void run() {
                if (mNewEndTime <= 0) {
                    removeCallback(this);
                    setText(R.id.btn_verify_new, "获取验证码");
                    setEnable(R.id.btn_verify_new, true);
                    return;
                }
                setText(R.id.btn_verify_new, String.format(Locale.SIMPLIFIED_CHINESE, "%d秒后重新获取验证码", mNewEndTime));
                postDelay(this, 1000);
                mNewEndTime--;

            }
        }, 1000);
        setEnable(R.id.btn_verify_new, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * On RESULT_OK the three fields are cleared. Then, assuming this fragment's root sits directly
     * in a ViewPager, the pager goes to page 0 and that page's fields are filled from the stored
     * s_account and s_pwd.
     */
    @Override
                                                                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                                                                        super.onActivityResult(requestCode, resultCode, data);
                                                                                        if (resultCode==Activity.RESULT_OK){
                                                                                            setText(new int[]{R.id.et_account, R.id.et_verify, R.id.et_account_new}, new Object[]{"", "", ""});
                                                                                            ViewPager vp =(ViewPager)getRootView().getParent();
                                                                                            vp.setCurrentItem(0);
                                                                                            Map<String, Object> map = getPreference("user_info", "s_account", "s_pwd");
                                                                                            setText(vp.getChildAt(0).findViewById(R.id.et_account), map.get("s_account"));
                                                                                            setText(vp.getChildAt(0).findViewById(R.id.et_account_new), map.get("s_pwd"));
                                                                                        }
                                                                                    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The guide check runs on each visible transition, but buildUserGuide's stored flag limits
        // it to a single showing.
        if (isVisibleToUser) {
            buildUserGuide();
        }
    }

    private void buildUserGuide() {
        // The key is built from the runtime class name, here "i_EditTelFrag", so each screen has
        // its own "seen" flag.
        String key = String.format("i_%s", getClass().getSimpleName());
        int show = (int) getPreference("ui_display", key).get(key);
        if (show==0){
            // The flag is set to 1 before the guide is shown, so the guide won't appear again even
            // if it is left unfinished.
            BZPreferenceHelper.editPreference("ui_display", new String[]{key}, new Object[]{1});

            final HighLight helper =new HighLight(getContext());
            // Four highlights are chained and autoRemove is off; each tap calls next() to move to
            // the following step.
            helper.anchor(getContentView())
                    .autoRemove(false)
                    .enableNext()
                    .addHighLight(R.id.lin, R.layout.lay_highlight_register_mobile,new OnBottomPosCallback(0),new RectLightShape())
                    .addHighLight(R.id.et_verify, R.layout.lay_highlight_register_verify,new OnTopPosCallback(0),new RectLightShape())
                    .addHighLight(R.id.et_account_new, R.layout.lay_highlight_register_pwd,new OnTopPosCallback(0),new RectLightShape())
                    .addHighLight(R.id.btn,R.layout.lay_highlight_register_auth,new OnTopPosCallback(0),new RectLightShape())
                    .setClickCallback(new HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                    helper.next();
                }
            })
                    .show();
        }
    }
}
