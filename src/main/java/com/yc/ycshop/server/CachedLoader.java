/*
 * Persists network results as JSON rows in the LocalResponse table and reads them back as the
 * cache stage of ResourceLoader. Rows are keyed by the request URL, pulled out of the Retrofit
 * observable by reflection, together with a user id. The stored JSON is turned back into the
 * Result type the subclass declares. Both cache methods must run after load has created the source
 * observable, because the key is read from it.
 */
package com.yc.ycshop.server;

import android.text.TextUtils;

import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.model.LocalResponse;
import com.yc.ycshop.mvp.model.LocalResponseDao;
import com.yc.ycshop.mvp.model.db.DaoSessionHolder;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 指定数据库缓存的加载器
 */

public abstract class CachedLoader <Result> extends ResourceLoader<Result> {
    private String cacheKey;

    @Override
    protected Result loadFromCache() {
        final LocalResponseDao localResponseDao = DaoSessionHolder.getDaoSession().getLocalResponseDao();
        // When no row matches, unique gives null, and the method returns null so the loader moves
        // on to the network stage.
        LocalResponse cachedResponse = localResponseDao.queryBuilder()
                .where(LocalResponseDao.Properties.url.eq(buildCacheKey()), LocalResponseDao.Properties.id.eq(getUserId())).unique();
        if (cachedResponse == null) {
            return null;
        }
        Result result = JsonUtils.fromJsonType(cachedResponse.getResponse(),
                resultType());
        return result;
    }

    @Override
    protected void saveToCache(Result result) {
        String url = buildCacheKey();
        final LocalResponseDao localResponseDao = DaoSessionHolder.getDaoSession().getLocalResponseDao();
        // An existing row for this URL is removed before the new one is inserted.
        LocalResponse local = localResponseDao.queryBuilder()
                .where(LocalResponseDao.Properties.url.eq(buildCacheKey())).unique();
        if(local!=null){
            localResponseDao.delete(local);
        }
        final String json = JsonUtils.toJson(result);
        localResponseDao.insert(new LocalResponse(getUserId(),url,json));
    }

    /**
     * 通过反射取出Retrofit请求的baseUrl和relativeUrl，拼接后作为缓存键
     */
    private String buildCacheKey() {
        // The first key found is kept for the loader's lifetime, so later loads reuse it even if
        // createSourceObservable builds a different request.
        if (!TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        Observable<BaseResponse<Result>> observable = getSourceObservable();
        Class clazz = observable.getClass();
        try {
            // Walks private fields in this order: the adapter observable's upstream, its
            // originalCall, the call's serviceMethod, then baseUrl and relativeUrl. For example,
            // base "B/" and relative "items" give the key "B/items". Query parameters added by
            // ApiClient's interceptor are not part of the key.
            Field upstreamField = clazz.getDeclaredField("upstream");
            upstreamField.setAccessible(true);
            Object upstream = upstreamField.get(observable);
            Field originalCallField = upstream.getClass().getDeclaredField("originalCall");
            originalCallField.setAccessible(true);
            Object originalCall = originalCallField.get(upstream);
            Field serviceMethodField = originalCall.getClass().getDeclaredField("serviceMethod");
            serviceMethodField.setAccessible(true);
            Object serviceMethod = serviceMethodField.get(originalCall);
            Field baseUrlField = serviceMethod.getClass().getDeclaredField("baseUrl");
            baseUrlField.setAccessible(true);
            Field relativeUrlField = serviceMethod.getClass().getDeclaredField("relativeUrl");
            relativeUrlField.setAccessible(true);
            cacheKey = baseUrlField.get(serviceMethod).toString() + (String) relativeUrlField.get(serviceMethod);
            return cacheKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    private int getUserId() {
        // Every row is written and read with id 0.
        return 0;
    }

    private Type resultType() {
        // Climbs to the class that directly extends CachedLoader and reads its type argument. A
        // subclass declared as CachedLoader<List<Item>> yields List<Item>, while a raw subclass
        // yields Object.class.
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != CachedLoader.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
