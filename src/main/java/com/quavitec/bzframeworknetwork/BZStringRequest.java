/*
 * Volley request that delivers the response body as a decoded string to a ResultCallback, with the
 * flag, params and tags the caller supplied. It keeps its own session cookie in a static field
 * shared by every instance. Each response carrying Set-Cookie overwrites that field, and each
 * later request sends it back as Cookie. Errors go to the same onResult call with the error body
 * text in place of a result, so the callback cannot tell success from failure by which method is
 * called.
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

/**
 * 字符串结果的网络请求
 */
@SuppressWarnings("unused")
class BZStringRequest extends Request<String> implements RequestParamsProvider {

    /**
     * Holds only the name=value part of the last Set-Cookie seen.
     */
    private static String sessionCookie;

    private final Map<String, RequestFileParams.FileParam> fileParams;

    private final RequestParams params;

    private final ResultCallback callback;

    private final int flag;

    private final Object[] tags;

    public BZStringRequest(int type, String url, ResultCallback listener, int requestFlag, RequestParams params, Map<String, RequestFileParams.FileParam> fileParams, Object... tags) {
        // The error listener is null because deliverError is overridden below and routes errors to
        // the callback.
        super(type, url, null);
        this.fileParams = fileParams;
        this.params = params;
        this.callback = listener;
        this.flag = requestFlag;
        WeakReference<Object[]> tagRef = new WeakReference<>(tags);
        this.tags = tagRef.get();
    }

    @Override
    protected void deliverResponse(String response) {
        deliverSuccess(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String cookie = headers.get("Set-Cookie");
        if (!BZUtils.isAnyEmpty(new Object[]{cookie})) {
            // Cuts off cookie attributes, so 'sid=abc; Path=/' becomes 'sid=abc'. With no ';' the
            // whole value is kept.
            int end = cookie.indexOf(";");
            sessionCookie = end == -1 ? cookie : cookie.substring(0, end);
        }
        // With no charset in Content-Type, Volley's parseCharset falls back to ISO-8859-1.
        String charset = HttpHeaderParser.parseCharset(headers);
        ByteArrayInputStream is = new ByteArrayInputStream(response.data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies all the response data through a 1 MB buffer. Reading a byte-array stream does not
        // throw, so the IOException path is reached by the string decode, where an unsupported
        // charset raises UnsupportedEncodingException.
        byte[] buffer = new byte[1024 * 1024];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return Response.success(new String(bos.toByteArray(), charset),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } finally {
            IOUtil.close(is);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        // The session cookie is added before the params' header map is merged, so an explicit
        // Cookie in that map wins.
        if (!BZUtils.isAnyEmpty(new Object[]{sessionCookie})) {
            headers.put("Cookie", sessionCookie);
        }
        if (!BZUtils.isEmpty(getRequestParams()) && !BZUtils.isEmpty(getRequestParams().getHeaderMap())) {
            headers.putAll(getRequestParams().getHeaderMap());
        }
        return headers;
    }

    protected void deliverSuccess(String response) {
        Logger.info(callback.getClass().getSimpleName() + "\tSuccess-Url:" +
                getOriginUrl() + "\tFlag:" + flag + "\tTag:" + Arrays.toString(tags) +
                "\r\nData:" + response);
        // callback must be non-null. The flag, params and tags given at construction are passed
        // back so one callback can tell requests apart.
        callback.onResult(response, flag, params, tags);
    }

    @Override
    public void deliverError(VolleyError error) {
        Logger.info(callback.getClass().getSimpleName() + "\tError-Url:" +
                getOriginUrl() + "\tFlag:" + flag + "\tTag:" + Arrays.toString(tags) +
                "\r\nErrorInfo:" + error + "\tData:" + RequestManager.readResponse(error.networkResponse) +
                "\tTimeMs:" + error.getNetworkTimeMs() + "\tCause:" + error.getCause());
        // readResponse returns an empty string when there was no network response, such as on a
        // timeout, so the callback then receives "".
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

    @Override
    public String getBodyContentType() {
        // Returns null in place of Volley's default form-encoded content type.
        return null;
    }
}
