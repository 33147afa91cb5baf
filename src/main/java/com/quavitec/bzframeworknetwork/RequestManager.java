/*
 * Wraps one Volley RequestQueue. The first addRequest or cancelAll creates it from the application
 * context with BZHurlStack as the HTTP stack, and later calls reuse it. The queue lives in a
 * static field filled by the private constructor, so creating the single instance is what makes
 * the queue usable. It also offers a helper that decodes a response body to text.
 */
package com.quavitec.bzframeworknetwork;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.quavitec.bzframeworkfoundation.IOUtil;
import com.quavitec.bzframeworkpublic.BZApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 网络请求
 */
@SuppressWarnings({"UnusedDeclaration", "InnerClassCannotBeStatic", "SameParameterValue", "MismatchedQueryAndUpdateOfCollection"})
public class RequestManager {

    private static RequestQueue queue;

    private static RequestManager instance;

    private RequestManager() {
        queue = Volley.newRequestQueue(BZApplication.getContext(), new BZHurlStack());
    }

    private static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private static void ensureInstance() {
        if (instance == null) {
            getInstance();
        }
    }

    public static void addRequest(Request<?> r, Object tag) {
        ensureInstance();
        // With a null tag, any tag already set on the request is kept.
        if (null != tag) {
            r.setTag(tag);
        }
        queue.add(r);
    }

    public static void cancelAll(Object tag) {
        ensureInstance();
        if (queue != null) {
            // Volley's RequestQueue.cancelAll throws IllegalArgumentException for a null tag.
            queue.cancelAll(tag);
        }
    }

    public static String readResponse(NetworkResponse response) {
        if (response == null) {
            // A null response, as on a timeout, yields an empty string rather than null.
            return "";
        }
        // The charset comes from Content-Type, else Volley's ISO-8859-1 default. An unknown
        // charset name makes the method return an empty string.
        String charset = HttpHeaderParser.parseCharset(response.headers);
        ByteArrayInputStream is = new ByteArrayInputStream(response.data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 1024];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(is);
        }
        return "";
    }
}
