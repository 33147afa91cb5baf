/*
 * Entry point for HTTP calls and file downloads. For HTTP, a builder holding a Volley tag and a
 * ResultCallback picks the request type from flags in the params: json, jsonArray, oms, and
 * otherwise a plain string request. For GET, DELETE and PUT it moves the params into the query
 * string. Every request gets a 50 s timeout with no retries and is queued through RequestManager.
 * For downloads, a builder made by createWithTask runs an AsyncTask that streams a GET response to
 * filePath and reports start, progress and outcome to its Callback; running tasks sit in a static
 * map keyed by tag so cancelTask can stop them.
 */
package com.quavitec.bzframeworknetwork;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求参数构造器,http请求和文件下载
 */
@SuppressWarnings("unused")
public class RequestBuilder {

    /**
     * Volley tag used by RequestManager.cancelAll. A null tag leaves the request untagged.
     */
    private final Object tag;

    private final ResultCallback listener;

    /**
     * Handed to each request and returned unchanged to the ResultCallback.
     */
    private Object[] tags;

    private Callback callback;

    private String filePath;

    private Object[] args;

    private RequestBuilder(Object tag, ResultCallback listener) {
        this.tag = tag;
        this.listener = listener;
    }

    private RequestBuilder(Object tag, ResultCallback listener, Callback callback, String filePath, Object[] args) {
        this.tag = tag;
        this.listener = listener;
        this.callback = callback;
        this.filePath = filePath;
        this.args = args;
    }

    @NonNull
    public static RequestBuilder create(Object tag, ResultCallback listener) {
        return new RequestBuilder(tag, listener);
    }

    public static RequestBuilder createWithTask(Object tag, ResultCallback listener, Callback callback, String filePath, Object... args) {
        return new RequestBuilder(tag, listener, callback, filePath, args);
    }

    /**
     * 文件下载任务，同 createWithTask
     */
    public static RequestBuilder downloadBigFileTask(Object tag, ResultCallback listener, Callback callback, String filePath, Object... args) {
        return createWithTask(tag, listener, callback, filePath, args);
    }

    public RequestBuilder withTags(Object... tags) {
        this.tags = tags;
        return this;
    }

    public void sendRequest(String url, int method, RequestParams params) {
        // Uses flag 0 for callers that need no flag.
        sendRequestFlagged(url, method, params, 0);
    }

    public void sendRequestWithFlag(String url, RequestParams params, int requestFlag) {
        sendRequestFlagged(url, Request.Method.POST, params, requestFlag);
    }

    public void sendRequestFlagged(String url, int method, RequestParams params, int requestFlag) {
        sendRequestWithFiles(url, method, params, null, requestFlag);
    }

    public void sendRequestWithFiles(String url, int method, RequestParams params, Map<String, RequestFileParams.FileParam> fileParams, int requestFlag) {
        // GET、DELETE、PUT请求把参数拼接到url
        if (method == Request.Method.GET || method == Request.Method.DELETE || method == Request.Method.PUT) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            if (params != null) {
                // Uses '?' or, if url already has a query, '&'. For example, url 'a?x=1' with
                // params {y:'2 3'} becomes 'a?x=1&y=2+3'.
                if (urlBuilder.lastIndexOf("?") == -1) {
                    urlBuilder.append('?');
                } else {
                    urlBuilder.append('&');
                }
                // Every non-header entry goes into the query, including the json, jsonArray and
                // oms flags, minus empty values when canSubmitEmpty is off. Order follows HashMap
                // iteration and is not fixed.
                for (Map.Entry<String, String> entry : params.toStringMap().entrySet()) {
                    urlBuilder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue())).append('&');
                }
                // With an empty string map this removes the '?' or '&' added above, leaving url
                // unchanged.
                urlBuilder.deleteCharAt(urlBuilder.length() - 1); // delete last '&'
            }
            url = urlBuilder.toString();
        }

        Request<?> request;

        // params must be non-null here. Flags go through BZValue.toBoolean, and the first true one
        // wins, checked in the order json, jsonArray, oms.
        if (params.get("json") != null && BZValue.toBoolean(params.get("json"))) {
            request = new JsonRequestFactory().newJsonObjectRequest(method, url, requestFlag, params, listener, tags);
        } else if (params.get("jsonArray") != null && BZValue.toBoolean(params.get("jsonArray"))) {
            request = new JsonRequestFactory().newJsonArrayRequest(method, url, requestFlag, params, listener, tags);
        } else if (params.get("oms") != null && BZValue.toBoolean(params.get("oms"))) {
            request = new BZNetworkRequest(method, url, listener, requestFlag, params, fileParams, tags);
        } else {
            request = new BZStringRequest(method, url, listener, requestFlag, params, fileParams, tags);
        }

        // Sets a 50000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow or failed
        // request is reported once, after at most 50 s, without being retried.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        RequestManager.addRequest(request, tag);
        // Logged after queueing, so the log shows the final url including any query string.
        logRequest(url, method, params, fileParams, requestFlag, tags);
    }

    private static void logRequest(String url, int method, RequestParams params, Map<String, RequestFileParams.FileParam> fileParams, int requestFlag, Object[] tag) {
        String info = "Url:" + url +
                "  TYPE:" + method +
                "  Params:" + params +
                "  Files:" + fileParams +
                "  Flag:" + requestFlag +
                "  Tag:" + Arrays.toString(tag);
        Logger.info(info);
    }

    public static boolean isHttpUrl(Object url) {
        if (BZUtils.isAnyEmpty(new Object[]{url})) {
            return false;
        }
        String temp = String.valueOf(url);

        return temp.startsWith("http://") || temp.startsWith("https://"); // http or https
    }

//---文件下载---------------------------------------------------------------------------------------
    public interface Callback {
        void onTaskStart();

        void onSuccess(String msg, Object arg);

        void onProgress(Object[] obj);

        void onFailure();
    }

    /**
     * Static and shared by all builders. A second downloadTo with the same tag replaces the entry.
     */
    private static final HashMap<Object, AsyncTask> pendingTasks = new LinkedHashMap<>();

    public void downloadTo(String url, Object tag) {
        DownloadTask task = new DownloadTask(url, tag);
        pendingTasks.put(tag, task);
        // The args given at creation become doInBackground's parameters. Every Callback method
        // except onTaskStart comes back on the main thread.
        task.execute(args);
    }

    /**
     * Cancels; the task removes its own pendingTasks entry when it finishes or is cancelled.
     */
    public static void cancelTask(Object tag) {
        // Only the task currently mapped to tag is cancelled. Once cancelled, onPostExecute is
        // skipped and onCancelled removes the entry instead.
        AsyncTask tk = pendingTasks.get(tag);
        if (tk != null && !tk.isCancelled()) {
            tk.cancel(true);
        }
    }

    private class DownloadTask extends AsyncTask<Object, Object, Boolean> {

        private final String url;
        private final Object tag;

        DownloadTask(String url, Object tag) {
            this.url = url;
            this.tag = tag;
        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            return runDownload(objects);
        }

        protected Boolean runDownload(Object[] objects) {
            // A non-http url or a null callback gives false. With no callback, nothing is
            // reported.
            if (RequestBuilder.isHttpUrl(url) && callback != null) {
                if (!BZService.hasPermission(BZApplication.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) { // 检查存储权限
                    BZToast.show("请开启内存卡权限!");
                    return false;
                }
                // Runs on the background thread, unlike the other Callback methods.
                callback.onTaskStart();
                return downloadFile(url);
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (callback != null) {
                callback.onProgress(values);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onDownloadFinished(aBoolean);
        }

        protected void onDownloadFinished(Boolean aBoolean) {
            if (callback != null) {
                if (aBoolean) {
                    // Reports filePath, not the url, with the arg true.
                    callback.onSuccess(filePath, true);
                } else {
                    callback.onFailure();
                }
                cancelTask(tag);
            }
            removeFromPending();
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            removeFromPending();
        }

        private void removeFromPending() {
            // The identity check lets a task that finishes after being replaced under its tag
            // leave the newer task's entry alone.
            if (pendingTasks.get(tag) == this) {
                pendingTasks.remove(tag);
            }
        }

        private boolean downloadFile(String url) {
            InputStream is = null;
            FileOutputStream fos = null;

            boolean result = false;
            HttpURLConnection conn = null;
            try {
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Asks for an uncompressed body, so Content-Length, when the server sends it,
                // matches the bytes actually read.
                conn.setRequestProperty("Accept-Encoding", "identity"); // 处理未知文件的 Content-Length为-1
                int stateCode = conn.getResponseCode();
                Logger.info("状态Code：" + stateCode);
                // Any other status, such as 404 or 304, leaves result false, so onFailure fires.
                if (stateCode == 200) {
                    is = conn.getInputStream();
                    // With a null filePath the body is still read and progress reported, and the
                    // download still counts as a success, but nothing is written.
                    if (filePath != null) {
                        fos = new FileOutputStream(new File(filePath));
                    }
                    if (is != null) {
                        byte[] bufs = new byte[1024 * 64];
                        int off;
                        long total = 0;

                        // getContentLength returns an int, so it is also -1 for bodies over
                        // Integer.MAX_VALUE bytes.
                        long absoluteTotal = conn.getContentLength(); // 未知文件大小时为-1
                        while ((off = is.read(bufs)) != -1) {
                            total += off;
                            if (fos != null) {
                                fos.write(bufs, 0, off);
                            }
                            // Publishes [buffer, bytes this read, bytes so far, total or -1]. The
                            // same buffer is refilled by the next read before onProgress may run.
                            // For a 102400-byte file, reads of 65536 and then 36864 bytes report
                            // totals 65536 and 102400.
                            publishProgress(bufs, off, total, absoluteTotal);
                        }
                        if (fos != null) {
                            fos.flush();
                        }
                        // Success is set only after the whole stream is read. An IOException
                        // midway leaves result false and a partially written file at filePath.
                        result = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }
    }

}
