package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.ConvertUtils;
import com.quavitec.bzframeworkfoundation.JsonUtils;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.EmptyUtils;
import com.quavitec.bzframeworkui.BaseFragment;
import com.quavitec.bzframeworkui.RefreshListFragment;

import java.util.List;
import java.util.Map;

/**
 * Holds the next page number for a RefreshListFragment. It starts at 1 and grows by one for each
 * accepted page.
 */
public class ListPager {
    private int page = 1;

    /**
     * A refresh always resets page to 1 before anything is appended. When a load-more returns no
     * results, the no-more footer is shown and page stays the same.
     */
    public void handleResponse(RefreshListFragment fragment, String response, int action, RequestParams params, Object... args) {
        Map<String, Object> data = JsonUtils.parseMap(response);
        List<Map<String, Object>> results = (List<Map<String, Object>>) data.get("data");
        if (EmptyUtils.isEmpty(results)) {
            if (fragment.isRefreshing()) {
                page = 1;
                fragment.finishRefresh();
                fragment.clearData();
                fragment.setData(results, true);
            } else {
                fragment.getLoadMoreFooter().showNoMore((String)null);
                fragment.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (fragment.isRefreshing()) {
                page = 1;
                fragment.finishRefresh();
                fragment.setData(null, true);
            }
            // Only append when the requested page has not been consumed yet
            if (Integer.valueOf(ConvertUtils.toInt(params.get("page"))) >= page) {
                // Example: with page at 1, a response for page "1" is appended and page becomes 2.
                // A repeat of page 1 that arrives after that is dropped.
                page++;
                fragment.addData(results);
            }
        }
    }

    /**
     * This acts only when args[0] holds the load-more flag. Any other call does nothing.
     */
    public void handleCachedResponse(RefreshListFragment fragment, String response, int action, Object... args) {
        if (args != null && args.length > 0 && args[0] != null) {
            boolean loadmore = (boolean) args[0];
            Map<String, Object> data = JsonUtils.parseMap(response);
            renderList(fragment, (List<Map<String, Object>>) data.get("data"), loadmore);
        }
    }

    protected void renderList(RefreshListFragment fragment, List<Map<String, Object>> results, boolean loadMore) {
        if (results != null) {
            if (loadMore) {
                // page advances on load-more even when the cached list is empty.
                page++;
                if (results.size() == 0) {
                    fragment.getLoadMoreFooter().showNoMore((String) null);
                } else {
                    fragment.addData(results);
                }

            } else {
                fragment.finishRefresh();
                fragment.clearData();
                fragment.addData(results);
                page++;
            }
        } else {
            if (loadMore) {
                fragment.getLoadMoreFooter().showNoMore((String) null);
            } else {
                fragment.finishRefresh();
            }
        }
    }

    public String getPage() {
        return String.valueOf(page);
    }

    public void nextPage() {
        page++;
    }

    /**
     * page is reset before requestData is called, so the new request reads page 1.
     */
    public void resetPage(BaseFragment baseFragment) {
        page = 1;
        baseFragment.requestData();
    }
}
