/*
 * Builds BZJsonArrayRequest and BZJsonObjectRequest instances whose Volley listeners forward the
 * response, as text, to a ResultCallback together with the flag, params and tags. Each builder
 * method stores its arguments in instance fields, and the anonymous listeners read those fields
 * only when the response arrives. If one factory built several requests, the listeners of earlier
 * requests would see the values of the latest call. RequestBuilder creates a new factory for each
 * request.
 */
package com.quavitec.bzframeworknetwork;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json请求工厂
 */
public class JsonRequestFactory {

    private int flag;
    private RequestParams params;
    private ResultCallback callback;
    private Object[] tagArgs;

    public JsonArrayRequest newJsonArrayRequest(int method, String url, int requestFlag, RequestParams params, ResultCallback listener, Object... tag) {
        WeakReference<Object[]> tagRef = new WeakReference<>(tag);
        callback = listener;
        flag = requestFlag;
        tagArgs = tagRef.get();
        this.params = params;

        // params must be non-null. Its toString logs the string view without the header entry.
        Logger.debug(params.toString());

        return new BZJsonArrayRequest(method, url, params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                handleArray(response);
            }

            void handleArray(JSONArray response) {
                // JSONArray.toString re-serializes the parsed value, so the callback receives
                // compact JSON text rather than the raw body bytes.
                callback.onResult(response.toString(), flag, JsonRequestFactory.this.params, tagArgs);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Only errors that carry a network response with headers reach the callback.
                // Timeouts and connection failures, which have no response, call nothing.
                if (e != null && e.networkResponse != null && e.networkResponse.headers != null) {
                    callback.onResult(RequestManager.readResponse(e.networkResponse), flag, JsonRequestFactory.this.params, tagArgs);
                }
            }
        });
    }

    public JsonObjectRequest newJsonObjectRequest(int method, String url, int requestFlag, RequestParams params, ResultCallback listener, Object... tag) {
        WeakReference<Object[]> tagRef = new WeakReference<>(tag);
        callback = listener;
        flag = requestFlag;
        tagArgs = tagRef.get();
        this.params = params;

        Logger.debug(params.toString());

        return new BZJsonObjectRequest(method, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleObject(response);
            }

            void handleObject(JSONObject response) {
                // Same forwarding as the array case, with JSONObject text.
                callback.onResult(response.toString(), flag, JsonRequestFactory.this.params, tagArgs);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (e != null && e.networkResponse != null && e.networkResponse.headers != null) {
                    callback.onResult(RequestManager.readResponse(e.networkResponse), flag, JsonRequestFactory.this.params, tagArgs);
                }
            }
        });
    }
}
