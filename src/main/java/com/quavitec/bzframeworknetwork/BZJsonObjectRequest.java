package com.quavitec.bzframeworknetwork;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavitec.bzframeworknetwork.RequestFileParams.FileParam;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObject请求, 扩展参数获取接口
 */
public class BZJsonObjectRequest extends JsonObjectRequest implements RequestParamsProvider {

    private RequestParams params;

    public BZJsonObjectRequest(int method, String url, RequestParams requestParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body is the Gson JSON of the params without the header entry.
        super(method, url, JsonUtils.toJson(requestParams.toMap()), listener, errorListener);
        this.params = requestParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        if (headers != null && headers.containsKey("Set-Cookie")) {
            String cookie = headers.get("Set-Cookie");
            if (!TextUtils.isEmpty(cookie) && NetworkConfig.cookieHolder != null) {
                NetworkConfig.cookieHolder.setCookie(cookie);
            }
        }
        params.put("statusCode", response.statusCode);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Logger.debug(json);
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        if (NetworkConfig.cookieHolder != null) {
            headers.put("Cookie", NetworkConfig.cookieHolder.getCookie());
        }
        if (!BZUtils.isEmpty(getRequestParams()) && !BZUtils.isEmpty(getRequestParams().getHeaderMap())) {
            headers.putAll(getRequestParams().getHeaderMap());
        }
        return headers;
    }

    @Override
    public RequestParams getRequestParams() {
        return params;
    }

    @Override
    public Map<String, FileParam> getFileParams() {
        return null;
    }
}
