/*
 * Sends HTTP requests in two ways. openUrl builds a BZStringRequest, appending params to the query
 * string for types 0, 2 and 3, and queues it with RequestManager under the instance's tag; the
 * reply reaches the BZNetworkRequestListener through ListenerCallback. exeAsyRequest instead runs
 * a DownloadTask that streams a GET body, optionally into filePath, and reports start, progress,
 * success or failure to an AsyRequestListener. Running download tasks sit in a static map keyed by
 * tag so cancelAsyRequest can cancel them. Instances come from the obtain factories, and setTag
 * must run before openUrl to take effect.
 */
package com.quavitec.bzframeworknetwork;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.quavitec.bzframeworknetwork.RequestFileParams.FileParam;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;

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

public class RequestNet {

    /**
     * Shared by every RequestNet instance; exeAsyRequest adds entries, and a task removes its own
     * entry when it finishes or is cancelled. A second task under the same tag replaces the first
     * in the map.
     */
    private static final HashMap<Object, AsyncTask> runningTasks = new LinkedHashMap<>();
    private final BZNetworkRequestListener listener;
    private final Object tag;
    /**
     * Read by openUrl, which passes them to BZStringRequest and the log line; they come back as
     * the tags argument of onResult.
     */
    private Object[] tags;//请求Tag
    private AsyRequestListener asyListener;

    /**
     * Destination of the downloaded body; when null the body is still read and progress is
     * published, but nothing is written.
     */
    private String filePath;

    /**
     * Passed to execute, so they arrive as the params of doInBackground.
     */
    private Object[] asyParams;

    private RequestNet(Object tag, BZNetworkRequestListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    private RequestNet(Object tag, BZNetworkRequestListener listener, AsyRequestListener asyListener, String filePath, Object[] asyParams) {
        this.tag = tag;
        this.listener = listener;
        this.asyListener = asyListener;
        this.asyParams = asyParams;
        this.filePath = filePath;
    }

    @NonNull
    public static RequestNet obtainRequest(Object tag, BZNetworkRequestListener listener) {
        return new RequestNet(tag, listener);
    }

    @NonNull
    public static RequestNet obtainAsyRequest(Object tag, BZNetworkRequestListener listener, AsyRequestListener asyListener, Object... params) {
        return obtainAsyRequest(tag, listener, asyListener, null, params);
    }

    public static RequestNet obtainAsyRequest(Object tag, BZNetworkRequestListener listener, AsyRequestListener asyListener, String filePath, Object... params) {
        return new RequestNet(tag, listener, asyListener, filePath, params);
    }

    /**
     * Returns this for chaining; openUrl reads the field, so tags set after it have no effect on a
     * request already sent.
     */
    public RequestNet setTag(Object... tags) {
        this.tags = tags;
        return this;
    }

    public void openUrl(String url, RequestParams params) {
        openUrl(url, params, 0);
    }

    public void openUrl(String url, int type, RequestParams params) {
        openUrl(url, type, params, 0);
    }

    /**
     * Uses type 1, which is not one of the query-string types in the five-argument openUrl.
     */
    public void openUrl(String url, RequestParams params, int flag) {
        openUrl(url, 1, params, flag);
    }

    public void openUrl(String url, int type, RequestParams params, int flag) {
        openUrl(url, type, params, null, flag);
    }

    public void openUrl(String url, int type, RequestParams params, Map<String, FileParam> files) {
        openUrl(url, type, params, files, 0);
    }

    public void openUrl(String url, RequestParams params, Map<String, FileParam> files) {
        openUrl(url, 1, params, files, 0);
    }

    public void openUrl(String url, int type, RequestParams params, Map<String, FileParam> files, int flag) {
        // these request types carry their params in the query string
        boolean isGetMethod = type == 0;
        isGetMethod |= type == 3;
        isGetMethod |= type == 2;
        String generateUrl = url;
        if (isGetMethod) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (params != null) {
                if (builder.lastIndexOf("?") == -1) {
                    builder.append('?');
                } else {
                    builder.append('&');
                }
                Map<String, String> item = params.getParams();
                for (Map.Entry<String, String> stringStringEntry : item.entrySet()) {
                    builder.append(stringStringEntry.getKey())
                            .append('=')
                            .append(URLEncoder.encode(stringStringEntry.getValue()))
                            .append('&');
                }
                // Drops the separator added after the last pair, or the lone '?' or '&' when there
                // were no pairs.
                builder.deleteCharAt(builder.length() - 1);
            }
            generateUrl = builder.toString();
        }
        BZStringRequest request = new BZStringRequest(type, generateUrl, new ListenerCallback(listener), flag, params, files, tags);
        // 50,000 ms timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 * 50, 0, 1f));
        // Queued under the tag given to the factory, not the setTag tags.
        RequestManager.addRequest(request, tag);
        logRequest(generateUrl, type, params, files, flag, tags);
    }

    private static void logRequest(String url, int type, RequestParams params, Map<String, FileParam> files, int flag, Object[] tags) {
        String logStr = "Url:" + url + "  TYPE:" + type + "  Params:" + params + "  Files:" + files + "  Flag:" + flag + "  Tag:" + Arrays.toString(tags);
        BZLogger.d(logStr);
    }

    public static boolean checkUrl(Object url) {
        if (!BZUtils.isEmpty(url)) {
            String stringUrl = String.valueOf(url);
            if (stringUrl.startsWith("http://") || stringUrl.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The map key is this method's tag argument, not the field. AsyncTask requires execute to be
     * called on the main thread, and each call creates a new task because a task can run only
     * once.
     */
    public void exeAsyRequest(String url, Object tag) {
        DownloadTask downloadTask = new DownloadTask(url, tag);
        runningTasks.put(tag, downloadTask);
        downloadTask.execute(asyParams);
    }

    /**
     * cancel(true) interrupts the worker thread. The entry stays in the map until onCancelled
     * removes it.
     */
    public static void cancelAsyRequest(Object tag) {
        AsyncTask asyncTask = runningTasks.get(tag);
        if (null != asyncTask && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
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
        protected Boolean doInBackground(Object[] params) {
            return executeDownload(params);
        }

        protected Boolean executeDownload(Object[] params) {
            // Without a valid url or listener, nothing is fetched; onPostExecute then calls
            // handleResult, which does nothing when asyListener is null.
            if (checkUrl(url) && asyListener != null) {
                // Returning false makes handleResult call onAsyFail.
                if (!BZService.checkSelfHasPermissionIfNeed(BZApplication.getAppInstance(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    BZToast.showShort("请开启内存卡权限!");
                    return false;
                }
                // Called from doInBackground, so it runs on the background thread, not the main
                // thread.
                asyListener.onAsyStart();
                return downloadFile(url);
            } else {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (asyListener != null) {
                // values are {buffer, bytes in this read, total bytes so far, content length} as
                // published by downloadFile.
                asyListener.onAsyLoading(values);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Removes the entry before notifying the listener.
            removeFromRunning();
            handleResult(aBoolean);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            removeFromRunning();
        }

        private void removeFromRunning() {
            // The identity check keeps a newer task stored under the same tag from being removed.
            if (runningTasks.get(tag) == this) {
                runningTasks.remove(tag);
            }
        }

        protected void handleResult(Boolean aBoolean) {
            if (asyListener != null) {
                if (aBoolean) {
                    asyListener.onAsyEnd(filePath, true);
                } else {
                    asyListener.onAsyFail();
                }
                cancelAsyRequest(tag);
            }
        }

        /**
         * Returns true only when the status is 200 and the stream is read to the end without
         * IOException, including when filePath is null.
         */
        private boolean downloadFile(String url) {
            InputStream in = null;
            FileOutputStream out = null;
            boolean result = false;
            HttpURLConnection con = null;
            try {
                URL mURL = new URL(url);
                con = (HttpURLConnection) mURL.openConnection();
                con.setConnectTimeout(5000);
                con.setRequestMethod("GET");
                // Asks for an uncompressed body, so getContentLength matches the bytes actually
                // read.
                con.setRequestProperty("Accept-Encoding", "identity");
                int statusCode = con.getResponseCode();
                BZLogger.d("状态Code：" + statusCode);
                // Any other status leaves in null, so result stays false.
                if (statusCode == 200) {
                    in = con.getInputStream();
                    if (filePath != null) {
                        out = new FileOutputStream(new File(filePath));
                    }
                }

                if (in != null) {
                    // 65,536-byte read buffer.
                    byte[] b = new byte[1 << 16];
                    int c;
                    long progress = 0;
                    // -1 when the server sends no length, so consumers must not divide by it
                    // blindly.
                    long max = con.getContentLength();
                    while ((c = in.read(b)) != -1) {
                        progress += c;
                        if (out != null) {
                            out.write(b, 0, c);
                        }
                        // Example: the first read of a 100,000-byte body might publish count
                        // 65536, progress 65536, max 100000.
                        publishProgress(b, c, progress, max);
                    }
                    if (out != null) {
                        out.flush();
                    }
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Hands the request result to the BZNetworkRequestListener.
     */
    private static class ListenerCallback implements ResultCallback {
        private final BZNetworkRequestListener listener;

        ListenerCallback(BZNetworkRequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(String result, int requestFlag, RequestParams params, Object... tags) {
            listener.onResponse(result, requestFlag, params, tags);
        }
    }

    public interface AsyRequestListener {
        void onAsyStart();

        void onAsyLoading(Object[] percent);

        void onAsyEnd(String path, Object result);

        void onAsyFail();
    }
}
