/*
 * Shows a shop's goods browsed through a three-level category tree, with a cart quantity control
 * on each goods row. onLazyLoad fetches the whole category list, and handleResponse splits it by
 * level into top categories and child lists keyed by parent id, then loads goods for the first top
 * category. Choosing a top category, a second-level row or a third-level grid cell sets
 * categoryId, resets page to 1 and requests goods again, and every goods request is answered
 * through handleResponse code 2. Amount changes on a row send cart add, update or delete requests
 * whose replies write back into that row's sku map and post an event to ShoppingCartFrag, while
 * failures put the amount control back to its old count.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import com.zhy.autolayout.utils.AutoUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavitec.bzframeworkcomponent.listview.LoadMoreListLayout;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.SelectableAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ProductBadgeHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.CategoryPopupWindow;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.yc.ycshop.weight.LottieRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 快速购买
 */
public class QuickBuyFrag extends BaseRequestFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        UltimateRecyclerView.OnLoadMoreListener {


    /**
     * Pull-to-refresh container. Each goods reply and each failure ends its refresh animation.
     */
    private SmartRefreshLayout refreshLayout;

    private ImageView gridTypeIcon;
    private RecyclerView topRecycler;
    private TopClassAdapter topAdapter;
    /**
     * One goods adapter serves both the list and the grid layout; onClick moves it between them so
     * only the visible layout holds it.
     */
    private GoodsAdapter goodsAdapter;
    private CategoryMenuAdapter menuAdapter;


    /**
     * These two constants are used as mode markers and as the goods adapter's view types, not as
     * request sizes: every goods request sends pre_page 10 whichever mode is on.
     */
    private final int pageSizeGrid = 10;
    private final int pageSizeList = 11;
    /**
     * Starts in list mode; onClick toggles it.
     */
    private int layoutType = pageSizeList;

    /**
     * Next goods page to request. It is set back to 1 before every new-category, refresh or resume
     * load, and handleResponse increments it only when a page came back non-empty, so load-more
     * asks for the page after the last one received. Example: pages 1 and 2 both return goods, so
     * page is 3; page 3 returns nothing and page stays 3.
     */
    private int page = 1;

    /**
     * The top category and the second-level row last chosen. onItemClick reads them to turn the
     * synthetic all row at position 0 into the parent's own id.
     */
    private Map<String, Object> topCategory;
    private Map<String, Object> secondCategory;

    /**
     * Level-1 categories in reply order. The two maps below hold the level-2 and level-3 lists
     * keyed by the parent's id string (pid), and each list starts with a synthetic entry whose
     * only field is category_name 全部, so position 0 of a child list always stands for the whole
     * parent.
     */
    private List<Map<String, Object>> topCategories = new ArrayList<>();
    private Map<String, ArrayList> secondCategories = new HashMap<>();
    private Map<String, ArrayList> thirdCategories = new HashMap<>();
    /**
     * Category whose goods are shown. Pull-to-refresh, load-more, onResume and visibility changes
     * all request with it, and it stays null until a category is first chosen.
     */
    private String categoryId;
    /**
     * Lets the first of onResume and setUserVisibleHint(true) skip the goods reload, because the
     * category reply starts a goods load itself; every later call reloads.
     */
    private boolean hasLoaded = false;

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * Dispatches replies by request code. Code 2 carries a goods page. Codes 4, 41 and 42 are cart
     * update, add and delete for a row, and their params are the sku map, the new count, the old
     * count and the AmountView sent with the request. Any code without its own case goes to
     * default, which parses the category list.
     */
    @Override
    public void handleResponse(String content, int requestCode, Object... params) {
        switch (requestCode) {
            default:
                // Rebuilds the whole tree from scratch. Example: data holding {level 1,
                // category_id 5}, {level 2, pid 5, category_id 8} and {level 3, pid 8} gives
                // topCategories [cat 5], secondCategories {5: [全部, cat 8]} and thirdCategories {8:
                // [全部, the level-3 entry]}. Rows with any other level are ignored.
                Map map = BZJson.toMap(content);
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) map.get("data");
                topCategories.clear();
                secondCategories.clear();
                thirdCategories.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).get("level").toString().equals("1")) {
                        topCategories.add(dataList.get(i));
                    } else if (dataList.get(i).get("level").toString().equals("2")) {
                        if (secondCategories.get(dataList.get(i).get("pid").toString()) == null) {
                            ArrayList arr = new ArrayList();
                            Map m = new HashMap<>();
                            m.put("category_name", "全部");
                            arr.add(m);
                            secondCategories.put(dataList.get(i).get("pid").toString(), arr);
                        }
                        secondCategories.get(dataList.get(i).get("pid").toString()).add(dataList.get(i));
                    } else if (dataList.get(i).get("level").toString().equals("3")) {
                        if (thirdCategories.get(dataList.get(i).get("pid").toString()) == null) {
                            ArrayList arr = new ArrayList();
                            Map m = new HashMap<>();
                            m.put("category_name", "全部");
                            arr.add(m);
                            thirdCategories.put(dataList.get(i).get("pid").toString(), arr);
                        }
                        thirdCategories.get(dataList.get(i).get("pid").toString()).add(dataList.get(i));
                    }
                }
                ((BZBaseAdapter2) ((RecyclerView) findView(R.id.topclass)).getAdapter()).setData(topCategories, true);
                // With at least one top category, the first becomes current and its goods load
                // from page 1 with the empty placeholder hidden; with none, only the placeholder
                // is shown.
                if (topCategories.size() != 0) {
                    // Both branches make the first top category current and request its goods.
                    // This branch also fills the second-level list and the grid with that
                    // category's child list when one exists.
                    if (secondCategories.get(topCategories.get(0).get("category_id")) != null) {
                        ((ListDataAdapter) ((ListView) findView(R.id.lv)).getAdapter()).addItems(secondCategories.get(topCategories.get(0).get("category_id")), true);
                        topCategory = topCategories.get(0);
                        categoryId = topCategories.get(0).get("category_id").toString();
                        if (secondCategories.get(topCategories.get(0).get("category_id")).size() != 0) {
                            ((ListDataAdapter) ((GridView) findView(R.id.gv_three_menu)).getAdapter()).addItems(secondCategories.get(topCategories.get(0).get("category_id")), true);
                        }
                        sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                                new String[]{topCategories.get(0).get("category_id").toString(), "1", "10"}), 2);
                        findView(R.id.quick_buy_null).setVisibility(View.GONE);
                    } else {
                        topCategory = topCategories.get(0);
                        categoryId = topCategories.get(0).get("category_id").toString();
                        sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                                new String[]{topCategories.get(0).get("category_id").toString(), "1", "10"}), 2);
                        findView(R.id.quick_buy_null).setVisibility(View.GONE);
                    }
                } else findView(R.id.quick_buy_null).setVisibility(View.VISIBLE);
                break;
            case 1:
                break;
            case 2:
                // Ends the pull-to-refresh animation whether this page came from a refresh, a
                // category change or load-more.
                refreshLayout.finishRefresh();
                List<Map<String, Object>> list = (List<Map<String, Object>>) BZJson.toMap(content).get("data");

                // Page 1 replaces the shown goods; later pages are appended to them.
                if (page == 1) {
                    goodsAdapter.clear2();
                }
                // The footer of whichever layout matches layoutType is told either that nothing
                // more is left or that this load finished.
                if (BZUtils.isEmpty(list)) {
                    if (layoutType == pageSizeGrid) {
                        ((LoadMoreListLayout) findView(R.id.grid_content)).showNoMore();
                    } else ((LoadMoreListLayout) findView(R.id.list_content)).showNoMore();
                } else {
                    if (layoutType == pageSizeGrid) ((LoadMoreListLayout) findView(R.id.grid_content)).finishLoadMore();
                    else ((LoadMoreListLayout) findView(R.id.list_content)).finishLoadMore();
                    page++;
                }
                // page only advanced above for a non-empty list, so it is still 1 here exactly
                // when the first page came back empty, and that case shows the empty placeholder.
                if (BZUtils.isEmpty(list) && page == 1) {
                    findView(R.id.quick_buy_null).setVisibility(View.VISIBLE);
                } else
                    findView(R.id.quick_buy_null).setVisibility(View.GONE);
                goodsAdapter.appendItems(list);
                break;
            case 4:
                // params[0] is the sku map of the changed row. Writing the new count into it keeps
                // the count when the row is rebound.
                ((Map) params[0]).put("cart_num", params[1]);
                // Posts an event targeted at ShoppingCartFrag by its simple class name; cases 5,
                // 6, 41 and 42 post the same event.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.toStr(BZJson.toMap(content).get("msg")));
                break;
            // Codes 5 and 6 only toast, reset page and post the cart event.
            case 5:
                toast("更新购物车成功");
                page = 1;
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            case 6:
                toast("删除购物车成功");
                page = 1;
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            case 41:
                // A successful add stores the cart_id and count from the reply in the row's sku
                // map, so the next change on that row goes to cart/updateNum instead of cart/add.
                Map cartMap = (Map) BZJson.toMap(content).get("data");
                ((Map) params[0]).put("cart_id", cartMap.get("cart_id"));
                ((Map) params[0]).put("cart_num", cartMap.get("cart_num"));
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.toStr(BZJson.toMap(content).get("msg")));
                break;
            // After a delete the sku map loses its cart_id and its count becomes 0, so a later
            // increment on that row starts again with cart/add.
            case 42:
                ((Map) params[0]).remove("cart_id");
                ((Map) params[0]).put("cart_num", 0);
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.toStr(BZJson.toMap(content).get("msg")));
                break;
        }
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        return true;
    }

    /**
     * params[2] is the count before the change and params[3] the AmountView, as passed by the
     * amount listeners; codes 4 and 42 put the control back to that count. Every failure then ends
     * pull-to-refresh and is passed on to the base class.
     */
    @Override
    public void handleFailure(String content, int requestCode, Object... params) {
        switch (requestCode) {
            case 4:
            case 42:
                ((AmountView) params[3]).setOldNum((Integer) params[2]);
                break;
            case 41:
                // A failed add puts the amount control back to the count it had before the change,
                // which the request carries.
                ((AmountView) params[3]).setOldNum((Integer) params[2]);
                page = 1;
                break;
            case 5:
                page = 1;
                break;
        }
        refreshLayout.finishRefresh();
        super.handleFailure(content, requestCode, params);
    }


    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_quick_buy;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshlayout);
        refreshLayout.setRefreshHeader(new LottieRefreshHeader(getContext()));
        // Load-more on the refresh layout is off; paging is done through the LoadMoreListLayout
        // footers and their listeners.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Pull-to-refresh reuses the current categoryId and reloads from page 1.
                page = 1;
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{categoryId, page + "", "" + 10}), 2);
            }
        });

        // Caps the third-level grid at three rows once it holds more than 12 items, measuring the
        // first item's view; with 12 or fewer it wraps its content. Example: 15 items whose first
        // view measures 60 px give a grid 180 px tall.
        final GridView threeMenuView = (GridView) findView(R.id.gv_three_menu);
        threeMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (menuAdapter != null && threeMenuView.getVisibility() == View.VISIBLE) {
                    int resultCount = menuAdapter.getCount();
                    ViewGroup.LayoutParams params = threeMenuView.getLayoutParams();
                    int oldHeight = params.height;
                    if (resultCount > 12) {
                        if (menuAdapter.getCount() > 0) {
                            View itemView = menuAdapter.getView(0, null, threeMenuView);
                            if (itemView != null) {
                                // measure(0, 0) passes UNSPECIFIED specs, so the item reports its
                                // natural height.
                                itemView.measure(0, 0);
                                params.height = itemView.getMeasuredHeight() * 3;
                            }
                        }
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // Layout params are only reapplied when the height changes. This listener runs
                    // after every layout pass, and setting params each time would request layout
                    // again and again.
                    if (params.height != oldHeight) {
                        threeMenuView.setVisibility(View.INVISIBLE);
                        threeMenuView.setLayoutParams(params);
                        threeMenuView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Both bars get colour 0, which is fully transparent, and the title bar is hidden.
        getTitleBar().setBackgroundColor(0);
        getAppBar().setBackgroundColor(0);
        getAppBar().setElevationStateListAnimator(0);
        getTitleBar().setVisibility(View.GONE);
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState) {
        super.onContentCreated(savedInstanceState);
        topRecycler = (RecyclerView) findView(R.id.topclass);

        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The top category strip scrolls horizontally.
        topRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        WindowManager wm = getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels is handed to the top adapter together with a fixed factor.
        int width = outMetrics.widthPixels;
        topAdapter = new TopClassAdapter(getContext(), width, 4.7);
        topRecycler.setAdapter(topAdapter);
        // Tapping a top category goes through selectTopCategory, the same path the category popup
        // uses.
        topAdapter.setOnItemClickListener(new BZBaseAdapter2.OnItemClickListener<Map<String, Object>>() {
            @Override
            public void onItemClick2(Map<String, Object> data, View view, int position, long id, int viewType) {
                selectTopCategory(position);
            }
        });
        ListView lv = (ListView) findView(R.id.lv);
        // The second-level list and the third-level grid both start empty and both report taps to
        // onItemClick, which tells them apart by view class.
        lv.setAdapter(new CategoryListAdapter(getContext(), new ArrayList<>()));
        lv.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nested scrolling is turned off for the list; the call only exists from API 21, hence
            // the version check.
            lv.setNestedScrollingEnabled(false);
        }
        GridView threeMenu = (GridView) findView(R.id.gv_three_menu);
        menuAdapter = new CategoryMenuAdapter(getContext(), new ArrayList<>());
        threeMenu.setAdapter(menuAdapter);
        threeMenu.setOnItemClickListener(this);


        // Both goods layouts allow load-more, but only the list gets the adapter and a load-more
        // listener here, matching the list mode that layoutType starts in.
        LoadMoreListLayout listLayout = (LoadMoreListLayout) findView(R.id.list_content);
        listLayout.setLoadMoreEnable(true);
        LoadMoreListLayout gridLayout = (LoadMoreListLayout) findView(R.id.grid_content);
        gridLayout.setLoadMoreEnable(true);
        goodsAdapter = new GoodsAdapter(getContext());
        listLayout.setAdapter(goodsAdapter);
        listLayout.setOnLoadMoreListener(new LoadMoreListLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page for the current category; page itself advances only in
                // handleResponse.
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{categoryId, page + "", "" + 10}), 2);
            }
        });

        gridTypeIcon = (ImageView) findView(R.id.iv_grid_type);
        // The search header and the grid toggle go to onClick, and tv_more opens popup 2, the
        // category picker.
        bindClickListener(this, new int[]{R.id.indexhead_search, R.id.iv_grid_type});
        bindClickListenerToViews(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(2);
            }
        }, new View[]{findView(R.id.tv_more)});

    }


    /**
     * Makes the top category at position current: highlights and scrolls to it, refills the
     * second-level list with its children and selects their all row at 0, hides the third-level
     * grid and reloads goods from page 1. position must index topCategories.
     */
    private void selectTopCategory(int position) {
        topAdapter.setSelectedPosition(position);
        topRecycler.scrollToPosition(position);
        ((ListDataAdapter) ((ListView) findView(R.id.lv)).getAdapter()).clear2();
        ((ListDataAdapter) ((ListView) findView(R.id.lv)).getAdapter()).addItems(secondCategories.get(topCategories.get(position).get("category_id")), true);
        ((CategoryListAdapter) ((ListView) findView(R.id.lv)).getAdapter()).setSelectedPosition(0);
        page = 1;
        topCategory = (Map<String, Object>) topAdapter.getSelectedItem();
        categoryId = topCategories.get(position).get("category_id").toString();
        findView(R.id.gv_three_menu).setVisibility(View.GONE);
        sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                new String[]{topCategories.get(position).get("category_id").toString(), "1", "10"}), 2);
    }

    @Override
    public void onLazyLoad() {
        // Fetches the full category list. handleResponse parses categories only in its default
        // branch, which then loads the first top category's goods.
        sendRequestWithType(ApiUrls.shopAppPath("goods/category/list"), 0,
                new BBCRequestParams(new String[]{"shop_id"},
                        new String[]{""}));
    }

    /**
     * The grid icon toggles the layout mode; any other bound view, here the search header, opens
     * the search screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_grid_type) {
            // Flipping layoutType also changes the goods adapter's view type, so rows rebind with
            // the other item layout.
            layoutType = layoutType == pageSizeGrid ? pageSizeList : pageSizeGrid;
            if (goodsAdapter == null)
                goodsAdapter = new GoodsAdapter(getContext());
            // The adapter moves to the layout being shown and is removed from the hidden one, and
            // the shown layout gets its own load-more listener. page is not reset, so paging
            // carries on where it was.
            if (layoutType == pageSizeGrid) {
                setViewVisibility(R.id.list_content, View.GONE);
                setViewVisibility(R.id.grid_content, View.VISIBLE);
                ((LoadMoreListLayout) findView(R.id.grid_content)).setAdapter(goodsAdapter);
                ((LoadMoreListLayout) findView(R.id.list_content)).setAdapter(null);
                ((LoadMoreListLayout) findView(R.id.grid_content)).setOnLoadMoreListener(new LoadMoreListLayout.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                                new String[]{categoryId, page + "", "" + 10}), 2);
                    }
                });
                // The icon shows the other mode: the list icon while in grid mode and the grid
                // icon while in list mode.
                gridTypeIcon.setImageResource(R.drawable.ic_action_list_white);
            } else {
                setViewVisibility(R.id.list_content, View.VISIBLE);
                setViewVisibility(R.id.grid_content, View.GONE);
                ((LoadMoreListLayout) findView(R.id.grid_content)).setAdapter(null);
                ((LoadMoreListLayout) findView(R.id.list_content)).setAdapter(goodsAdapter);
                ((LoadMoreListLayout) findView(R.id.list_content)).setOnLoadMoreListener(new LoadMoreListLayout.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                                new String[]{categoryId, page + "", "" + 10}), 2);
                    }
                });
                gridTypeIcon.setImageResource(R.drawable.ic_action_grid_white);
            }
        } else
            launchActivity(ShoppingAct.class,
                    new String[]{"what_ultimate_key", "ultimate_jump_class"}
                    , new Object[]{"key_ultimate_frag_jump", SearchFragment.class}, false);

    }

    /**
     * Handles taps from the second-level ListView and the third-level GridView; any other
     * AdapterView is treated as the top-level list. The tapped row is marked selected, page goes
     * back to 1, and most branches set categoryId and reload goods.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("开始");
        Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
        ((SelectableAdapter) parent.getAdapter()).setSelectedPosition(position);
        page = 1;
        if (parent instanceof ListView) {
            // Position 0 is the synthetic all row, so it loads the top category itself and hides
            // the third-level grid.
            if (position == 0) {
                categoryId = BZValue.toStr(topCategory.get("category_id"));
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{BZValue.toStr(topCategory.get("category_id")), "1", "10"}), 2);
                findView(R.id.gv_three_menu).setVisibility(View.GONE);
            } else {
                // The tapped row's category_id is read again from secondCategories under the
                // current top category, at the same position as in the list.
                secondCategory = (Map<String, Object>) item;
                categoryId = ((Map) secondCategories.get(topCategory.get("category_id").toString()).get(position)).get("category_id").toString();
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{((Map) secondCategories.get(topCategory.get("category_id").toString()).get(position)).get("category_id").toString(), "1", "10"}), 2);
                // The grid is shown only when this second category has a third-level list; that
                // list, or null when there is none, is then handed to the grid with its all row
                // selected.
                if (thirdCategories.get(BZValue.toStr(((Map) secondCategories.get(BZValue.toStr(topCategory.get("category_id"))).get(position)).get("category_id"))) != null
                        && thirdCategories.get(((Map) secondCategories.get(topCategory.get("category_id").toString()).get(position)).get("category_id").toString()).size() != 0)
                    findView(R.id.gv_three_menu).setVisibility(View.VISIBLE);
                else findView(R.id.gv_three_menu).setVisibility(View.GONE);
                ((ListDataAdapter) ((GridView) findView(R.id.gv_three_menu)).getAdapter()).addItems(thirdCategories.get(((Map) secondCategories.get(topCategory.get("category_id").toString()).get(position)).get("category_id").toString()), true);
                ((SelectableAdapter) ((GridView) findView(R.id.gv_three_menu)).getAdapter()).setSelectedPosition(0);
            }
        } else if (parent instanceof GridView) {
            // Position 0 of the grid is its all row and stands for the chosen second category.
            if (position == 0) {
                categoryId = BZValue.toStr(secondCategory.get("category_id"));
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{BZValue.toStr(secondCategory.get("category_id")), "1", "10"}), 2);
            } else {
                // The bounds check skips a tap past the end of the stored third-level list, which
                // leaves categoryId and the goods unchanged.
                ArrayList arr = thirdCategories.get(BZValue.toStr(secondCategory.get("category_id")));
                if (position < arr.size()) {
                    categoryId = ((Map<String, Object>) thirdCategories.get(BZValue.toStr(secondCategory.get("category_id"))).get(position)).get("category_id").toString();
                    sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                            new String[]{((Map) thirdCategories.get(secondCategory.get("category_id").toString()).get(position)).get("category_id").toString(), "1", "10"}), 2);
                }
            }

        } else {
            // Here position indexes topCategories, and both the second-level list and the grid are
            // filled with that category's children.
            topCategory = (Map<String, Object>) item;
            categoryId = topCategories.get(position).get("category_id").toString();
            sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                    new String[]{topCategories.get(position).get("category_id").toString(), "1", "10"}), 2);
            ((ListDataAdapter) ((ListView) findView(R.id.lv)).getAdapter()).addItems(secondCategories.get(topCategories.get(position).get("category_id")), true);
            ((ListDataAdapter) ((GridView) findView(R.id.gv_three_menu)).getAdapter()).addItems(secondCategories.get(topCategories.get(position).get("category_id")), true);
            ((SelectableAdapter) ((GridView) findView(R.id.gv_three_menu)).getAdapter()).setSelectedPosition(0);
        }
        Logger.debug("结束");
    }

    @Override
    public void onReceivedEventMessageWithBackground(BZEventMessage message) {
        // An event aimed at this fragment reloads the whole category tree, which in turn loads the
        // first top category's goods rather than the current one.
        if (message.isTarget(this)) {
            page = 1;
            onLazyLoad();
        }

    }

    /**
     * Builds popup 1, the specification picker, and popup 2, the category picker whose taps go
     * through selectTopCategory; any other position gets null.
     */
    @Override
    protected PopupWindow createPopup(int position, Bundle bundle, Object extraObj) {
        switch (position) {
            case 1:
                return new GoodsSpecificationPopup(getContext(), null);
            case 2:
                CategoryPopupWindow popupWindow = new CategoryPopupWindow(getContext());
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectTopCategory(position);
                    }
                });
                return popupWindow;
        }
        return null;
    }


    @Override
    protected void preparePopup(int position,
                                final PopupWindow popupWindow, Bundle bundle, Object extraObj) {
        switch (position) {
            case 1:
                // extraObj is the goods row map that the quick-add button passes through
                // showPopupWithData.
                GoodsSpecificationPopup specificationPopup = (GoodsSpecificationPopup) popupWindow;
                specificationPopup.loadGoods((Map<String, Object>) extraObj);
                specificationPopup.showAtBottom(getRootLayout());
                break;
            case 2:
                CategoryPopupWindow categoryPopupWindow = (CategoryPopupWindow) popupWindow;
                // The popup is anchored under v_anchor and receives the top adapter's selected
                // position.
                categoryPopupWindow.show(findView(R.id.v_anchor), topAdapter.getSelectedPosition());
                break;
        }

    }

    /**
     * This method and onResume share hasLoaded: the first of them to run only sets it, and every
     * later call reloads page 1 of the current category. Example: once the flag is set, coming
     * back to this screen runs onResume again and the rows are rebuilt from a fresh goods page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (hasLoaded) {
                page = 1;
                sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                        new String[]{categoryId, 1 + "", "" + 10}), 2);
            } else {
                hasLoaded = true;
            }
        }
    }

    /**
     * Same reload rule as setUserVisibleHint, using the same hasLoaded flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasLoaded) {
            page = 1;
            sendRequest(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"category_id", "page", "pre_page"},
                    new String[]{categoryId, 1 + "", "" + 10}), 2);
        } else {
            hasLoaded = true;
        }
    }

    /**
     * Left empty; paging comes from the LoadMoreListLayout listeners instead.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

    }

    /**
     * Binds one goods row: image, name, price and badges, a tap that opens the goods detail
     * screen, and, depending on the sku data, either a quick-add button that opens the
     * specification popup or an AmountView bound to one sku map. The item layout follows
     * layoutType through getItemViewType.
     */
    private class GoodsAdapter extends ListDataAdapter<Map<String, Object>> {
        GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(Map<String, Object> item, ViewHolderApi viewHolderHelper,
                                final int position, int viewType) {
            // The default shop logo is passed for both fallback images.
            BZImageLoader.getInstance().load(item.get("image"), (ImageView) viewHolderHelper.findView(R.id.iv_img),
                    BZImageLoader.LoadType.HTTP, null,
                    R.drawable.ic_default_shop_logo,
                    R.drawable.ic_default_shop_logo);
            // The name shows goods_name, a space, then goods_extend_name.
            viewHolderHelper.setText4(R.id.tv_name, item.get("goods_name") + " " + BZValue.toStr(item.get("goods_extend_name")));

            viewHolderHelper.findView(R.id.goodsitem_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchActivity(ShoppingAct.class,
                            new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"}
                            , new Object[]{"key_ultimate_frag_jump", GoodsDetailFrag.class, item.get("goods_id")}, false);
                }
            });
            // An empty-string sku hides the quick-add and amount controls for this row.
            // Otherwise the shape of sku depends on is_sync_erp.
            if (!item.get("sku").equals("")) {
                // With is_sync_erp equal to 1, sku is a list of sku maps. More than one needs the
                // specification popup, while a single sku is edited in place through its first
                // element.
                if (BZValue.toStr(item.get("is_sync_erp")).equals("1")) {
                    if (BZValue.toIntFromNumber(((List) item.get("sku")).size()) > 1) {
                        viewHolderHelper.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        viewHolderHelper.setVisibility(R.id.amoutview, View.GONE);
                        viewHolderHelper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quick add needs a login token; without one only a hint is shown.
                                if (isAnyEmpty(new Object[]{getToken()})) {
                                    BZToast.showHint("请先登录");
                                } else {
                                    showPopupWithData(1, null, item);
                                }
                            }
                        });
                    } else {
                        viewHolderHelper.setVisibility(R.id.iv_quick_add, View.GONE);
                        viewHolderHelper.setVisibility(R.id.amoutview, View.VISIBLE);
                        final Map<String, Object> skuMap = (Map<String, Object>) ((List) item.get("sku")).get(0);
                        AmountView amountView = (AmountView) viewHolderHelper.findView(R.id.amoutview);
                        // The shown count is the sku map's cart_num, which handleResponse keeps
                        // current after each cart reply.
                        amountView.setNum(BZValue.toInt(skuMap.get("cart_num")));
                        amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
                            @Override
                            public void onAmountChange(AmountView view, int old, int amount) {
                                if (isAnyEmpty(new Object[]{getToken()})) {
                                    BZToast.showHint("请先登录");
                                    // Without a login the control is put back to 0.
                                    view.setOldNum(0);
                                } else {
                                    // Each request carries the sku map, the new and old counts and
                                    // the view, so handleResponse updates its own map and
                                    // handleFailure can restore its old count.
                                    // A count of 0 deletes the cart entry by cart_id. The id is
                                    // sent as a one-element list serialized by BZJson.toJson.
                                    if (amount == 0) {
                                        String cartId = BZValue.toStr(skuMap.get("cart_id"));
                                        List<String> cartids = new ArrayList<String>();
                                        cartids.add(cartId);
                                        sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[]{"cart_id"}, new String[]{BZJson.toJson(cartids)}), 42, skuMap, amount, old, view);
                                    } else {
                                        // sku_id comes from the first sku entry, the same map as
                                        // skuMap.
                                        int sku_id = BZValue.toInt(((Map) ((List) item.get("sku")).get(0)).get("sku_id"));
                                        // A cart_id that is present and neither 0 nor empty means
                                        // the goods is already in the cart, so only the count is
                                        // updated; otherwise the sku is added. Example: the first
                                        // tap from 0 to 1 sends cart/add, its reply stores
                                        // cart_id, so going on to 2 sends cart/updateNum.
                                        if (skuMap.get("cart_id") != null && !skuMap.get("cart_id").equals("0") && !skuMap.get("cart_id").equals(""))
                                            sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(new String[]{"cart_id", "num"}, new String[]{BZValue.toStr(skuMap.get("cart_id")), String.valueOf(amount)}), 4, skuMap, amount, old, view);
                                        else
                                            sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.toStr(sku_id), String.valueOf(amount), getToken()}), 41, skuMap, amount, old, view);
                                        // Add and update, but not delete, are reported to
                                        // BehaviorReporter with the shop and goods ids.
                                        BehaviorReporter.reportGoodsInShop(String.valueOf(item.get("shop_id")),
                                                String.valueOf(item.get("goods_id")));
                                    }
                                }
                            }
                        });
                    }
                } else if (((Map) ((Map) item.get("sku")).get("item")).get("noattr") == null) {
                    // Without ERP sync, sku is a map whose item map holds the sku under noattr. No
                    // noattr entry means the goods has attributes, so quick add opens the
                    // specification popup.
                    viewHolderHelper.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                    viewHolderHelper.setVisibility(R.id.amoutview, View.GONE);
                    viewHolderHelper.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAnyEmpty(new Object[]{getToken()})) {
                                BZToast.showHint("请先登录");
                            } else
                                showPopupWithData(1, null, item);
                        }
                    });
                } else {
                    viewHolderHelper.setVisibility(R.id.iv_quick_add, View.GONE);
                    viewHolderHelper.setVisibility(R.id.amoutview, View.VISIBLE);
                    // A noattr entry is a single sku edited in place, with the same delete, update
                    // and add rules as the list form above.
                    final Map<String, Object> skuMap = (Map<String, Object>) ((Map) ((Map) item.get("sku")).get("item")).get("noattr");
                    AmountView amountView = (AmountView) viewHolderHelper.findView(R.id.amoutview);
                    amountView.setNum(BZValue.toInt(skuMap.get("cart_num")));
                    amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
                        @Override
                        public void onAmountChange(AmountView view, int old, int amount) {
                            if (isAnyEmpty(new Object[]{getToken()})) {
                                BZToast.showHint("请先登录");
                                view.setOldNum(0);
                            } else {
                                if (amount == 0) {
                                    String cartId = BZValue.toStr(skuMap.get("cart_id"));
                                    List<String> cartids = new ArrayList<String>();
                                    cartids.add(cartId);
                                    sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[]{"cart_id"}, new String[]{BZJson.toJson(cartids)}), 42, skuMap, amount, old, view);
                                } else {
                                    if (skuMap.get("cart_id") != null && !skuMap.get("cart_id").equals("0") && !skuMap.get("cart_id").equals(""))
                                        sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(new String[]{"cart_id", "num"}, new String[]{BZValue.toStr(skuMap.get("cart_id")), String.valueOf(amount)}), 4, skuMap, amount, old, view);
                                    else {
                                        int sku_id = BZValue.toInt(((Map) ((Map) ((Map) item.get("sku")).get("item")).get("noattr")).get("sku_id"));
                                        sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.toStr(sku_id), String.valueOf(amount), getToken()}), 41, skuMap, amount, old, view);
                                    }
                                    BehaviorReporter.reportGoodsInShop(String.valueOf(item.get("shop_id")),
                                            String.valueOf(item.get("goods_id")));
                                }
                            }

                        }
                    });
                }
            } else {
                viewHolderHelper.setVisibility(R.id.iv_quick_add, View.GONE);
                viewHolderHelper.setVisibility(R.id.amoutview, View.GONE);
            }
            // The price is real_price after a ¥ sign, set through TextHelper.
            TextHelper.setText(QuickBuyFrag.this.getContext(),
                    (TextView) viewHolderHelper.findView(R.id.tv_price), String.format("¥%s", item.get("real_price")));
            // Badges are drawn from the iconv map onto the row's item view.
            ProductBadgeHelper.updateProductTags((Map<String, Object>)
                    item.get("iconv"), viewHolderHelper.getItemView());
        }


        /**
         * Every row gets the current mode as its view type, so switching mode switches the layout
         * of every row; getLayoutId picks the grid item for 10 and the list item otherwise.
         */
        @Override
        public int getItemViewType(int position) {
            return layoutType;
        }

        @Override
        protected int getLayoutId(int viewType) {
            return viewType == pageSizeGrid ? R.layout.lay_quick_buy_grid_content_item : R.layout.lay_quick_buy_list_content_item;
        }
    }


    /**
     * Second-level rows. A selected row gets the theme colour and a visible v_select marker,
     * others get grey text with the marker INVISIBLE, which keeps its space in the layout; the
     * icon is hidden in both states.
     */
    private class CategoryListAdapter extends SelectableAdapter<Map<String, String>> {

        CategoryListAdapter(Context context, List<Map<String, String>> items) {
            super(context);
            appendItems(items);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.lay_icon_textview;
        }

        @Override
        protected void onViewCreated(Map<String, String> item, ViewHolderApi viewHolderHelper) {
            // Fixed sizes are set once when the row view is created: padding 24 top and bottom,
            // text size 24 and a row height of 96, then AutoUtils.auto is applied to the text
            // view.
            viewHolderHelper.setPadding(viewHolderHelper.getItemView(), 0, 24, 0, 24);
            viewHolderHelper.setTextSize2(android.R.id.text1, 24.0F);
            viewHolderHelper.getItemView().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 96));
            AutoUtils.auto(viewHolderHelper.findView(android.R.id.text1));
        }

        @Override
        protected void bindViewWithSelection(Map<String, String> item, ViewHolderApi viewHolderHelper,
                                             int position, boolean isSelected) {
            if (isSelected) {
                viewHolderHelper.setTextColor2(android.R.id.text1, getColorCompat(R.color.color_theme));
                viewHolderHelper.setVisibility(R.id.iv_icon_img, View.GONE);
                viewHolderHelper.setVisibility(R.id.v_select, View.VISIBLE);
            } else {
                viewHolderHelper.setTextColor2(android.R.id.text1, getColorCompat(R.color.c_333333));
                viewHolderHelper.setVisibility(R.id.iv_icon_img, View.GONE);
                viewHolderHelper.setVisibility(R.id.v_select, View.INVISIBLE);
            }
            viewHolderHelper.setText4(android.R.id.text1, item.get("category_name"));
            viewHolderHelper.setImage(R.drawable.ic_quck_buy_selected, R.id.iv_icon_img, BZImageLoader.LoadType.DRAWABLE);
        }
    }

    /**
     * Third-level grid cells: the name in green with a visible v_select marker when selected, in
     * grey with the marker INVISIBLE otherwise. Its item count drives the three-row height cap set
     * up in initViews.
     */
    private class CategoryMenuAdapter extends SelectableAdapter<Map<String, String>> {

        CategoryMenuAdapter(Context context, List<Map<String, String>> items) {
            super(context);
            appendItems(items);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.quickbuy_three_menu_item;
        }

        @Override
        protected void bindViewWithSelection(Map<String, String> item, ViewHolderApi viewHolderHelper,
                                             int position, boolean isSelected) {
            viewHolderHelper.setText4(R.id.tv_name, item.get("category_name"));
            if (isSelected) {
                viewHolderHelper.setTextColor2(R.id.tv_name, getColorCompat(R.color.color_48D362));
                viewHolderHelper.setVisibility(R.id.v_select, View.VISIBLE);
            } else {
                viewHolderHelper.setTextColor2(R.id.tv_name, getColorCompat(R.color.color_999999));
                viewHolderHelper.setVisibility(R.id.v_select, View.INVISIBLE);
            }
        }
    }

}
