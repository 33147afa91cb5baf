/*
 * Presenter contract adding refresh and load-more entry points for paged lists.
 */
package com.yc.ycshop.mvp.coupon;

import com.yc.ycshop.mvp.IPresenter;

public interface IRefreshPresenter extends IPresenter {
    void refresh();//加载数据
    void loadMore();//加载更多
}
