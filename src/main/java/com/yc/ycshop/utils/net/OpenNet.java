/*
 * Instance-based counterpart of CommonNet. create binds a fragment, a flag and a RequestListener,
 * and hides the keyboard at once. The chained setters showProgress and isShowErrorToast adjust the
 * two options, and openUrl sends the request. The reply is filtered by the same code rules as
 * CommonNet.
 */
package com.yc.ycshop.utils.net;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.quavitec.bzframeworknetwork.RequestFileParams;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkui.BZNetFrag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenNet {

	/**
	 * mFlag is used both as the progress indicator's flag and as the flag passed to the request.
	 */
	private int mFlag;
	private BZNetFrag mNetFrag;
	private RequestListener mListener;
	/**
	 * Progress defaults to off and the error toast to on. Set both before openUrl, because
	 * progress is read when the request starts.
	 */
	private boolean showProgress;
	private boolean isPrepare;
	private boolean showErrorToast = true;

	private OpenNet(BZNetFrag mNetFrag, int mFlag, RequestListener mListener) {
		this.mNetFrag = mNetFrag;
		this.mFlag = mFlag;
		this.mListener = mListener;
		// The keyboard is hidden in the constructor, so it is hidden even if openUrl is never
		// called.
		mNetFrag.hideInput();
	}

	public synchronized static OpenNet create(BZNetFrag netFrag, int flag,
			RequestListener listener) {
		return new OpenNet(netFrag, flag, listener);
	}

	public OpenNet showProgress() {
		showProgress = true;
		return this;
	}

	public OpenNet showProgress(boolean isShow) {
		showProgress = isShow;
		return this;
	}

	public void openUrl(String url, RequestParams params, Object... tag) {
		openUrl(url, 1, params, tag);
	}

	public void openUrl(String url, int method, RequestParams params,
			Object... tag) {
		openUrl(url, method, params, null, tag);
	}

	public void openUrl(String url, RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath, Object... tag) {
		openUrl(url, 1, params, filePath,
				tag);
	}

	/**
	 * Defaults match CommonNet: method 1 and no files. When no progress is shown, this instance
	 * rather than the fragment is passed to obtainRequest.
	 */
	public void openUrl(String url, int method, RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath, Object... tag) {

		if (listener == null) {
			throw new IllegalArgumentException("BZNetworkRequestListener不能为null");
		}

		if (showProgress) {
			mNetFrag.showProgress(mFlag);
		}

		RequestNet.obtainRequest(showProgress ? mFlag : this, listener)
				.setTag(tag).openUrl(url, method, params, filePath, mFlag);
	}

	public OpenNet isShowErrorToast(boolean isShow) {
		showErrorToast = isShow;
		return this;
	}

	/**
	 * Set at declaration, so it exists before the constructor body runs. It reads mNetFrag,
	 * mListener and showErrorToast only when a reply arrives, so a later isShowErrorToast call
	 * still affects a request already sent.
	 */
	private BZNetworkRequestListener listener = new BZNetworkRequestListener() {
		public void onResponse(String result, int flag, RequestParams params,
				Object... tag) {
			mNetFrag.dismissProgress();
			// Progress is dismissed first on every reply. A detached fragment drops the reply
			// without calling either listener method.
			if (mNetFrag.isFragAttach()) {
				Map<String, Object> map = BZJson.toMap(result);
				if (isSuccess(map)) {
					// code: 200
					if (tag != null) {
						mListener.onRequestComplete(result, flag, params, tag);
					} else {
						mListener.onRequestComplete(result, flag, params);
					}
				} else if (isNeedLogin(map)) {
					// code: 201 403 406 1100
					mNetFrag.startMainEntryAct();
				} else {

					// 是否显示错误信息
					if (showErrorToast) {
						showErrorToast(map);
					}

					if (tag != null) {
						mListener.onRequestError(result, flag, tag);
					} else {
						mListener.onRequestError(result, flag);
					}
				}
			}
		}
	};

	/**
	 * 显示错误信息，code 与 status 都不是 200 时才提示
	 */
	private void showErrorToast(Map<String, Object> map) {
		// Same rule as CommonNet: no toast when either "code" or "status" equals 200.
		if (!(map.containsKey("code") && BZValue.intValue(map.get("code")) == 200)
				& !(map.containsKey("status") && BZValue.intValue(map.get("status")) == 200)) {
			BZToast.showShort(BZValue.stringValue(map.get("msg")));
		}
	}

	/**
	 * 是否是成功的结果码
	 */
	private boolean isSuccess(Map<String, Object> map) {
		return map.containsKey("code") ?
				getSuccessCode().contains(BZValue.intValue(map.get("code"))) :
				getSuccessCode().contains(BZValue.intValue(map.get("status")));
	}

	/**
	 * 是否是登录的结果码
	 */
	private boolean isNeedLogin(Map<String, Object> map) {
		return map.containsKey("code") ?
				getLoginCode().contains(BZValue.intValue(map.get("code"))) :
				getLoginCode().contains(BZValue.intValue(map.get("status")));
	}

	private List<Integer> getLoginCode() {
		List<Integer> codeList = new ArrayList<>();
		codeList.add(201);
		codeList.add(403);
		codeList.add(406);
		codeList.add(1100);
		return codeList;
	}

	private List<Integer> getSuccessCode() {
		List<Integer> codeList = new ArrayList<>();
		codeList.add(200);
		return codeList;
	}
}
