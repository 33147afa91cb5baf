/*
 * Sends requests through the framework's RequestNet and filters the JSON reply before the caller's
 * RequestListener sees it. Every overload only fills defaults (method 1, no files, no progress,
 * error toast on) and delegates to the ten-argument openUrl. That method hides the keyboard,
 * optionally shows progress, and on response reads "code", or "status" when "code" is absent. Code
 * 200 reaches onRequestComplete. Codes 201, 403, 406 and 1100 open the main entry screen without
 * calling the listener. Any other code may toast "msg" and then reaches onRequestError.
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

/**
 * 网络请求类，对请求结果进行过滤
 *
 */
public class CommonNet {

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, RequestParams params,
			int flag, Object... tag) {
		openUrl(netFrag, listener, url, 1,
				params, null, flag, false, true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, RequestParams params,
			int flag, Boolean showProgress, Object... tag) {
		openUrl(netFrag, listener, url, 1,
				params, null, flag, showProgress, true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params, int flag, Object... tag) {
		openUrl(netFrag, listener, url, method, params, null, flag, false,
				true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params, int flag, Boolean showProgress,
			Object... tag) {
		openUrl(netFrag, listener, url, method, params, null, flag,
				showProgress, true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params, int flag, Boolean showProgress,
			Boolean showError, Object... tag) {
		openUrl(netFrag, listener, url, method, params, null, flag,
				showProgress, showError, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath, int flag,
			Object... tag) {
		openUrl(netFrag, listener, url, 1,
				params, filePath, flag, false, true, tag);
	}

	/**
	 * Here showProgress comes before flag, the reverse of the non-file overloads, so the argument
	 * order decides which overload a call binds to.
	 */
	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath,
			Boolean showProgress, int flag, Object... tag) {
		openUrl(netFrag, listener, url, 1,
				params, filePath, flag, showProgress, true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath, int flag,
			Object... tag) {
		openUrl(netFrag, listener, url, method, params, filePath, flag, false,
				true, tag);
	}

	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath,
			Boolean showProgress, int flag, Object... tag) {
		openUrl(netFrag, listener, url, method, params, filePath, flag,
				showProgress, true, tag);
	}

	/**
	 * showProgress and showError are unboxed, so both must be non-null. netFrag must also be
	 * non-null, because hideInput is called on it first.
	 */
	public static void openUrl(final BZNetFrag netFrag,
			final RequestListener listener, String url, int method,
			RequestParams params,
			Map<String, RequestFileParams.FileParam> filePath, int flag,
			Boolean showProgress, Boolean showError, Object... tag) {
		netFrag.hideInput();
		if (showProgress) {
			netFrag.showProgress(flag);
		}
		RequestNet
				.obtainRequest(showProgress ? flag : netFrag,
						new BZNetworkRequestListener() {
							public void onResponse(String result, int flag,
									RequestParams params, Object... tag) {
								// Progress is dismissed on every response, even when none was
								// shown. If the fragment is no longer attached, the reply is
								// dropped with no listener call at all.
								netFrag.dismissProgress();
								if (netFrag.isFragAttach()) {
									Map<String, Object> map = BZJson
											.toMap(result);
									if (isSuccess(map)) {
										// code: 200
										if (tag != null) {
											listener.onRequestComplete(result,
													flag, params, tag);
										} else {
											listener.onRequestComplete(result,
													flag, params);
										}
									} else if (isNeedLogin(map)) {
										// code: 201 403 406 1100
										netFrag.startMainEntryAct();
									} else {
										// 是否显示错误信息
										if (showError) {
											showErrorToast(map);
										}

										if (tag != null) {
											listener.onRequestError(result,
													flag, tag);
										} else {
											listener.onRequestError(result,
													flag);
										}
									}
								}
							}
						}).setTag(tag)
				.openUrl(url, method, params, filePath, flag);

	}

	/**
	 * 显示错误信息，code 与 status 都不是 200 时才提示
	 */
	private static void showErrorToast(Map<String, Object> map) {
		// The non-short-circuit & evaluates both tests. For example,
		// {"code":500,"status":200,"msg":"x"} fails isSuccess on code 500 but shows no toast,
		// because status is 200.
		if (!(map.containsKey("code") && BZValue.intValue(map.get("code")) == 200)
				& !(map.containsKey("status") && BZValue.intValue(map.get("status")) == 200)) {
			BZToast.showShort(BZValue.stringValue(map.get("msg")));
		}
	}

	/**
	 * 是否是成功的结果码
	 */
	private static boolean isSuccess(Map<String, Object> map) {
		// "code" takes precedence over "status". For example, {"code":403,"status":200} is not a
		// success, but it is a login code.
		return map.containsKey("code") ?
				getSuccessCode().contains(BZValue.intValue(map.get("code"))) :
				getSuccessCode().contains(BZValue.intValue(map.get("status")));
	}

	/**
	 * 是否是登录的结果码
	 */
	private static boolean isNeedLogin(Map<String, Object> map) {
		return map.containsKey("code") ?
				getLoginCode().contains(BZValue.intValue(map.get("code"))) :
				getLoginCode().contains(BZValue.intValue(map.get("status")));
	}

	/**
	 * A new list is built on each call. contains compares boxed Integers with equals, so 1100,
	 * which lies outside the small-integer cache, still matches.
	 */
	private static List<Integer> getLoginCode() {
		List<Integer> codeList = new ArrayList<>();
		codeList.add(201);
		codeList.add(403);
		codeList.add(406);
		codeList.add(1100);
		return codeList;
	}

	private static List<Integer> getSuccessCode() {
		List<Integer> codeList = new ArrayList<>();
		codeList.add(200);
		return codeList;
	}
}
