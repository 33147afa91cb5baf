/*
 * Paging state for a list request: the page number to fetch and whether the request is a refresh.
 * next() adds one to the page, turning page 1 into page 2.
 */
package com.yc.ycshop.mvp.coupon;

/**
 * 分页管理
 */

public class PageManager {
    private boolean isRefresh;
    private int currentPage;

    public PageManager(boolean isRefresh, int currentPage) {
        this.isRefresh = isRefresh;
        this.currentPage = currentPage;
    }

    public void next(){
        currentPage+=1;
    }
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
