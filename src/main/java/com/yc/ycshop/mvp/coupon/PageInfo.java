/*
 * Mutable paging state holding the current page number and whether more pages remain; nextPage
 * advances the number by one, so page 3 becomes 4.
 */
package com.yc.ycshop.mvp.coupon;

public class PageInfo {

    private boolean hasMore;
    private int page;

    public PageInfo(boolean hasMore, int page) {
        this.hasMore = hasMore;
        this.page = page;
    }

    public void nextPage() {
        page = page + 1;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
