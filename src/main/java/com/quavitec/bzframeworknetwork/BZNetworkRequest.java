/*
 * A Volley request whose body, file and header additions come from a RequestParams object and a
 * file-param map, and whose success and error outcomes both reach one ResultCallback. Because it
 * implements RequestParamsProvider, BZHurlStack sends it through its Apache client with a
 * multipart body. parseNetworkResponse saves any Set-Cookie value into NetworkConfig.cookieHolder,
 * and getHeaders sends the holder's cookie back, so cookies pass between requests through that
 * holder.
 */
package com.quavitec.bzframeworknetwork;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quavitec.bzframeworkfoundation.IOUtil;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class BZNetworkRequest extends Request<String> implements RequestParamsProvider {

    private final RequestParams params;
    private final ResultCallback callback;
    private final int flag;
    private final Object[] tags;
    private final Map<String, RequestFileParams.FileParam> fileParams;

    public BZNetworkRequest(int method, String url, ResultCallback callback, int flag,
                            RequestParams params, Map<String, RequestFileParams.FileParam> fileParams,
                            Object... tags) {
        // No error listener is handed to Volley; deliverError is overridden so errors go to the
        // callback instead.
        super(method, url, null);
        this.fileParams = fileParams;
        this.params = params;
        this.callback = callback;
        this.flag = flag;
        WeakReference<Object[]> weakTags = new WeakReference<>(tags);
        this.tags = weakTags.get();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String cookie = headers.get("Set-Cookie");
        if (!BZUtils.isAnyEmpty(new Object[]{cookie}) && NetworkConfig.cookieHolder != null) {
            NetworkConfig.cookieHolder.setCookie(cookie);
        }
        // The status code is written into the params object that is later passed to the callback,
        // so it is already there on the success path and after a parse error.
        params.put("statusCode", response.statusCode);
        String charset = HttpHeaderParser.parseCharset(headers);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.data);
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        // 使用1M的缓存
        byte[] buffer = new byte[1024 * 1024];
        int len;
        try {
            // Bytes are read in chunks of up to 1 MB, joined, and the whole body is decoded once.
            while ((len = byteArrayInputStream.read(buffer)) != -1) {
                builder.write(buffer, 0, len);
            }
            // An unknown charset makes toString throw UnsupportedEncodingException, which is an
            // IOException, so the response becomes a ParseError.
            return Response.success(builder.toString(charset), HttpHeaderParser.parseCacheHeaders(
                    response));
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } finally {
            IOUtil.close(byteArrayInputStream);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        notifySuccess(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default is an immutable empty map, so a fresh HashMap takes its place before
        // entries are added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        if (NetworkConfig.cookieHolder != null) {
            headers.put("Cookie", NetworkConfig.cookieHolder.getCookie());
        }
        // Entries from the params header map are added last, so they override a same-named header,
        // including the Cookie set above.
        if (BZUtils.isEmpty(getRequestParams()) || BZUtils.isEmpty(getRequestParams().getHeaderMap())) {
            return headers;
        }
        headers.putAll(getRequestParams().getHeaderMap());
        return headers;
    }

    protected void notifySuccess(String response) {
        Logger.info(callback.getClass().getSimpleName() + "\tSuccess-Url:" + getOriginUrl() +
                "\tFlag:" + flag +
                "\tTag:" + Arrays.toString(tags) + "\r\n" +
                "Data:" + response);
        // deliverError calls this same onResult method, passing the same flag, params and tags.
        callback.onResult(response, flag, params, tags);
    }

    @Override
    public String getBodyContentType() {
        // Returning null keeps BZHurlStack from adding a Content-Type header, leaving the
        // multipart entity's own type.
        return null;
    }

    @Override
    public void deliverError(VolleyError error) {
        Logger.info(callback.getClass().getSimpleName() + "\tError-Url:" + getOriginUrl() +
                "\tFlag:" + flag +
                "\tTag:" + Arrays.toString(tags) + "\r\n" +
                "ErrorInfo:" + error + "\t" +
                "Data:" + RequestManager.readResponse(error.networkResponse) + "\t" +
                "TimeMs:" + error.getNetworkTimeMs() + "\t" +
                "Cause:" + error.getCause());
        // Errors are reported through the success method, with whatever
        // RequestManager.readResponse returns for the error's response as the result text.
        callback.onResult(RequestManager.readResponse(error.networkResponse), flag, params, tags);
    }

    @Override
    public RequestParams getRequestParams() {
        return params;
    }
    @Override
    public Map<String, RequestFileParams.FileParam> getFileParams() {
        return fileParams;
    }
}
