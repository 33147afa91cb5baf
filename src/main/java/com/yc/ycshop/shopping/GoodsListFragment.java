/*
 * Shows a paged, sortable list of goods, either search results or one category, and lets a
 * signed-in user change cart counts straight from each row. loadGoods builds a request from the
 * fragment arguments, the current sortType and page, and handleResponse fills
 * GoodsQuickBuyAdapter, replacing the rows on a refresh and appending them on load-more. The sort
 * header grid, backed by SortHeaderAdapter, changes sortType and restarts the refresh. The toolbar
 * menu switches between a two-column grid and a single list by changing layoutMode, which the
 * adapter returns as its view type. Each stepper change sends a cart request carrying its row map,
 * counts and stepper, so the reply can update the map and a failure can restore the count.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import com.zhy.autolayout.utils.AutoUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.adapter.SelectableAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsViewHelper;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.AmountView;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoodsListFragment extends BaseRequestFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UltimateRecyclerView.OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener {

    private final int pageSize = 10;
    /**
     * The sort code sent as goods_state. onViewCreated starts it at the recommended code "1", and
     * taps on the sort headers change it.
     */
    protected String sortType;
    private UltimateMaterialRecyclerView recyclerView;
    /**
     * layoutMode uses 11 for the list and 10 for the two-column grid. GoodsQuickBuyAdapter returns
     * it as every row's view type, and getItemLayoutId picks the row layout from it.
     */
    private final int listMode = 11;
    //商品浏览模式
    private int layoutMode = listMode;
    /**
     * The next page to request. execute and the visibility hooks reset it to 1, and each non-empty
     * list reply adds one, so after page 1 loads, loadMore asks for page 2.
     */
    protected int page = 0;
    /**
     * True for a reload from page 1 and false for load-more. It decides whether reply rows replace
     * the shown ones or follow them, and whether an empty reply clears the list or only ends
     * load-more.
     */
    private Boolean refreshing = false;
    /**
     * Stays false until the first of onResume, setUserVisibleHint(true) or onHiddenChanged(false)
     * runs. That first call only sets the flag, and every later call reloads from page 1.
     */
    private boolean hasLoaded = false;

    /**
     * Request type 0, the goods list, falls to the default branch. Types 4, 41 and 42 answer the
     * stepper's cart update, add and delete, and for those, params holds the row map, new count,
     * old count and stepper that were passed to sendRequest.
     */
    @Override
    public void handleResponse(String response, int reqType, Object[] params) {
        switch (reqType) {
            default:
                recyclerView.setBackgroundColor(Color.WHITE);
                recyclerView.stopRefreshing();

                BZBaseAdapter2<Map<String, Object>> adapter = (BZBaseAdapter2<Map<String, Object>>) recyclerView.getAdapter();
                // The page of goods sits under the reply's "data" key.
                List<Map<String, Object>> list = (List<Map<String, Object>>) BZJson.parse(response).get("data");

                // An empty page during a refresh clears the rows, and then handleFailure runs. For
                // a load-more reply that ends load-more and leaves page where it was.
                if (BZUtils.isEmpty(list)) {
                    if (refreshing) {
                        adapter.setData(new ArrayList<Map<String, Object>>(), true);
                    }
                    handleFailure(response, reqType, params);
                    return;
                }

                // refreshing is the same flag the empty branch passes as true to clear the rows,
                // so a reload replaces the rows and load-more passes false.
                adapter.setData(list, refreshing);
                // Only a non-empty page advances the counter. For example, a refresh sets page to
                // 1, and its reply makes it 2 for the next loadMore.
                page++;
                break;
            // Update succeeded: the new count goes into the row map, so the next bind of this row
            // shows it.
            case 4:
                ((Map) params[0]).put("cart_num", params[1]);
                // 通知购物车页面刷新
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.asString(BZJson.parse(response).get("msg")));
                break;
            // Add succeeded: the row keeps the server's cart_id and count, so its next change goes
            // through cart/updateNum instead of cart/add.
            case 41:
                Map cart_id = (Map) BZJson.parse(response).get("data");
                ((Map) params[0]).put("cart_id", cart_id.get("cart_id"));
                ((Map) params[0]).put("cart_num", cart_id.get("cart_num"));
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.asString(BZJson.parse(response).get("msg")));
                break;
            // Delete succeeded: with cart_id gone and the count at 0, the row's next increase is
            // sent as a fresh cart/add.
            case 42:
                ((Map) params[0]).remove("cart_id");
                ((Map) params[0]).put("cart_num", 0);
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                BZToast.show(BZValue.asString(BZJson.parse(response).get("msg")));
                break;
        }
    }

    /**
     * For the list request it ends load-more only while paging. For the three cart requests it
     * restores the stepper. The base class handler runs afterwards in every case.
     */
    @Override
    public void handleFailure(String response, int reqType, Object[] params) {
        switch (reqType) {
            case 0:
                if (!refreshing)
                    recyclerView.onLoadMoreFinished(null);
                break;
            case 4:
            case 41:
            case 42:
                // Rolls the stepper back to the count it showed before the failed change.
                ((AmountView) params[3]).setOldNum((Integer) params[2]);
                break;
        }
        super.handleFailure(response, reqType, params);
    }


    /**
     * Puts a rounded search box in the toolbar header, sized in raw pixels (450 by 60, text 28px).
     * It holds a centred hint text and a search icon on the left.
     */
    @Override
    protected void initToolbar() {
        RelativeLayout rl_search = new RelativeLayout(getContext());
        rl_search.setLayoutParams(new ViewGroup.LayoutParams(450, 60));
        rl_search.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setRoundBackground(rl_search, getColor(R.color.color_eeeeee), 60);
        TypefaceTextView txt = new TypefaceTextView(getContext());
        txt.setText("搜索商品");
        txt.setTextColor(getColor(R.color.color_333333));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        txt.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_search.addView(txt, params);
        AutoUtils.auto(txt);
        ImageView ig = new ImageView(getContext());
        ig.setImageResource(R.drawable.ic_search);
        rl_search.addView(ig, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) {{
            addRule(RelativeLayout.CENTER_VERTICAL);
        }});
        setHeaderView(rl_search);
        // Only the hint text gets the click listener, not the box or the icon.
        setOnClickListeners(this, txt);
    }

    /**
     * Reads s_showType from the arguments, which must be present because equals is called on the
     * value. A list opened from search ("search") closes to return to that page. Any other list
     * opens a new SearchFragment on top.
     */
    @Override
    public void onClick(View v) {

        Bundle bundle = getArguments();

        Object showType = bundle.get("s_showType");

        if (showType.equals("search")) {
            openSearch(true);
        } else {
            //设置加载搜索页面
            Fragment fragment = new SearchFragment();
            addFragment(fragment, false);
        }
    }

    /**
     * The list was opened from the search page (s_showType "search"), which stays under it, so
     * closing this page shows that search page again.
     */
    private void openSearch(boolean backToSearchPage) {
        if (backToSearchPage) {
            finish();
        } else {
            addFragment(new SearchFragment(), false);
        }
    }

    /**
     * Any item other than home toggles layoutMode between 11 and 10 and swaps in the matching
     * layout manager. The icon shows the mode the next tap will switch to. The adapter is then
     * told to rebind every row, so each row reads the new view type and inflates the matching
     * layout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            // 切换列表模式
            layoutMode = (layoutMode == 10 ? 11 : 10);
            if (layoutMode == 10) {
                final GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
                final BZBaseAdapter2<Map<String, Object>> adapter = ((BZBaseAdapter2<Map<String, Object>>) recyclerView.getAdapter());
                final int spanCount = layoutManager.getSpanCount();

                // Positions the adapter marks as special take both columns; every other row takes
                // one.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.isSpecialPosition(position) ? spanCount : 1;
                    }
                });

                recyclerView.setLayoutManager(layoutManager);

                menuItem.setIcon(R.drawable.ic_action_list_gray);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
                menuItem.setIcon(R.drawable.ic_action_grid_gray);
            }

            ((BZBaseAdapter2<Map<String, Object>>) recyclerView.getAdapter()).notifyDataSetChanged();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Uses the same reload rule as onResume and onHiddenChanged: becoming visible after the first
     * load reloads page 1 with the current sort.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (hasLoaded) {
                page = 1;
                refreshing = true;

                loadGoods();
            } else {
                hasLoaded = true;
            }
        }
    }

    /**
     * On the first hook, only the view's refresh is started, and its refresh listener is this
     * fragment. Every later resume reloads page 1 directly.
     */
    @Override
    public void onResume() {
        super.onResume();

        UltimateMaterialRecyclerView recyclerView = findView(R.id.ultimate_recycler_view);

        if (!hasLoaded) recyclerView.startRefresh();

        if (hasLoaded) {
            page = 1;
            refreshing = true;

            loadGoods();
        } else {
            hasLoaded = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            if (hasLoaded) {
                page = 1;
                refreshing = true;

                loadGoods();
            } else {
                hasLoaded = true;
            }
        }
    }

    /**
     * Adds one always-shown action item with id 1 and no title. onOptionsItemSelected treats any
     * non-home item as the layout toggle.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        menu.add(0, 1, 0, "")
                .setIcon(R.drawable.ic_launcher)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Resetting to 11 before setup makes the toggle at the end of this method land on the
        // grid.
        layoutMode = 11;
        super.onViewCreated(savedInstanceState);

        GridView gv = findView(R.id.gv);
        List<Map<String, Object>> headers = new ArrayList<>();

        {
            Map<String, Object> item = new HashMap<>();

            item.put("text", "推荐");
            // The recommended header is the starting sort, and its code also initialises sortType.
            item.put("sort_type", sortType = getDefaultSortType());

            headers.add(item);
        }

        {
            Map<String, Object> item = new HashMap<>();

            item.put("text", "新品");
            item.put("sort_type", getNewSortType());

            headers.add(item);
        }

        {
            // Price and sales carry the codes for both directions and a neutral icon. onItemClick
            // picks one code and one icon on each tap.
            Map<String, Object> item = new HashMap<>();

            item.put("text", "价格");
            item.put("sort_icon", getDrawable(R.drawable.sort_normal));
            item.put("sort_top", getPriceTopSortType());
            item.put("sort_below", getPriceBelowSortType());

            headers.add(item);
        }

        {
            Map<String, Object> item = new HashMap<>();

            item.put("text", "销量");
            item.put("sort_icon", getDrawable(R.drawable.sort_normal));
            item.put("sort_top", getSalesTopSortType());
            item.put("sort_below", getSalesBelowSortType());

            headers.add(item);
        }

        gv.setAdapter(new SortHeaderAdapter(getContext(), headers));
        gv.setOnItemClickListener(this);

        recyclerView = findView(R.id.ultimate_recycler_view);

        setText(R.id.tv_empty,"抱歉!没有找到相关产品");
        ((ImageView)findView(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
        recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
        recyclerView.removeCurrentItemDecoration();
        // Rows are bound by GoodsQuickBuyAdapter, and row taps go to onItemClick2.
        recyclerView.setAdapter(new GoodsQuickBuyAdapter(this.getContext()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnRefreshListener(this);

        // Subclasses can turn paging off by overriding isLoadMoreEnabled.
        if (isLoadMoreEnabled()) {
            recyclerView.setOnLoadMoreListener(this);
        }

        // Runs the layout toggle once through the toolbar's first menu item. Starting from 11, the
        // list opens as the two-column grid, unless that item is home.
        onOptionsItemSelected(getToolbar().getMenu().getItem(0));
    }

    /**
     * Handles taps on the sort header grid. Headers 2 (price) and 3 (sales) flip direction on
     * every tap. Headers 0 and 1 apply their fixed code and are ignored when already selected.
     * Every change restarts the list refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Map<String, Object> item = (Map<String, Object>) adapterView.getItemAtPosition(position);
        final SelectableAdapter<Map<String, Object>> adapter = (SelectableAdapter<Map<String, Object>>) adapterView.getAdapter();
        boolean isSortTop = false;

        switch (position) {
            case 2:
            case 3:
                // A first tap, or a tap after ascending, chooses the sort_top code. For example,
                // price sends "6", then "5", then "6" again, with the icon following each time.
                if (!item.containsKey("is_sort_top") || !((boolean) item.get("is_sort_top"))) {
                    isSortTop = true;
                }

                item.put("is_sort_top", isSortTop);
                item.put("sort_type", sortType = String.valueOf(isSortTop ? item.get("sort_top") : item.get("sort_below")));
                item.put("sort_icon", getDrawable(isSortTop ? R.drawable.sort_desc : R.drawable.sort_asc));

                adapter.setSelectedPosition(position);

                UltimateMaterialRecyclerView recyclerView = findView(R.id.ultimate_recycler_view);

                recyclerView.startRefresh();
                break;
            default:
                if (adapter.getSelectedPosition() != position) {
                    // Picking recommended or new resets the sales header to its neutral icon. Its
                    // next tap then starts again from the sort_top code.
                    Map<String, Object> salesItem = adapter.getItem(3);

                    salesItem.put("is_sort_top", false);
                    salesItem.put("sort_icon", getDrawable(R.drawable.sort_normal));

                    sortType = (String) item.get("sort_type");

                    adapter.setSelectedPosition(position);

                    recyclerView = findView(R.id.ultimate_recycler_view);

                    recyclerView.startRefresh();
                }
        }
    }

    /**
     * Opens GoodsDetailFrag with the tapped row's goods_id as s_goods_id.
     */
    @Override
    public void onItemClick2(Object obj, View view, int position, long itemId, int layoutId) {
        Map<String, Object> item = (Map<String, Object>) obj;

        Fragment fragment = new GoodsDetailFrag().buildExtrasBundle(
                new String[]{"s_goods_id"},
                new Object[]{item.get("goods_id")});

        addFragment(fragment, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_goods_list;
    }

    /**
     * Reloads from page 1 and serves as the refresh callback, so the reply replaces the rows.
     */
    @Override
    public void execute() {
        page = 1;
        refreshing = true;

        loadGoods();
    }

    /**
     * Requests the current page, which the last non-empty reply has already advanced, and the
     * result is appended.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        this.refreshing = false;
        loadGoods();
    }

    /**
     * The goods specification popup is created whatever the anchor is.
     */
    @Override
    protected PopupWindow createPopup(int anchor, Bundle extras, Object obj) {
        return new GoodsSpecificationPopup(this.getContext(), null);
    }

    /**
     * obj is cast to the goods map that the quick-add button hands to showPopup. The popup loads
     * that map and opens at the bottom of getAnchorView().
     */
    @Override
    protected void preparePopup(int anchor, PopupWindow popup, Bundle extras, Object obj) {
        GoodsSpecificationPopup popup2 = (GoodsSpecificationPopup) popup;

        popup2.loadGoods((Map<String, Object>) obj);
        popup2.showAtBottom(getAnchorView());
    }

    /**
     * Both requests use type 0, so their replies land in handleResponse's default branch.
     */
    protected void loadGoods() {
        Map<String, Object> extras = (Map<String, Object>) getExtras2(new String[]{"s_showType", "s_category_id", "s_params", "s_shopid"});

        // Search lists send the query from s_params as goods_name, and category lists send
        // s_category_id instead. Both send 10 per page, the page and sortType as goods_state. For
        // example, page 2 of a category sorted by sales with the below code sends page "2" and
        // goods_state "3".
        if (extras.get("s_showType").equals("search")) {
            BBCRequestParams params = new BBCRequestParams(
                    new String[]{"pre_page", "page", "goods_state", "goods_name"},
                    new String[]{"10", String.valueOf(page),
                            sortType,
                            BZValue.asString(extras.get("s_params"))
                    });

            sendRequestWithType(ApiUrls.shopAppPath("goods/search/list"), 0, params);
            return;
        }

        BBCRequestParams params = new BBCRequestParams(
                new String[]{"pre_page", "category_id", "page", "goods_state"},
                new String[]{"10", String.valueOf(extras.get("s_category_id")),
                        String.valueOf(page),
                        sortType
                });

        sendRequestWithType(ApiUrls.shopAppPath("goods/item/list"), 0, params);
    }


    /**
     * These codes are sent as goods_state: "1" recommended, "2" new, "5" and "6" for price, and
     * "3" and "4" for sales. Headers 2 and 3 use their top code on the first tap.
     */
    private String getNewSortType() {
        return "2";
    }


    private String getDefaultSortType() {
        return "1";
    }

    private String getPriceBelowSortType() {
        return "5";
    }

    private String getPriceTopSortType() {
        return "6";
    }

    private String getSalesBelowSortType() {
        return "3";
    }

    private String getSalesTopSortType() {
        return "4";
    }

    /**
     * Subclasses may override this. onViewCreated registers the load-more listener only when it
     * returns true.
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isOptionEnabled(int option) {
        return true;
    }

    /**
     * Binds the four sort headers, with SelectableAdapter tracking which one is selected.
     * onItemClick edits the header maps directly, so binding reads the text, sort_icon and
     * selection straight from them.
     */
    private class SortHeaderAdapter extends SelectableAdapter<Map<String, Object>> {

        SortHeaderAdapter(Context context, List<Map<String, Object>> items) {
            super(context);

            appendItems(items);
        }

        @Override
        protected void onViewCreated(Map<String, Object> item, ViewHolderApi vh) {
            LinearLayout llTitle = (LinearLayout) vh.getItemView();
            // Each header row is a fixed 86px high, and the title size is 26.
            llTitle.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
            vh.setTextSize2(R.id.ttv_title, 26);
            AutoUtils.auto(vh.findView(R.id.ttv_title));
            AutoUtils.auto(vh.findView(R.id.iv_icon));
        }

        @Override
        protected void bindViewWithSelection(Map<String, Object> item, ViewHolderApi vh, int position, boolean selected) {
            vh.setText4(R.id.ttv_title, item.get("text"));

            // Only price and sales have a sort_icon, so the icon is hidden for the other two.
            if (item.get("sort_icon") != null) {
                vh.setVisibility(R.id.iv_icon, View.VISIBLE);
                vh.setBackground(R.id.iv_icon, (Drawable) item.get("sort_icon"));
            } else {
                vh.setVisibility(R.id.iv_icon, View.GONE);
            }
            // The selected header's title uses the theme colour, and the others use the dark grey.
            if (selected) {
                vh.setTextColor2(R.id.ttv_title, getColor(R.color.color_theme));
            } else {
                vh.setTextColor2(R.id.ttv_title, getColor(R.color.color_333333));
            }
        }

        @Override
        protected int getLayoutId(int layoutId) {
            return R.layout.lay_head_text_img_item;
        }
    }

    /**
     * Binds goods rows in the layout chosen by layoutMode and wires each row's quick-buy control.
     */
    private class GoodsQuickBuyAdapter extends BZBaseAdapter2<Map<String, Object>> {

        GoodsQuickBuyAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getDefaultItemViewType(int position) {
            return layoutMode;
        }

        /**
         * The control shown depends on the shape of sku. When is_sync_erp is "1", sku is a list:
         * several entries get the quick-add button that opens the specification popup, and one
         * entry gets the stepper bound to that entry. Otherwise sku is a map whose "item" either
         * holds "noattr", giving a stepper bound to that map, or does not, giving the button.
         */
        @Override
        protected void convert2(final Map<String, Object> goods, BZViewHolder vh, final int position) {
            GoodsViewHelper.bindGoodsItem(getContext2(), goods, vh, position);
             // Shows real_price after a ¥ sign; for example, 12.5 becomes ¥12.5.
             TextHelper.setText(getContext2(), (TextView)vh.findView(R.id.tv_price), String.format("¥%s", goods.get("real_price")));
            // img
            vh.setImage(goods.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);

            // When sku is the empty string, both quick-add controls are hidden.
            if (!goods.get("sku").equals("")) {
                //判断是否为中台
                if (BZValue.asString(goods.get("is_sync_erp")).equals("1")) {
                    if (BZValue.toInt(((List) goods.get("sku")).size()) > 1) {//多规格
                        vh.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        vh.setVisibility(R.id.amoutview, View.GONE);
                        // The listener captures this row's goods map, so the popup opens for the
                        // row that was tapped.
                        vh.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a user token, the popup does not open.
                                if (isLoginMissing(getUserToken())) {
                                    BZToast.showWarning("请先登录");
                                    return;
                                }
                                showPopup(1, null, goods);
                            }
                        });
                    } else {//单规格
                        vh.setVisibility(R.id.iv_quick_add, View.GONE);
                        vh.setVisibility(R.id.amoutview, View.VISIBLE);
                        // cartItem is the sku map itself. Its cart_id and cart_num are read here
                        // and written back by handleResponse, so the stepper and the next request
                        // follow the cart.
                        final Map cartItem = (Map) ((List) goods.get("sku")).get(0);
                        AmountView amountView = (AmountView) vh.findView(R.id.amoutview);
                        amountView.setNum(BZValue.toInt(cartItem.get("cart_num")));
                        amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
                            @Override
                            public void onAmountChange(AmountView view, int oldValue, int newValue) {
                                if (isLoginMissing(getUserToken())) {
                                    BZToast.showWarning("请先登录");
                                    // When the user is not signed in, the stepper goes back to 0
                                    // and nothing is sent.
                                    view.setOldNum(0);
                                    return;
                                }
                                // Each request carries its own row, count, previous count and
                                // stepper, which its reply and failure read back.
                                // A count of 0 deletes the cart line. The cart_id is sent as a
                                // one-element JSON array, for example ["123"].
                                if (newValue == 0) {//删除
                                    String s = BZValue.asString(cartItem.get("cart_id"));
                                    List<String> data = new ArrayList<>();
                                    data.add(s);
                                    sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[]{"cart_id"}, new String[]{BZJson.toJson(data)}), 42, cartItem, newValue, oldValue, view);
                                    return;
                                }
                                // sku_id comes from the same first sku entry that cartItem refers
                                // to.
                                int skuId = BZValue.toInt(((Map<String, Object>) ((List<Object>) goods.get("sku")).get(0)).get("sku_id"));
                                // With no cart line yet (cart_id null, "0" or ""), the change is
                                // sent as cart/add with type 41. Otherwise the count is replaced
                                // through cart/updateNum with type 4. For example, a first tap
                                // from 0 to 1 adds the line, and 1 to 2 then updates it.
                                if (null == cartItem.get("cart_id") || cartItem.get("cart_id").equals("0") || cartItem.get("cart_id").equals("")) {
                                    sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.asString(skuId), String.valueOf(newValue), getUserToken()}), 41, cartItem, newValue, oldValue, view);
                                } else {
                                    sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(new String[]{"cart_id", "num",}, new String[]{BZValue.asString(cartItem.get("cart_id")), String.valueOf(newValue)}), 4, cartItem, newValue, oldValue, view);
                                }
                                // The shop and goods are reported for adds and updates only,
                                // because the delete path has already returned.
                                BehaviorReporter.reportGoodsInShop(String.valueOf((Object) goods.get("shop_id")), String.valueOf((Object) goods.get("goods_id")));
                            }
                        });
                    }
                } else {
                    // Goods not synced this way keep sku as a map, and its "item" decides between
                    // the popup and the stepper.
                    Map<String, Object> buyInfo = (Map<String, Object>) ((Map<String, Object>) goods.get("sku")).get("item");
                    if (buyInfo.get("noattr") == null) {
                        vh.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        vh.setVisibility(R.id.amoutview, View.GONE);
                        vh.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLoginMissing(getUserToken())) {
                                    BZToast.showWarning("请先登录");
                                    return;
                                }
                                showPopup(1, null, goods);
                            }
                        });
                    } else {
                        vh.setVisibility(R.id.iv_quick_add, View.GONE);
                        vh.setVisibility(R.id.amoutview, View.VISIBLE);
                        // The same cart flow as the single synced sku above, bound to the noattr
                        // map.
                        final Map<String, Object> cartItem = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) goods.get("sku")).get("item")).get("noattr");
                        AmountView amountView = (AmountView) vh.findView(R.id.amoutview);
                        amountView.setNum(BZValue.toInt(cartItem.get("cart_num")));
                        amountView.setOnAmountChangeListener(new AmountView.AmountChangeListener() {
                            @Override
                            public void onAmountChange(AmountView view, int oldValue, int newValue) {
                                if (isLoginMissing(getUserToken())) {
                                    BZToast.showWarning("请先登录");
                                    view.setOldNum(0);
                                    return;
                                }
                                if (newValue == 0) {//删除
                                    String s = BZValue.asString(cartItem.get("cart_id"));
                                    List<String> data = new ArrayList<>();
                                    data.add(s);
                                    sendRequest(ApiUrls.shopAppPath("cart/del"), 3, new BBCRequestParams(new String[]{"cart_id"}, new String[]{BZJson.toJson(data)}), 42, cartItem, newValue, oldValue, view);
                                    return;
                                }
                                if (null == cartItem.get("cart_id") || cartItem.get("cart_id").equals("0") || cartItem.get("cart_id").equals("")) {
                                    int skuId = BZValue.toInt(((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) goods.get("sku")).get("item")).get("noattr")).get("sku_id"));
                                    sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.asString(skuId), String.valueOf(newValue), getUserToken()}), 41, cartItem, newValue, oldValue, view);
                                } else {
                                    sendRequest(ApiUrls.shopAppPath("cart/updateNum"), 2, new BBCRequestParams(new String[]{"cart_id", "num",}, new String[]{BZValue.asString(cartItem.get("cart_id")), String.valueOf(newValue)}), 4, cartItem, newValue, oldValue, view);
                                }
                                BehaviorReporter.reportGoodsInShop(String.valueOf((Object) goods.get("shop_id")), String.valueOf((Object) goods.get("goods_id")));
                            }
                        });
                    }
                }
            } else {
                // An empty sku string gets neither control. Hiding both here keeps a recycled row
                // from showing another goods' control.
                vh.setVisibility(R.id.iv_quick_add, View.GONE);
                vh.setVisibility(R.id.amoutview, View.GONE);
            }
        }

        /**
         * Type 10 picks the grid row layout, and any other type, including 11, picks the list row
         * layout.
         */
        @Override
        protected int getItemLayoutId(int type) {
            return (type == 10 ? R.layout.lay_quick_buy_grid_content_item : R.layout.lay_quick_buy_list_content_item);
        }

    }
}
