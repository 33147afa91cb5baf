/*
 * Abstract base for a sticky-header store list. Subclasses supply the URL, request code, params,
 * empty text and add action, and set the keys and headerTitles arrays. A lazy load, a load-more or
 * a pager reset starts a request, and requestStores passes the loadMore flag along as its extra
 * argument. handleStoreList then splits the reply into one manager entry and a list of stores,
 * tagged with header ids 0 and 1, so they group under two sticky headers. An OK result from a
 * started screen triggers a refresh.
 */
package com.yc.ycshop.own.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.ReloadStickyHeaderListView;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.StickyListFragment;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.utils.request.RequestBuilder;
import com.yc.ycshop.utils.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class StoreListFragment extends StickyListFragment implements
        View.OnClickListener, ReloadStickyHeaderListView.OnLoadMoreListener, Callback {

    protected ListPager pager = new ListPager();
    /**
     * Parsed from the "s_is_owner" argument; 0 hides the add button. It stays -1 until
     * onViewCreated runs.
     */
    protected int ownerState = -1;
    /**
     * Taken from the manager entry on each full refresh that has one.
     */
    protected int isOwner;
    /**
     * Subclasses must fill both arrays before a response arrives, because handleStoreList reads
     * indexes 0 and 1 of each.
     */
    protected String[] keys;
    protected String[] headerTitles;



    @Override
    protected long getItemId(Object item, int position) {
        // Uses the header id (0 or 1) as the item id.
        return getHeaderId((Map<String, Object>) item, position);
    }

    @Override
    protected void bindHeaderItem(Object item, ViewHolderApi viewHolder, int position) {
        bindHeader((Map<String, Object>) item, viewHolder, position);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.lay_store_list_header_item;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lay_store_manager;
    }

    @Override
    public void initViews() {
        super.initViews();
        ReloadStickyHeaderListView listView = getReloadListView();
        listView.setVerticalScrollBarEnabled(false);
        setInertiaLoadEnabled(true);
        setOnRefreshListener(this);
        setOnLoadMoreListener3(this);
        setBackgroundColor3(getColor(R.color.color_fafafa));
        setListBackgroundColor(getColor(R.color.color_fafafa));
        setClickListener(this, new int[]{R.id.bt_add_store});
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        ownerState = BZValue.asInt(getArguments().getString("s_is_owner"));
        if (ownerState == 0) { setViewVisibility(R.id.bt_add_store, View.GONE); }
        super.onViewCreated(savedInstanceState);
    }

    @Override
    public void handleResponse(String response, int requestCode, Object... params) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_add_store) { onAddStoreClick(); }
    }

    protected abstract BBCRequestParams getRequestParams();

    protected abstract int getRequestCode();

    protected abstract String getRequestUrl();

    protected abstract void onAddStoreClick();

    @Override
    public void onInitData() {
        setEmptyView3(R.layout.lay_empty_view);
        View emptyView = getEmptyView3();
        setViewText(emptyView.findViewById(R.id.tv_empty), getEmptyText());
        BZImageLoader.getInstance().load(R.drawable.ic_empty_message,
                (ImageView) emptyView.findViewById(R.id.iv_empty),
                BZImageLoader.LoadType.DRAWABLE);
    }

    @NonNull
    protected abstract String getEmptyText();

    protected long getHeaderId(Map<String, Object> item, int position) {
        return BZValue.asInt(item.get("header_id"));
    }

    protected void bindHeader(Map<String, Object> item, ViewHolderApi viewHolder, int position) {
        viewHolder.setText(android.R.id.text1, item.get("header_name"));
    }

    @Override
    public void onLazyLoad() {
        requestStores(false);
    }

    @Override
    public void execute() {
        // Resets the pager, passing this fragment as its callback.
        pager.resetPage(this);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it with loadMore true.
        pager.nextPage();
        requestStores(true);
    }


    @Override
    public void onRetry() {
    }

    private void requestStores(final boolean loadMore) {
        // The loadMore flag travels as the only extra argument and comes back in args[0]. The
        // overload with params parses the list, and the other only stops the footer or the refresh
        // indicator. The loading dialog shows only on full loads.
        RequestBuilder.create(this, 1, new RequestCallback() {
            @Override
            public void onResponse(String response, int requestCode, RequestParams params,
                                   Object... args) {
                if (args != null && args.length > 0 && args[0] != null) {
                    boolean loadMore = ((boolean) args[0]);
                    handleStoreList(response, loadMore);
                }
            }

            @Override
            public void onResponse(String s, int requestCode, Object... args) {
                if (args != null && args.length > 0 && args[0] != null) {
                    boolean loadMore = ((boolean) args[0]);
                    if (loadMore) resetFooter();
                    else stopRefreshing();
                }

            }
        }).setShowDialog(!loadMore).execute(getRequestUrl(), getRequestCode(), getRequestParams()
                , new Object[]{loadMore});
    }

    protected void handleStoreList(String response, boolean loadMore) {
        Map<String, Object> result = (Map<String, Object>) BZJson.parse(response).get
                ("data");
        // keys[0] names the manager entry and keys[1] the store list.
        Object managerObject = result.get(keys[0]);
        Object storesObject = result.get(keys[1]);
        Map<String, Object> manager;

        // The manager may be a map or a list, and for a list its first element is used. An empty
        // list or any other type means no manager.
        if (managerObject instanceof Map) {
            manager = (Map<String, Object>) managerObject;
        } else if (managerObject instanceof List) {
            List<Map<String, Object>> managers = (List<Map<String, Object>>) managerObject;
            if (managers.size() > 0) {
                manager = managers.get(0);
            } else {
                manager = null;
            }
        } else {
            manager = null;
        }

        List<Map<String, Object>> stores;
        if (storesObject instanceof List) stores = (List<Map<String, Object>>) storesObject;
        else stores = new ArrayList<>();
        List<Map<String, Object>> data = new ArrayList<>();
        // The manager row is added only on a full refresh, under header 0, and the stores go under
        // header 1. For example, a manager and 3 stores give 4 rows: 1 under headerTitles[0] and 3
        // under headerTitles[1].
        if (!loadMore && manager != null) {
            manager.put("header_name", headerTitles[0]);
            manager.put("header_id", 0);
            isOwner = BZValue.asInt(manager.get("is_owner"));
            data.add(manager);
        }
        for (Map<String, Object> store : stores) {
            store.put("header_name", headerTitles[1]);
            store.put("header_id", 1);
            data.add(store);
        }

        // On a load-more, an empty page marks that there is no more data. A refresh clears the
        // adapter even when nothing comes back.
        if (loadMore) {
            if (stores.size() == 0) {
                loadMoreNoData();
            } else {
                loadMoreComplete();
                addData(data);
            }

        } else {
            stopRefreshing();
            clearAdapter();
            addData(data);
        }
        onDataLoaded();
    }

    /**
     * Hook for subclasses, run after every handled page.
     */
    protected void onDataLoaded() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result refreshes the list, whatever its request code.
        if (resultCode == Activity.RESULT_OK) {
            startRefreshing();
        }
    }
}
