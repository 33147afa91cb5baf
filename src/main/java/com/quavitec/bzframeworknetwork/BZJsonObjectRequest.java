/*
 * Volley JSON-object request whose body is the JSON of the RequestParams map. Response parsing and
 * header building go through static helpers on BZJsonArrayRequest, so object and array requests
 * share that logic. It offers its params through RequestParamsProvider and has no file parts.
 */
package com.quavitec.bzframeworknetwork;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavitec.bzframeworknetwork.RequestFileParams.FileParam;

import java.util.Map;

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
        // JSONObject::new turns the response text into the result object, using the same parsing
        // path as array requests.
        return BZJsonArrayRequest.parse(response, params, JSONObject::new);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return BZJsonArrayRequest.headers(super.getHeaders(), getRequestParams());
    }

    @Override
    public RequestParams getRequestParams() {
        return params;
    }

    @Override
    public Map<String, FileParam> getFileParams() {
        // Null means this request never sends file parts.
        return null;
    }
}
