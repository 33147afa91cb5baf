/*
 * Retrofit service declaring one GET call to goods/category/list, which emits the category list
 * wrapped in BaseResponse as an RxJava Observable.
 */
package com.yc.ycshop.server.category;

import com.yc.ycshop.mvp.bean.Category;
import com.yc.ycshop.server.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface CategoryApi {
    @GET("goods/category/list")
    Observable<BaseResponse<List<Category>>> getCategoryList();
}
