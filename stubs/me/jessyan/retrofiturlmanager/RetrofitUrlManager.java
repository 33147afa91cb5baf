/*
 * Stand-in for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which is not served.
 * Only the members the app calls: getInstance() and with(OkHttpClient.Builder). The real
 * library lets a request switch its base url by a "Domain-Name" header; the app sets no
 * domain, so every request keeps the Retrofit base url and the builder is returned unchanged.
 */
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public class RetrofitUrlManager {
    private RetrofitUrlManager() {
    }

    private static class Holder {
        private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    }

    public static final RetrofitUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Hands the builder back for further configuration (no domain mapping is configured).
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
