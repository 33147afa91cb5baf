/*
 * Request parameters for paged lists. They keep a page counter and write it into "page", with a
 * fixed "pre_page" of "4". A caller starts a request with refreshData or loadMore, which reload
 * the fragment, and then passes the response to loadComplete. loadComplete clears the list on
 * refresh, adds the new rows and advances the counter.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.quavitec.bzframeworkui.BZRecyclerFrag;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.quavitec.bzframeworkui.RefreshRecyclerFragment;
import com.quavitec.bzframeworknetwork.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 分页
 */
public class BBCLoadMoreRequestParams extends BBCRequestParams {

    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh and grows by one for each
     * accepted page.
     */
    private int mPage = 1;

    public BBCLoadMoreRequestParams() {
        // The page is written into the params as a string when the object is built, and written
        // again before each refresh or load-more request.
        put("page", getCurrentPage());
        put("pre_page", "4");
    }

    public void loadComplete(RefreshRecyclerFragment rf, String result, int requestCode, RequestParams requestParams, Object... reqArgs) {
        Map map = BZJson.toMap(result);
        List list = (List) map.get("data");
        if (BZUtils.isEmpty(list)) {
            // An empty page during a refresh means the list has no items, so the counter resets
            // and old rows are cleared.
            if (rf.isRefreshInProgress()) {
                mPage = 1;
                rf.stopRefresh();
                rf.clearData();
            } else {
                rf.handleFailure(result, requestCode, reqArgs);
            }
            return;
        }
        // A non-empty refresh resets the counter to 1 before the page check, so page 1 passes the
        // check and becomes the whole list.
        if (rf.isRefreshInProgress()) {
            mPage = 1;
            rf.stopRefresh();
            rf.clearData();
        }
        // A response is kept only if its requested page is at or past the counter. Example: after
        // page 2 is added, mPage is 3, so a late reply for page 2 fails 2 >= 3 and is dropped,
        // while page 3 passes and moves the counter to 4.
        if (BZValue.intValue(requestParams.get("page")) >= mPage) {
            mPage++;
            rf.setData(list);
        }
    }

    /**
     * The same paging for the older list fragments (BZRecyclerFrag): an empty page on refresh
     * clears the list, on load-more it is reported as a connection error.
     */
    public void loadComplete(BZRecyclerFrag rf, String result, int requestCode, RequestParams requestParams, Object... reqArgs) {
        Map map = BZJson.toMap(result);
        List list = (List) map.get("data");
        if (BZUtils.isEmpty(list)) {
            if (rf.isRefresh()) {
                mPage = 1;
                rf.onRefreshComplete();
                rf.clearData();
            } else {
                rf.onConnError(result, requestCode, reqArgs);
            }
            return;
        }
        if (rf.isRefresh()) {
            mPage = 1;
            rf.onRefreshComplete();
            rf.clearData();
        }
        if (BZValue.intValue(requestParams.get("page")) >= mPage) {
            mPage++;
            rf.insertAllData(list);
        }
    }

    private String getCurrentPage() {
        return String.valueOf(mPage);
    }

    /**
     * Advances the counter without sending anything; the next loadMore asks for the following
     * page.
     */
    public void setPagePlus() {
        mPage++;
    }

    /**
     * The counter is reset and written before onLazyLoad, so the reload requests page "1".
     */
    public void refreshData(BaseRequestFragment rf) {
        mPage = 1;
        put("page", getCurrentPage());
        rf.onLazyLoad();
    }

    /**
     * Sends the counter, which loadComplete already moved past the last accepted page.
     */
    public void loadMore(BaseRequestFragment rf) {
        put("page", getCurrentPage());
        rf.onLazyLoad();
    }

    public void refreshData(BZNetFrag rf) {
        mPage = 1;
        put("page", getCurrentPage());
        rf.openUrl();
    }

    public void loadMore(BZNetFrag rf) {
        put("page", getCurrentPage());
        rf.openUrl();
    }

}
