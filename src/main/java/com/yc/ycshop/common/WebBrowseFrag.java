/*
 * Opens a web page with the user's device id, account name and token as request parameters, and
 * lets the page's script call back into the app. initEvent builds the query string and writes it
 * into the fragment arguments before calling super.initEvent, then adds a YouXian object as
 * "youxian" to the web view. Page script can read the app version or ask to open a fragment or
 * activity by class name. Navigation runs only when the host of the page URL in the arguments
 * equals the host of one of the ApiUrls bases.
 */
package com.yc.ycshop.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.quavitec.bzframeworkfoundation.BZDevice;
import com.quavitec.bzframeworkfoundation.BZVersion;
import com.quavitec.bzframeworkfoundation.JsonFormat;
import com.quavitec.bzframeworkui.BZFragment;
import com.quavitec.bzframeworkui.BZWebFrag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebBrowseFrag extends BZWebFrag {

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initEvent(Bundle savedInstanceState) {

        // http协议附加请求参数
        final StringBuilder builder = new StringBuilder();
        // The result reads "user_unionid=<id>&user_name=<account>&user_token=<token>", with "&"
        // and the caller's parameters appended when any were given.
        builder.append("user_unionid=").append(BZDevice.getUniqueDeviceIdentifier())
                .append("&");
        builder.append("user_name=").append(getPreference("user_info", new String[]{"s_account"}).get("s_account")).append("&")
                .append("user_token=").append(getUserToken());
        Object httpParams = getArgument(new String[]{"s_http_params"}).get("s_http_params");
        // 其他参数
        if (!isEmpty(httpParams)) {
            builder.append("&").append(httpParams);
        }
        getArguments().putString("s_http_params", builder.toString());
        getArguments().putInt("i_http_method", 1);

        super.initEvent(savedInstanceState);
        getWebView().addJavascriptInterface(new YouXian(), "youxian");
    }

    /**
     * Loads the class without running its static initialisers, using this class's loader. A class
     * that is not a subtype of base is reported as ClassNotFoundException, so callers handle a
     * wrong type the same way as a missing class.
     */
    private static Class<?> loadClass(String name, Class<?> base) throws ClassNotFoundException {
        Class<?> clazz = Class.forName(name, false, WebBrowseFrag.class.getClassLoader());
        if (!base.isAssignableFrom(clazz)) {
            throw new ClassNotFoundException(name);
        }
        return clazz;
    }

    // The bridge serves only a page loaded from one of the app's own servers
    private boolean isOwnPage() {
        // String.valueOf turns a missing URL into "null", which parses to a null host and so never
        // matches.
        String host = Uri.parse(String.valueOf(getArguments().getString(K_WEB_URL))).getHost();
        for (String base : new String[]{ApiUrls.rootUrl, ApiUrls.apiUrl, ApiUrls.userUrl, ApiUrls.serviceUrl, ApiUrls.baseInfoUrl}) {
            // Only the host is compared, so the page may have any path or scheme on a matching
            // host.
            if (host != null && host.equals(Uri.parse(String.valueOf(base)).getHost())) {
                return true;
            }
        }
        return false;
    }

    private class YouXian {

        @JavascriptInterface
        public String versionCompat() {
            return BZVersion.getCurrentVersion(getContext());
        }

        @JavascriptInterface
        public boolean smartControl(String actClazz, String fragClazz, String params) {
            // Script that leaves out the flag gets isClose false.
            return smartControl(actClazz, fragClazz, params, false);
        }

        @JavascriptInterface
        public boolean smartControl(String actClazz, String fragClazz, String params, boolean isClose) {
            // Checked before params is parsed, so a page from another host can trigger no class
            // loading.
            if (!isOwnPage()) {
                return false;
            }

            // The JSON object is flattened into parallel key and value lists, in the map's
            // iteration order, to become fragment or activity arguments.
            Map<String, Object> map = JsonFormat.formatAllJson(params);
            List<String> listKey = new ArrayList<>();
            List<Object> listValue = new ArrayList<>();

            try {
                for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
                    listKey.add(stringObjectEntry.getKey());
                    listValue.add(stringObjectEntry.getValue());
                }

                // Only simple names are compared. A match swaps the fragment inside the current
                // activity; otherwise a new activity is started.
                if (getActivity().getClass().getSimpleName().equals(loadClass(actClazz, Activity.class).getSimpleName())) {
                    try {
                        // newInstance needs an accessible no-argument constructor; any failure
                        // here makes the call return false without navigating.
                        Object frag = loadClass(fragClazz, BZFragment.class).newInstance();
                        if (frag instanceof BZFragment) {
                            BZFragment aFrag = (BZFragment) frag;
                            aFrag.setArgument(listKey.toArray(new String[]{}), listValue.toArray(new Object[]{}));
                            // The second argument is the inverse of isClose.
                            replaceFragment(aFrag, !isClose);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                } else {
                    // Two extra entries are added: what_ultimate_key set to
                    // "key_ultimate_frag_jump" and ultimate_jump_class set to the Class object.
                    // With these the new activity receives the fragment class as well as the
                    // params.
                    if (!isEmpty(fragClazz)) {
                        listKey.add("what_ultimate_key");
                        listValue.add("key_ultimate_frag_jump");

                        listKey.add("ultimate_jump_class");
                        // If the fragment class cannot be loaded, the exception skips
                        // startActivity and the call returns false.
                        listValue.add(loadClass(fragClazz, BZFragment.class));
                    }

                    WebBrowseFrag.this.startActivity(loadClass(actClazz, Activity.class),
                            listKey.toArray(new String[]{}), listValue.toArray(new Object[]{}), isClose);
                }
            } catch (ClassNotFoundException e) {
                // Reached when either class name is unknown or of the wrong type.
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }
}
