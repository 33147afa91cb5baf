/*
 * Password change screen with three masked fields: the old password (et), the new password
 * (et_pwd) and its confirmation (et_pwd_new). Tapping the button first checks that the new
 * password and the confirmation match. If they do, the old and new passwords are posted to
 * user/change_password. The reply's msg is shown as a toast and the page closes on every reply,
 * whatever its content.
 */
package com.yc.ycshop.own;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZRelevanceText;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.quavitec.bzframeworkfoundation.BZJson;

import java.util.Map;

public class PasswordModifyFragment extends BaseRequestFragment implements View.OnClickListener{


	@Override
	protected int getLayoutResId() {
		return R.layout.lay_modify_pwd;
	}

	@Override
	public boolean shouldShowDialog(int i) {
		// A loading dialog appears for every request from this page.
		return true;
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState) {
		final EditText etpassword_old = (EditText)findViewById(R.id.et);
		final EditText etpassword = (EditText)findViewById(R.id.et_pwd);
		final EditText etpassword_new = (EditText)findViewById(R.id.et_pwd_new);
		setTitle("");
		// Combining the password variation with the text class masks the characters as they are
		// typed.
		etpassword_old.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		etpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		etpassword_new.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		UltimateViewHelper.setStateBackground(findViewById(R.id.btn), UltimateViewHelper.createRoundDrawable(getColor(R.color.color_theme), 45f), null, null, UltimateViewHelper.createRoundDrawable(getColor(R.color.color_bbbbbb), 45f));
		// The three fields are registered with a length of 6 each, together with the submit
		// button.
		BZRelevanceText.setMaxLengths(new TextView[]{(TextView)findViewById(R.id.et),(TextView)findViewById(R.id.et_pwd),(TextView)findViewById(R.id.et_pwd_new)}, new int[]{6,6,6},  findViewById(R.id.btn));
		setOnClickListeners(this,R.id.btn);
	}
	@Override
	protected void setupListeners() {

	}
	@Override
	public void handleResponse(String url, int requestCode, Object[] requestArgs) {
		// The url parameter holds the response body. The page closes after the toast whether the
		// server accepted the change or not.
		Map<String,Object> parse2 = BZJson.parse(url);
		showToast(BZValue.asString(parse2.get("msg")));
		finishPage();
	}
	@Override
	public void onClick(View v) {
		// Only the new password and the confirmation are compared locally. Two equal strings pass,
		// including two empty ones.
		if(!getTextOf(R.id.et_pwd).equals(getTextOf(R.id.et_pwd_new))){
			showToast("您输入的密码不一致,请重新输入");
		}else {
			// et_pwd is sent as the new password. The confirmation field is used only in the check
			// above.
			sendRequestWithType(ApiUrls.baseInfoPath("user/change_password"), 2, new BBCRequestParams(new String[]{"old_password", "new_password"}, new String[]{getTextOf(R.id.et), getTextOf(R.id.et_pwd)}).confitMark());
		}
	}
}
