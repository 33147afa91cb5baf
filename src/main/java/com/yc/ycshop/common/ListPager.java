/*
 * Keeps the current page number for a paged list in a RefreshRecyclerFragment and turns JSON
 * responses into list updates. The "data" array of a response is handled by mode: while
 * pull-refreshing, the page resets to 1 and the list is replaced; otherwise rows are appended or
 * the load-more footer is finished. handleCachedResponse takes the mode from its first extra
 * argument and goes through renderList. getPage, nextPage and resetPage read and move the same
 * counter.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BaseFragment;
import com.quavitec.bzframeworkui.RefreshRecyclerFragment;

import java.util.List;
import java.util.Map;

public class ListPager {
    private int page = 1;

    public void handleResponse(RefreshRecyclerFragment fragment, String response, int action, RequestParams params, Object... args) {
        Map<String, Object> data = BZJson.toMap(response);
        List<Map<String, Object>> results = (List<Map<String, Object>>) data.get("data");
        // An empty or missing list while refreshing still clears the fragment and resets to page
        // 1; during load more it only ends the loading footer and redraws.
        if (BZUtils.isEmpty(results)) {
            if (fragment.getRefreshRecyclerView().isRefreshing()) {
                page = 1;
                fragment.stopRefresh();
                fragment.clearData();
                fragment.setData(results, true);
            } else {
                fragment.getRefreshRecyclerView().onLoadMoreFinished((String) null);
                fragment.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (fragment.getRefreshRecyclerView().isRefreshing()) {
                page = 1;
                fragment.stopRefresh();
                // Refresh empties the list first, so the append below starts from a blank list.
                fragment.setData(null, true);
            }
            // Only append when the requested page has not been consumed yet
            if (Integer.valueOf(BZValue.intValue(params.get("page"))) >= page) {
                // Example: after a refresh page is 1; a response for page "1" passes 1 >= 1, page
                // becomes 2 and rows append; a repeated response for page 1 then fails 1 >= 2 and
                // is dropped.
                page++;
                fragment.setData(results);
            }
        }
    }

    public void handleCachedResponse(RefreshRecyclerFragment fragment, String response, int action, Object... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            // args[0] must be a Boolean; with no arguments or a null first argument nothing is
            // rendered.
            boolean loadmore = (boolean) args[0];
            Map<String, Object> data = BZJson.toMap(response);
            renderList(fragment, (List<Map<String, Object>>) data.get("data"), loadmore);
        }
    }

    protected void renderList(RefreshRecyclerFragment fragment, List<Map<String, Object>> results, boolean loadMore) {
        if (results != null) {
            if (loadMore) {
                // In load-more mode the page advances even when the cached list is empty.
                page++;
                if (results.size() == 0) {
                    fragment.getRefreshRecyclerView().onLoadMoreFinished((String) null);
                } else {
                    fragment.setData(results);
                }

            } else {
                fragment.stopRefresh();
                fragment.clearData();
                fragment.setData(results);
                page++;
            }
        } else {
            if (loadMore) {
                fragment.getRefreshRecyclerView().onLoadMoreFinished((String) null);
            } else {
                // A null list ends only the refresh spinner and keeps the rows already shown.
                fragment.stopRefresh();
            }
        }
    }

    public String getPage() {
        return String.valueOf(page);
    }

    public void nextPage() {
        page++;
    }

    public void resetPage(BaseFragment baseFragment) {
        // The counter is reset before requestData is called.
        page = 1;
        baseFragment.requestData();
    }
}
