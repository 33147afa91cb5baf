/*
 * Tracks the page number for paged list requests and feeds each server reply into a
 * BZRecyclerFrag. The reply's data array is inserted, with the list cleared first when the
 * fragment is refreshing. mPage then advances so that getCurrentPage supplies the next page to
 * request. One loadComplete form checks the requested page against mPage; the other takes a
 * load-more flag from the first tag and hands off to fillList.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.quavitec.bzframeworkui.BZRecyclerFrag;

import java.util.List;
import java.util.Map;

public class LoadMoreDelegate {
    //当前页，初始化第一页
    private int mPage = 1;

    public void loadComplete(BZRecyclerFrag frag, String result, int reqCode, RequestParams params, Object... tag) {
        Map<String,Object> map = BZJson.toMap(result);
        List<Map<String,Object>> list = (List<Map<String,Object>>) map.get("data");
        // An empty page during a refresh clears the list and resets to page 1. During load-more,
        // an empty page is reported as a connection error.
        if (BZUtils.isCollectionEmpty(list)) {
            if (frag.isRefresh()) {
                mPage = 1;
                frag.onRefreshComplete();
                frag.clearData();
            } else {
                frag.onConnError(result, reqCode, tag);
            }
        } else {
            if (frag.isRefresh()) {
                mPage = 1;
                frag.onRefreshComplete();
                frag.clearData();
            }
            // Data is inserted only when the requested page is at least the expected one, so a
            // late reply for an earlier page is dropped. For example, with mPage 3, a reply for
            // page 2 adds nothing.
            if (BZValue.intValue(params.get("page")) >= mPage) {
                ++mPage;
                frag.insertAllData(list);
            }
        }
    }

    public void loadComplete(BZRecyclerFrag frag, String result, int reqCode, Object... tag) {
        // Without a flag in tag[0] the reply is ignored, and the cast requires a Boolean there.
        if (tag != null && tag.length > 0 && tag[0] != null) {
            boolean isLoadMore = (boolean) tag[0];
            Map<String,Object> map = BZJson.toMap(result);
            List<Map<String,Object>> list = (List<Map<String,Object>>) map.get("data");
            fillList(frag, list, isLoadMore);
        }
    }

    protected void fillList(BZRecyclerFrag frag, List<Map<String,Object>> list, boolean loadMore) {
        if (list != null) {
            if (loadMore) {
                // The page advances even when the load-more page comes back empty.
                ++mPage;
                if (list.size() == 0) {
                    frag.getUltimateRecycler().onLoadMoreError(null);
                } else {
                    frag.insertAllData(list);
                }
            } else {
                frag.onRefreshComplete();
                frag.clearData();
                frag.insertAllData(list);
                ++mPage;
            }
        } else if (loadMore) {
            frag.getUltimateRecycler().onLoadMoreError(null);
        } else {
            frag.onRefreshComplete();
        }
    }

    public String getCurrentPage() {
        return String.valueOf(mPage);
    }

    public void setCurrentpage(int page) {
        mPage = page;
    }

    public void setPagePlus(){
        ++mPage;
    }

    //刷新数据
    public void refreshData(BZNetFrag mFrag) {
        // Resets to page 1 before calling openUrl, so getCurrentPage returns 1 until a reply
        // advances it.
        mPage = 1;
        mFrag.openUrl();
    }

}
