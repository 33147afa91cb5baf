/*
 * Callback for CommonNet and OpenNet. onRequestComplete gets code-200 replies, onRequestError gets
 * other failures, and login codes reach neither.
 */
package com.yc.ycshop.utils.net;

import com.quavitec.bzframeworknetwork.RequestParams;

/**
 * 请求结果回调
 *
 */
public interface RequestListener {

	void onRequestComplete(String result, int flag, RequestParams params,
			Object... tag);

	void onRequestError(String error, int flag, Object... tag);
}
