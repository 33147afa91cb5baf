/*
 * Screen for changing the user name. A text watcher keeps the submit view clickable only while the
 * input is at most 8 characters. Clicking it posts the current text to user/change_username. Any
 * reply that reaches handleResponse shows a success toast and pops the screen.
 */
package com.yc.ycshop.own;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

public class UsernameEditFrag extends BaseRequestFragment implements View.OnClickListener {
    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_username_edit;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        setTitle("修改用户名");
        ((EditText)findView(R.id.edit_username)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checked on every change. At 9 characters the submit view becomes unclickable and
                // greyed, and going back to 8 restores it. The toast repeats on each edit while
                // the text is over the limit.
                if (charSequence.length()>8){
                    BZToast.show("昵称最长为8位");
                    findView(R.id.sublimit).setClickable(false);
                    findView(R.id.sublimit).setBackgroundResource(R.drawable.d_shape_button_eee);
                }else {
                    findView(R.id.sublimit).setClickable(true);
                    findView(R.id.sublimit).setBackgroundResource(R.drawable.d_shape_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        findView(R.id.sublimit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read when the view is clicked, so it is whatever the field holds at
                // that moment.
                sendRequestWithType(ApiUrls.baseInfoPath("user/change_username"),2,
                        new BBCRequestParams(new String[]{"user_name"},new String[]{getInputText(R.id.edit_username)}));
            }
        });
    }

    @Override
    public boolean shouldShowDialog(int type) {
        // Returns true for every type, so no dialog type is suppressed.
        return true;
    }

    @Override
    public void handleResponse(String JSON, int callBackType, Object[] tag) {
        // Runs for any reply delivered here without reading the JSON or callBackType, and then
        // popBack leaves the screen.
        BZToast.show("修改成功");
        popBack();
    }
}
