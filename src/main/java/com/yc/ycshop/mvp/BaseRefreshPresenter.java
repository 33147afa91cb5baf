/*
 * Paged list presenter. onConnComplete parses a coupon page from a reply and pushes it to the
 * IRecyclerView view. getPageManager holds the single paging state that requests carry as their
 * first tag. Every reply ends with loadComplete, whatever its flag, so the view's gestures are
 * re-enabled.
 */
package com.yc.ycshop.mvp;

import android.os.Bundle;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.yc.ycshop.mvp.bean.Coupon;
import com.yc.ycshop.mvp.coupon.JsonUtils;
import com.yc.ycshop.mvp.coupon.IRefreshPresenter;
import com.yc.ycshop.mvp.coupon.PageManager;

import java.util.List;
import java.util.Map;

public abstract class BaseRefreshPresenter<V extends IRecyclerView> extends BasePresenter<V>
    implements IRefreshPresenter, BZNetworkRequestListener {
  private PageManager pageManager;

  @Override
  public void onConnComplete(String result, int flag, Object... tag) {
    // Only flag 1 carries a page, and tag[0] must be the PageManager sent with the request. An
    // empty page shows the empty view on refresh or stops paging on load-more. A filled page
    // advances the page number before its rows are inserted.
    if (flag == 1) {
      PageManager pageManager= (PageManager) tag[0];
      Map<String,Object> objectMap= BZJson.toMap(result);
     String data=JsonUtils.toJson(objectMap.get("data"));
      List<Coupon> list = JsonUtils.fromJsonList(data, Coupon.class);
      if (list == null || list.size() == 0) {
        if(pageManager.isRefresh()) {
          ((IRecyclerView)getIView()).showEmptyView();
        }else {
          ((IRecyclerView)getIView()).loadMoreNoData();
        }
      }else {
        pageManager.next();
        ((IRecyclerView)getIView()).insertAllData(list, pageManager.isRefresh());
      }
    }
    ((IRecyclerView)getIView()).loadComplete();
  }

  /**
   * The first call creates a manager at page 1 in refresh mode, whatever isRefresh says. Later
   * calls switch the mode, and a refresh resets the manager to page 1.
   */
  protected PageManager getPageManager(boolean isRefresh) {
    if(pageManager == null){
      pageManager = new PageManager(true,1);
      return pageManager;
    }
    pageManager.setRefresh(isRefresh);
    if(isRefresh)
      pageManager.setCurrentPage(1);
    return pageManager;
  }


  /**
   * Replies sent through requestGet/requestPost are handled like openUrlGet/openUrlPost ones.
   */
  @Override
  public void onResponse(String url, int callbackTag, Object... tags) {
    onConnComplete(url, callbackTag, tags);
  }

  @Override public void onStart() {

  }

  @Override public void onResume() {

  }

  @Override public void onPause() {

  }

  @Override public void onStop() {

  }

  @Override public void onSaveInstanceState(Bundle outState) {

  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {

  }
}
