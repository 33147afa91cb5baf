/*
 * Changes the user's password using three masked fields and a button styled with rounded
 * backgrounds. A tap first checks that et_pwd and et_pwd_new hold the same text, then sends
 * request 2 with the old and new password. The screen closes on every reply, showing the server's
 * msg.
 */
package com.yc.ycshop.own;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

public class ModifyPwdFrag extends BZNetFrag implements View.OnClickListener{

    @Override
    protected int setContentView() {
        return R.layout.lay_modify_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        EditText et_account = (EditText) findViewById(R.id.et);
        EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
        EditText et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);

        setFlexTitle("修改密码");
        et_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_pwd_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Both backgrounds use radius 45: the theme color fills the first state slot and grey
        // fills the fourth.
        UltimateViewHelper.setBackgroundDrawableWithStates(findViewById(R.id.btn),
                UltimateViewHelper.getGradientDrawable
                        (getColor(R.color.color_theme), 45),
                null, null, UltimateViewHelper.getGradientDrawable
                        (getColor(R.color.color_bbbbbb), 45));

        BZRelevanceText.relevanceView(new TextView[]{(TextView) findViewById(R.id.et),
                        (TextView) findViewById(R.id.et_pwd), (TextView) findViewById(R.id.et_pwd_new)},
                new int[]{6, 6, 6}, (View) findViewById(R.id.btn));
        setOnClick(this,  R.id.btn);
    }

    @Override
    public void onConnComplete(String result, int which, Object[] tag) {
        // Any reply, success or not, is handled the same way, so the msg toast is the user's only
        // feedback before the screen closes.
        toast(BZValue.stringValue(BZJson.toMap(result).get("msg")));
        popBackStack();
    }

    @Override
    public boolean isShowProgress(int which) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The comparison is exact, so leading or trailing spaces count; on a mismatch the toast
        // shows and nothing is sent.
        if (!getTextViewText(R.id.et_pwd).equals(getTextViewText(R.id.et_pwd_new))) {
            toast("您输入的密码不一致,请重新输入");
            return;
        }
        // old_password comes from et and new_password from et_pwd; et_pwd_new is used only for the
        // match check above.
        openUrl(ApiUrls.baseInfoPath("user/change_password"), 2,  new BBCRequestParams(new String[]{
                "old_password", "new_password"}, new String[]{
                getTextViewText(R.id.et),
                getTextViewText(R.id.et_pwd)
        }).confitMark());
    }
}
