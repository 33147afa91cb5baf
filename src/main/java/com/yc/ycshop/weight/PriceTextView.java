/*
 * Text view that, on tap, opens LoginActivity instead of its normal click handling. This happens
 * when its text contains 登录 and no user token is stored.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.yc.ycshop.loginAndRegister.LoginActivity;

public class PriceTextView extends android.support.v7.widget.AppCompatTextView {
    public PriceTextView(Context context) {
        super(context);
        init();
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes the view clickable even without a listener, so taps reach performClick.
        setClickable(true);
    }

    @Override
    public boolean performClick() {

        if (!BZUtils.isAnyEmpty(new Object[]{getText()})&&
                getText().toString().contains("登录")){

            // The token is read from the app_info preferences under s_user_token. Returning true
            // here skips super.performClick, so any attached click listener does not run.
            if (BZUtils.isAnyEmpty(new Object[]{BZPreferenceHelper.getValues("app_info",new String[]{"s_user_token"}).get("s_user_token")})){
                Context context = getContext();
                context.startActivity(new Intent(context, LoginActivity.class));
                return true;
            }
        }

        // With a stored token, or with text lacking 登录, the click proceeds normally.
        return super.performClick();
    }

}
