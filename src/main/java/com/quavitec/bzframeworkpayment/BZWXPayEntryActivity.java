/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI from the app id in the manifest
 * meta-data BZ_PAY_WX_APP_ID and hands it the launching intent, and onNewIntent hands over later
 * intents, which leads the SDK to call onResp. For payment responses, onResp reads a target and
 * extra value from the extData JSON, shows a message chosen by errCode, posts an EventBus message
 * with the success flag, and finishes the activity.
 */
package com.quavitec.bzframeworkpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BZWXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent just delivered.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String wxAppId = BZService.getStringMateData(this, "BZ_PAY_WX_APP_ID");
		wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// SDK主动调用返回; type 5 is the pay response
		if (baseResp.getType() == 5) {
			// Both stay null when the response is not a PayResp.
			String wx_api_key_target = null,wx_api_key_extra = null;
			if (baseResp instanceof PayResp) {
				Map<String, Object> dataMap = JsonFormat.formatAllJson(((PayResp) baseResp).extData);
				wx_api_key_target = BZValue.stringValue(dataMap.get("wx_api_key_target"));
				wx_api_key_extra = BZValue.stringValue(dataMap.get("wx_api_key_extra"));
			}
			String result = "";
			// Only 0, -2, -4 and -5 have their own messages; any other code falls to default
			// regardless of where default is placed.
			switch (baseResp.errCode) {
				case 0:
					result = "支付成功";
					break;
				default:
					result = "未知异常";
					break;
				case -2:
					result = "用户中途取消支付操作";
					break;
				case -4:
					result = "无权限";
					break;
				case -5:
					result = "不支持的操作";
					break;
			}
			BZToast.showShort(result);

			// The success flag is true only for errCode 0; the target and extra values from
			// extData travel with the message.
			EventBus.getDefault().post(BZEventMessage.getEventMessage(wx_api_key_target,74048, baseResp.errCode == 0,wx_api_key_extra));
			// Only payment responses finish the activity; other response types leave it open.
			finish();
		}
	}

}
