/*
 * Builds a CategoryApi proxy from the shared ApiClient Retrofit instance on every call.
 */
package com.yc.ycshop.server;

import com.yc.ycshop.server.category.CategoryApi;

public class ApiFactory {
    public static CategoryApi getApi() {
        return ApiClient.getInstance().create(CategoryApi.class);
    }
}
