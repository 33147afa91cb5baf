/*
 * Sends Volley requests that implement RequestParamsProvider through an Apache DefaultHttpClient
 * and leaves all other requests to the stock HurlStack. For those requests, createHttpRequest
 * picks the Apache request class from the Volley method, and executeWithParams adds headers and
 * timeouts to it. For POST and PUT, attachMultipartBody builds a browser-compatible multipart
 * entity from the provider's text params and file params. Each file param is either streamed from
 * disk unchanged or decoded to a Bitmap and re-encoded by compressBitmap until it fits a KB limit.
 * Any URL containing https first resets the HttpsURLConnection TLS defaults through SslSetup.
 */
package com.quavitec.bzframeworknetwork;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.quavitec.bzframeworkfoundation.ExternalFileHelper;
import com.quavitec.bzframeworkfoundation.IOUtil;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BitmapDecoder;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

class BZHurlStack extends HurlStack {

    /**
     * Requests that carry their own params are sent through our own client;
     * all others go through the default HurlStack.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> headers)
            throws IOException, AuthFailureError {
        if (request instanceof RequestParamsProvider) {
            return executeWithParams(request, headers);
        } else {
            return super.performRequest(request, headers);
        }
    }

    /**
     * Apply the headers of this request for our request wrapper.
     *
     * @param to      Internal request wrapper
     * @param headers The headers for this request
     */
    private static void applyHeaders(HttpUriRequest to, Map<String, String> headers) {
        // setHeader replaces any earlier header with the same name, so when this is called twice
        // the second map wins for shared keys.
        for (String key : headers.keySet()) {
            to.setHeader(key, headers.get(key));
        }
    }

    public HttpResponse executeWithParams(Request<?> request,
                                          Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        // Request headers are applied after the additional headers, so on a name clash the value
        // from request.getHeaders(), such as the Cookie and per-request header map from
        // BZNetworkRequest, is the one sent.
        applyHeaders(httpRequest, additionalHeaders);
        applyHeaders(httpRequest, request.getHeaders());
        HttpParams isp = httpRequest.getParams();
        int timeOut = request.getTimeoutMs();
        // The connect phase is capped at a fixed 5000 ms whatever the request's policy, while the
        // read (socket) timeout follows request.getTimeoutMs().
        HttpConnectionParams.setConnectionTimeout(isp, 5000);
        HttpConnectionParams.setSoTimeout(isp, timeOut);
        // A new DefaultHttpClient is built on each call from this request's own params, so the
        // timeouts above travel with this request.
        return new DefaultHttpClient(isp).execute(httpRequest);
    }

    private HttpUriRequest createHttpRequest(Request<?> request,
                                             Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest;
        String url = request.getUrl();
        // install() runs on every request whose URL text contains https, before the request object
        // is built, and replaces the HttpsURLConnection defaults each time.
        if (url.contains("https")) { // https请求前配置SSL
            SslSetup.install();
        }
        // Only POST and PUT get a body from attachMultipartBody; GET and DELETE never carry one
        // and PATCH is sent with headers only. An unknown method value throws
        // IllegalStateException, which escapes performRequest unchecked.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(url);
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                    }
                    ByteArrayEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                    httpRequest = postRequest;
                } else {
                    httpRequest = new HttpGet(url);
                }
                break;
            case Request.Method.GET:
                httpRequest = new HttpGet(url);
                break;
            case Request.Method.DELETE:
                httpRequest = new HttpDelete(url);
                break;
            case Request.Method.POST: {
                HttpPost postRequest = new HttpPost(url);
                // BZNetworkRequest returns null from getBodyContentType, so for it no Content-Type
                // header is added here and the multipart entity's own content type, which carries
                // the boundary, is left in place.
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                attachMultipartBody(postRequest, request);
                httpRequest = postRequest;
                break;
            }
            case Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(url);
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                attachMultipartBody(putRequest, request);
                httpRequest = putRequest;
                break;
            }
            case Request.Method.PATCH: {
                HttpPatch patchRequest = new HttpPatch(url);
                if (request.getBodyContentType() != null) {
                    patchRequest.addHeader(HTTP.CONTENT_TYPE, request.getBodyContentType());
                }
                httpRequest = patchRequest;
                break;
            }
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpRequest;
    }


    private void attachMultipartBody(HttpEntityEnclosingRequestBase enclosingRequest, Request<?> request) {
        // When the request is not a provider, no entity is set and the POST or PUT goes out with
        // an empty body.
        if (!(request instanceof RequestParamsProvider)) {
            return;
        }
        org.apache.http.entity.mime.MultipartEntityBuilder reqEntityBuilder =
                MultipartEntityBuilder.create();
        reqEntityBuilder.setMode(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);

        // Every text part is labelled text/plain in UTF-8 so non-ASCII values keep their encoding.
        ContentType textContentType = ContentType.create("text/plain", "UTF-8");

        RequestParamsProvider provider = (RequestParamsProvider) request;
        // 添加文本参数
        RequestParams params = provider.getRequestParams();
        // Text parts are added before file parts, so they come first in the body.
        addTextParts(reqEntityBuilder, textContentType, params);

        // 添加文件参数
        Map<String, RequestFileParams.FileParam> fileParams = provider.getFileParams();
        addFileParts(reqEntityBuilder, fileParams);

        enclosingRequest.setEntity(reqEntityBuilder.build());
    }

    /**
     * Each entry becomes at most one part, chosen by the first rule below that matches. An entry
     * that matches none, or whose file is missing or fails to decode, is skipped without error,
     * and a null map adds nothing.
     */
    @SuppressWarnings("RedundantIfStatement")
    static void addFileParts(MultipartEntityBuilder reqEntityBuilder, Map<String, RequestFileParams.FileParam> fileParams) {
        if (fileParams != null) {
            for (Map.Entry<String, RequestFileParams.FileParam> entry : fileParams.entrySet()) {
                String key = entry.getKey();
                RequestFileParams.FileParam fileParam = entry.getValue();
                Bitmap bitmap = fileParam.bitmap();
                String path = fileParam.getPath();
                long sizeKbs = fileParam.getSizeKbs();
                // The width field is read as the resize mode: 1 decodes compressed, 3 decodes at a
                // target size, and any other value decodes at minimum size.
                int resizeMode = fileParam.getWidth();

                // A non-null path outside external storage is sent unchanged; bitmap and size
                // settings are ignored for it.
                if (path != null && !ExternalFileHelper.isExternalFile(path)) { // 非外部文件
                    reqEntityBuilder.addPart(key, new FileBody(new File(path)));
                    continue;
                }

                if (path == null && bitmap == null) { // 既没有path又没有bitmap的参数非法
                    continue;
                }

                File file = null;
                String fileName;
                // Without a path, the file name sent is the current time in milliseconds as
                // decimal text.
                if (path == null) {
                    fileName = String.valueOf(System.currentTimeMillis());
                } else {
                    file = new File(path);
                    fileName = file.getName();
                }

                // Any non-null path here is external, but a bitmap still takes precedence and the
                // file on disk is not read.
                if (bitmap != null) {
                    byte[] bytes = compressBitmap(bitmap, sizeKbs);
                    reqEntityBuilder.addPart(key, new ByteArrayBody(bytes, fileName));
                    continue;
                }

                // -1 表示不压缩
                if (sizeKbs == -1L) {
                    // Reaching this point means bitmap is null, so path was non-null and file is
                    // set; the external file is sent unchanged, or nothing is sent if it no longer
                    // exists.
                    if (file.exists()) {
                        reqEntityBuilder.addPart(key, new FileBody(file));
                    }
                    continue;
                }

                // For mode 1 or 3, a null or empty encoded result adds no part for this key.
                if (resizeMode == 1) {
                    byte[] compressBytes = loadFileBytes(file, sizeKbs, 1);
                    if (compressBytes != null && compressBytes.length > 0) {
                        reqEntityBuilder.addPart(key, new ByteArrayBody(compressBytes, fileName));
                    }
                    continue;
                }

                if (resizeMode == 3) {
                    byte[] scaleBytes = loadScaledFileBytes(file, sizeKbs,
                            fileParam.getHeight(), fileParam.getScaleType());
                    if (scaleBytes != null && scaleBytes.length > 0) {
                        reqEntityBuilder.addPart(key, new ByteArrayBody(scaleBytes, fileName));
                    }
                    continue;
                }

                // Any other mode, for example 0 or 2, decodes at minimum size.
                byte[] bMinSizeBytes = loadFileBytes(file, sizeKbs, 2);
                if (bMinSizeBytes != null && bMinSizeBytes.length > 0) {
                    reqEntityBuilder.addPart(key, new ByteArrayBody(bMinSizeBytes, fileName));
                }
            }
        }
    }

    /**
     * Returns null when the file is null or missing, or when decoding yields null. Mode 1 decodes
     * with decodeCompressed and every other mode with decodeMinSize, and the bitmap is then
     * encoded under the sizeKbs limit.
     */
    static byte[] loadFileBytes(File file, long sizeKbs, int resizeMode) {
        byte[] compressBytes = null;
        if (file != null && file.exists()) {
            Bitmap bitmap = null;
            if (resizeMode == 1) {
                bitmap = BitmapDecoder.decodeCompressed(file.getAbsolutePath(),
                        BZImageLoader.LoadType.STORAGE);
            } else {
                bitmap = BitmapDecoder.decodeMinSize(file.getAbsolutePath(),
                        BZImageLoader.LoadType.STORAGE);
            }
            compressBytes = compressBitmap(bitmap, sizeKbs);
        }
        return compressBytes;
    }

    /**
     * Follows the same null rules as loadFileBytes, but decodes at the two given target dimensions
     * before encoding.
     */
    static byte[] loadScaledFileBytes(File file, long sizeKbs, int targetWidth, int targetHeight) {
        byte[] scaleBytes = null;
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapDecoder.decodeSized(file.getAbsolutePath(),
                    BZImageLoader.LoadType.STORAGE,
                    targetWidth,
                    targetHeight);
            scaleBytes = compressBitmap(bitmap, sizeKbs);
        }
        return scaleBytes;
    }

    /**
     * Encodes at quality 100, then re-encodes 5 points lower until the size in whole KB is at most
     * sizeKbs or quality reaches 0. Whole KB uses integer division: with sizeKbs 200, 205,900 bytes counts as 201 and
     * is redone, while 205,700 bytes counts as 200 and stops.
     */
    static byte[] compressBitmap(Bitmap bitmap, long sizeKbs) {
        ByteArrayOutputStream byteArrayOutputStream;
        int quality = 100;
        if (bitmap == null) {
            return null;
        }
        byteArrayOutputStream = IOUtil.compress(bitmap, quality);
        // With sizeKbs -1 the single quality-100 encode is returned as is.
        if (sizeKbs != -1L) {
            // 每次降低5的质量,直到不超过指定大小
            while ((byteArrayOutputStream.toByteArray().length / 1024) > sizeKbs && quality > 0) {
                // The stream is cleared before each encode so only the latest attempt remains.
                // Going from 100 in steps of 5, at most 20 re-encodes run, and the quality-0
                // result is returned even if it is still over the limit.
                byteArrayOutputStream.reset();
                quality -= 5;
                IOUtil.compressInto(bitmap, quality, byteArrayOutputStream);
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the bytes
        // afterwards.
        IOUtil.close(byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    /**
     * Adds nothing when params or its string map is empty; otherwise each entry becomes one text
     * part, in the map's iteration order.
     */
    static void addTextParts(MultipartEntityBuilder reqEntityBuilder, ContentType textContentType, RequestParams params) {
        if (!BZUtils.isEmpty(params)) {
            Map<String, String> stringParams = params.toStringMap();
            if (!BZUtils.isEmpty(stringParams)) {
                for (Map.Entry<String, String> entry : stringParams.entrySet()) { // string参数
                    String value = entry.getValue();
                    StringBody stringBody = new StringBody(value, textContentType);
                    reqEntityBuilder.addPart(entry.getKey(), stringBody);
                }
            }
        }
    }
}
