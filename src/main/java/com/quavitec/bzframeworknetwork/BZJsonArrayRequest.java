/*
 * Sends a Volley request whose body is the params map serialized to JSON by Gson, and parses the
 * response as a JSON array. Two static helpers do the work shared with other request types. parse
 * stores any Set-Cookie value in NetworkConfig.cookieHolder and records the HTTP status in the
 * request's params. headers sends that stored cookie back, plus any extra headers carried in the
 * params. A cookie from one response therefore reaches later requests only while a cookieHolder is
 * installed.
 */
package com.quavitec.bzframeworknetwork;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.quavitec.bzframeworknetwork.RequestFileParams.FileParam;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JsonArray请求, 扩展参数获取接口
 */
public class BZJsonArrayRequest extends JsonArrayRequest implements RequestParamsProvider {

    private RequestParams params;

    public BZJsonArrayRequest(int method, String url, RequestParams requestParams, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // toMap drops the header entry, so the JSON body holds only real params. requestParams
        // must be non-null, because toMap is called on it before the field is set.
        super(method, url, JsonUtils.toJson(requestParams.toMap()), listener, errorListener);
        this.params = requestParams;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // JSONArray::new serves as the JsonParser, so a body that is not a JSON array ends in a
        // ParseError.
        return parse(response, params, JSONArray::new);
    }

    /**
     * Turns the body text into the JSON value of a request (JSONArray here, JSONObject in
     * BZJsonObjectRequest).
     */
    interface JsonParser<T> {
        T parse(String json) throws JSONException;
    }

    /**
     * The response handling both BZJsonArrayRequest and BZJsonObjectRequest share.
     */
    static <T> Response<T> parse(NetworkResponse response, RequestParams params, JsonParser<T> parser) {
        Map<String, String> headers = response.headers;
        if (headers != null && headers.containsKey("Set-Cookie")) {

            String cookie = headers.get("Set-Cookie");

            if (!TextUtils.isEmpty(cookie) && NetworkConfig.cookieHolder != null) {
                NetworkConfig.cookieHolder.setCookie(cookie);
            }
        }
        // Writes into the caller's own params map, so a listener that reads params afterwards
        // sees, for example, statusCode 200. Each response overwrites the key, and params must be
        // non-null.
        params.put("statusCode", response.statusCode);

        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when it names
            // none. An unknown charset name ends in a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Logger.debug(json);
            return Response.success(parser.parse(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers(super.getHeaders(), getRequestParams());
    }

    /**
     * The request headers both BZJsonArrayRequest and BZJsonObjectRequest send.
     */
    static Map<String, String> headers(Map<String, String> headers, RequestParams requestParams) {

        // Volley's default getHeaders returns an immutable empty map, so a fresh HashMap is needed
        // before any put.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        if (NetworkConfig.cookieHolder != null) {
            // The cookie is added before the params' header map is merged, so a Cookie entry in
            // that map overrides the stored cookie.
            headers.put("Cookie", NetworkConfig.cookieHolder.getCookie());
        }

        if (!BZUtils.isEmpty(requestParams) && !BZUtils.isEmpty(requestParams.getHeaderMap())) {
            headers.putAll(requestParams.getHeaderMap());
        }

        return headers;
    }

    @Override
    public RequestParams getRequestParams() {
        return params;
    }

    @Override
    public Map<String, FileParam> getFileParams() {
        // JSON requests carry no multipart files.
        return null;
    }
}
