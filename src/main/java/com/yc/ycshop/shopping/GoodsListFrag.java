/*
 * Shows a paged list of goods from either a search query or a category, with a header row of four
 * sort choices, a switch between grid and list layouts, pull-to-refresh, load-more and per-item
 * quick add-to-cart or a specification popup. Refresh and load-more set mIsRefush and call
 * reloadData, which sends request flag 0 with the current mPage and mSortType. onConnComplete then
 * replaces or appends the rows and advances mPage. Header clicks change mSortType and refresh the
 * list. Quick-add clicks send request flag 4, which onConnComplete answers with a toast and a cart
 * event.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsHolder;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for header-grid clicks, goods-row clicks, pull-to-refresh, the title
 * search box and load-more, so all list state stays in this fragment's fields.
 */
public class GoodsListFrag extends BZNetFrag implements AdapterView.OnItemClickListener, BZRecycleAdapter.OnItemClickListener, OnRefreshListener, View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Assigned in initEvent; onConnComplete and onOptionsItemSelected dereference it, so they rely
     * on initEvent having run first.
     */
    private UltimateMaterialRecyclerView recyclerView;

    /**
     * Used both as the layout mode and as the recycler view type, so GoodsListAdapter picks the
     * grid or list row layout from the same value.
     */
    private final int GRID_VIEW_TYPE = 10;
    private final int LIST_VIEW_TYPE = 11;

    /**
     * Reset to LIST_VIEW_TYPE in initEvent; the onOptionsItemSelected call at the end of initEvent
     * then toggles from that value.
     */
    private int mViewType = LIST_VIEW_TYPE;
    /**
     * Page number sent to the server: onRefresh sets it to 1 and each non-empty result adds one.
     * For example, refresh loads page 1 and leaves 2, so the next load-more asks for page 2.
     */
    protected int mPage = 0;
    /**
     * Sort code sent as goods_state, taken from the chosen header entry; starts as the
     * combined-sort code set in initEvent.
     */
    protected String mSortType;
    /**
     * True while the pending list request is a refresh, so its rows replace the adapter contents
     * instead of being appended.
     */
    private Boolean mIsRefush = false;

    /**
     * Flag 4 marks an add-to-cart response; every other flag is treated as a goods-list page.
     */
    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        if (flag == 4) {
            toast("加入购物车成功");
            // Posts an event keyed by the cart fragment's simple name, so a cart screen listening
            // on the bus can update.
            EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
        } else {
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.onRefreshComplete();
            BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
            // Expects the response's data field to be a JSON array of objects; each map becomes
            // one row.
            List<Map<String, Object>> mapList = (List<Map<String, Object>>) BZJson.toMap(result).get("data");
            if (BZUtils.isCollectionEmpty(mapList)) {
                // An empty refresh result clears the stale rows; an empty load-more keeps them.
                if (mIsRefush) {
                    adapter.insertAll(new ArrayList<Map<String, Object>>(), true);
                }
                // An empty page then goes through the error path, so on load-more the recycler
                // gets a load-more error and the list stops growing.
                onConnError(result, flag, tag);
            } else {
                adapter.insertAll(mapList, mIsRefush);
                // Only a non-empty page advances the counter, so a failed or empty load-more
                // retries the same page next time.
                mPage++;
            }
        }
    }

    /**
     * For list requests (flag 0) only a load-more failure is reported to the recycler; a refresh
     * failure leaves the view as is. Other flags use the base handling.
     */
    @Override
    public void onConnError(String result, int flag, Object... tag) {
        if (flag == 0) {
            if (!mIsRefush) {
                recyclerView.onLoadMoreError(null);
            }
        } else {
            super.onConnError(result, flag, tag);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_goods_list;
    }

    @Override
    protected void initView() {
        // Builds a rounded search-box look-alike for the title bar: centred hint text with a
        // search icon on the left, sized in raw pixels.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(450, 60));
        relativeLayout.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setCornerRadius(relativeLayout, getColor(R.color.color_eeeeee), 60);

        TextView tv = new TypefaceTextView(getContext());
        tv.setText("搜索商品");
        tv.setTextColor(getColor(R.color.color_333333));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(tv, layoutParams);
        // Only the text view is passed to AutoUtils, so its pixel text size is scaled to the
        // screen while the container and icon keep their fixed sizes.
        AutoUtils.auto(tv);

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.ic_search);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(iv, layoutParams);

        setCustomFlexTitle(relativeLayout);

        // Only the hint text gets this fragment as click listener, so onClick always means opening
        // search.
        setOnClick(this, tv);
    }


    @Override
    public void onClick(View v) {
        replaceFragment(new SearchFragment(), false);
    }

    /**
     * Any item other than home flips between grid and list, swaps the layout manager and updates
     * the icon; home goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            mViewType = mViewType == GRID_VIEW_TYPE ? LIST_VIEW_TYPE : GRID_VIEW_TYPE;
            if (mViewType == GRID_VIEW_TYPE) {
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                final BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
                final int spanCount = manager.getSpanCount();
                // In grid mode header and footer rows span both columns (spanCount is 2), while
                // goods rows take one column each.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.isHeaderOfFooter(position) ? spanCount : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
                menuItem.setIcon(R.drawable.ic_action_grid);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                menuItem.setIcon(R.drawable.ic_action_list);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Subclasses can return false so that initEvent never attaches the load-more listener and only
     * page refreshes happen.
     */
    protected boolean needLoadMore() {
        return true;
    }

    /**
     * Asks the recycler view for a background refresh on every resume, including the first one
     * after initEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Set before the base initEvent and before the toggle at the end of this method, so the
        // toggle always starts from list mode.
        mViewType = LIST_VIEW_TYPE;
        super.initEvent(savedInstanceState);

        GridView gridView = (GridView) findViewById(R.id.gv);
        ArrayList<Map<String, String>> mapArrayList = new ArrayList<>();


        // Header entries are kept in this order and onItemClick depends on it: positions 0 and 1
        // have a single sort_type, while positions 2 (sales) and 3 (price) carry sort_top and
        // sort_below codes plus an arrow icon.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("text", "综合");
        // The combined-sort entry also sets the initial mSortType, so the first load uses it.
        hashMap.put("sort_type", mSortType = getSortSynthesizeName());
        mapArrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("text", "新品");
        hashMap.put("sort_type", getSortNewName());
        mapArrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("text", "销量");
        hashMap.put("sort_icon", getString(R.string.text_ic_sorting_below));
        hashMap.put("sort_top", getSortSaleAscName());
        hashMap.put("sort_below", getSortSaleDescName());
        mapArrayList.add(hashMap);

        hashMap = new HashMap<>();
        hashMap.put("text", "价格");
        hashMap.put("sort_icon", getString(R.string.text_ic_sorting_top));
        hashMap.put("sort_top", getSortPriceAscName());
        hashMap.put("sort_below", getSortPriceDescName());
        mapArrayList.add(hashMap);


        // The header grid uses this fragment as its click listener, which runs onItemClick.
        GoodsHeaderAdapter goodsHeaderAdapter = new GoodsHeaderAdapter(getContext(), mapArrayList);
        gridView.setAdapter(goodsHeaderAdapter);
        gridView.setOnItemClickListener(this);


        recyclerView = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
        setText(R.id.tv_empty, "抱歉!没有找到相关产品");
        ((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
        recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
        // The empty view text and image are set here; the recycler is given a fresh
        // GoodsListAdapter that onConnComplete fills.
        recyclerView.removeCurrentItemDecoration();
        recyclerView.setAdapter(new GoodsListAdapter(getContext()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnRefreshListener(this);
        if (needLoadMore()) {
            recyclerView.setOnLoadMoreListener(this);
        }
        // Passes the first flexible-bar menu item through the toggle so a layout manager is
        // installed; this needs the options menu to exist already.
        onOptionsItemSelected(getFlexibleBar().getMenu().getItem(0));
    }

    /**
     * Sort codes stored in the header entries and sent as goods_state; sales and price each have
     * an ascending and a descending code.
     */
    private String getSortPriceDescName() {
        return "5";
    }

    private String getSortPriceAscName() {
        return "6";
    }

    private String getSortSaleDescName() {
        return "3";
    }

    private String getSortSaleAscName() {
        return "4";
    }

    private String getSortNewName() {
        return "2";
    }

    private String getSortSynthesizeName() {
        return "1";
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds one always-visible action item with id 1 and an empty title; onOptionsItemSelected
        // treats it as the layout toggle.
        menu.add(0, 1, 0, "").setIcon(R.drawable.ic_app).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Header click handler. The entries were built as Map<String, String>, but erased generics let
     * a Boolean is_sort_top be stored in them here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
        SingleChooseAdapter adapter = (SingleChooseAdapter) parent.getAdapter();
        // Sales and price flip direction on every tap, including repeat taps on the chosen entry,
        // so they always refresh the list.
        if (position == 3 || position == 2) {
            // A missing or false is_sort_top becomes true. For price, the first tap sends code 6
            // with the up arrow, the second sends 5 with the down arrow, and so on.
            boolean mIsSortTop = !map.containsKey("is_sort_top") || !(boolean) map.get("is_sort_top");
            map.put("is_sort_top", mIsSortTop);
            map.put("sort_type", mSortType = String.valueOf(map.get(mIsSortTop ? "sort_top" : "sort_below")));
            map.put("sort_icon", getString(mIsSortTop ? R.string.text_ic_sorting_top : R.string.text_ic_sorting_below));
            adapter.chooseItem(position);
            ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
        } else {
            // Combined and new only act when a different entry is chosen; tapping the current one
            // does nothing.
            if (adapter.getCurrentChooseItemPosition() != position) {
                // Only the price entry (index 3) is reset, to descending state with the up-arrow
                // icon, so its next tap starts ascending again.
                Map<String, Object> map2 = (Map<String, Object>) adapter.getItem(3);
                map2.put("is_sort_top", false);
                map2.put("sort_icon", getString(R.string.text_ic_sorting_top));
                mSortType = (String) map.get("sort_type");
                adapter.chooseItem(position);
                ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
            }
        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        // Returns true for every flag, so both list pages and add-to-cart requests show progress.
        return true;
    }

    @Override
    public void onRecycleItemClickListener(Object o, View view, int position, long id, int type) {
        // Opens the goods detail page with the row's goods_id passed as the s_goods_id argument.
        replaceFragment(new GoodsFrag().setArgument(new String[]{"s_goods_id"}, new Object[]{((Map) o).get("goods_id")}), true);
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1; mIsRefush makes onConnComplete replace the rows.
        mPage = 1;
        mIsRefush = true;
        reloadData();

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Keeps mPage as onConnComplete last left it, so the next page is requested.
        mIsRefush = false;
        reloadData();


    }

    /**
     * Header grid adapter showing each entry's label and sort arrow; the chosen entry is drawn in
     * the theme colour and the others in dark grey.
     */
    private class GoodsHeaderAdapter extends SingleChooseAdapter<Map<String, String>> {
        GoodsHeaderAdapter(Context context, List<Map<String, String>> list) {
            super(context);
            addAllData(list);
        }

        @Override
        protected void onCreateViewHolder(Map<String, String> stringStringMap, Holder holder) {
            LinearLayout linearLayout = (LinearLayout) holder.getContentView();
            // Cells are a fixed 86 px tall and horizontal; AutoUtils scales the 26 and 15 px text
            // sizes for the screen.
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            holder.setTextSize(android.R.id.text1, 26);
            holder.setTextSize(android.R.id.text2, 15);

            holder.setPadding(android.R.id.text2, 10, 0, 0, 0);

            AutoUtils.auto(holder.getView(android.R.id.text1));
            AutoUtils.auto(holder.getView(android.R.id.text2));
        }

        @Override
        protected void onBindViewHolder(Map<String, String> map, Holder holder, int position, boolean isChoose) {
            holder.setText(android.R.id.text1, map.get("text"));
            holder.setText(android.R.id.text2, map.get("sort_icon"));
            if (isChoose) {
                holder.setTextColor(android.R.id.text1, GoodsListFrag.this.getColor(R.color.color_theme));
                holder.setTextColor(android.R.id.text2, GoodsListFrag.this.getColor(R.color.color_theme));
            } else {
                holder.setTextColor(android.R.id.text1, GoodsListFrag.this.getColor(R.color.color_333333));
                holder.setTextColor(android.R.id.text2, GoodsListFrag.this.getColor(R.color.color_333333));
            }
        }

        @Override
        protected int getItemViewResource(int i) {
            return R.layout.lay_two_text_item;
        }
    }

    /**
     * Goods-row adapter whose view type, and so its row layout, comes from the fragment's current
     * mViewType.
     */
    private class GoodsListAdapter extends BZRecycleAdapter<Map<String, Object>> {

        GoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return viewType == GRID_VIEW_TYPE ? R.layout.lay_goods_list_grid_content_item : R.layout.lay_goods_list_list_content_item;
        }

        @Override
        protected int getViewType(int position) {
            // Returns the same type for every position, so after a layout toggle every row is
            // built with the new layout.
            return mViewType;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> map, final BZRecycleHolder holder, int position) {
            GoodsHolder.bindHolder(getContext(), map, holder, position);
            // Price is shown as the real_price value after a yuan sign.
            UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.tv_price), String.format("¥%s", map.get("real_price")));
            holder.setImageViewByAddress(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);

            String desc = (String) map.get("goods_description");
            // The description line is hidden when goods_description is empty, so list rows without
            // one lose that line.
            if (!BZUtils.isEmpty(desc)) {
                holder.setVisibility(R.id.tv_describe, View.VISIBLE);
                holder.setText(R.id.tv_describe, desc);
            } else {
                holder.setVisibility(R.id.tv_describe, View.GONE);
            }
            holder.setVisibility(R.id.shopinfo, View.VISIBLE);
            holder.setText(R.id.shop_name, map.get("shop_name"));
            // Tapping the shop row opens ShoppingAct, which hosts ShopIndexFrag for this row's
            // shop_id.
            holder.getView(R.id.shopinfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsListFrag.this.startActivity(ShoppingAct.class
                            , new String[]{"what_ultimate_key", "ultimate_jump_class", "s_shop_id"},
                            new Object[]{"key_ultimate_frag_jump", ShopIndexFrag.class, map.get("shop_id")}, false);
                }
            });
            // Two sku shapes: with is_sync_erp equal to "1", sku is a list and quick add needs
            // exactly one entry; otherwise sku is a map whose item.noattr entry gives the single
            // sku.
            if (BZValue.stringValue(map.get("is_sync_erp")).equals("1")) {
                final int mSkuid = BZValue.intValue(((List)map.get("sku")).size());
                if (mSkuid == 1) {
                    final int mErpSkuid = BZValue.intValue(((Map) ((List) map.get("sku")).get(0)).get("sku_id"));
                    holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds one unit of the chosen sku to the cart with flag 4, so
                            // onConnComplete shows the toast and posts the cart event; the add is
                            // also reported to MonitorFactory.
                            GoodsListFrag.this.openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.stringValue(mErpSkuid), "1", GoodsListFrag.this.getUserToken()}), 4, holder);
                            MonitorFactory.addCart(String.valueOf(map.get("shop_id")),String.valueOf(map.get("goods_id")));
                        }
                    });
                    // Whatever the stock value, quick add is shown and the specification button
                    // and num_null stay hidden.
                    if(BZValue.intValue(map.get("stock"))<=0){
                        holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                        holder.setVisibility(R.id.num_null,View.GONE);
                    }else {
                        holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                        holder.setVisibility(R.id.num_null,View.GONE);
                    }
                } else {
                    // Goods with several skus show the specification button instead, which opens
                    // the popup for this row's map.
                    holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
                    holder.setVisibility(R.id.iv_quick_add, View.GONE);
                    holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsListFrag.this.showPopupWindow(1, null, map);
                        }
                    });
                }
            } else {
                // Quick add is used only when sku is non-empty and item.noattr exists; its sku_id
                // becomes the cart sku.
                if (!BZUtils.isEmpty(map.get("sku"))&&((Map)((Map)map.get("sku")).get("item")).get("noattr")!=null) {
                    final int mErpSkuid = BZValue.intValue(((Map) ((Map)((Map) map.get("sku")).get("item")).get("noattr")).get("sku_id"));
                    holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsListFrag.this.openUrl(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(new String[]{"sku_id", "num"}, new String[]{BZValue.stringValue(mErpSkuid), "1", GoodsListFrag.this.getUserToken()}), 4, holder);
                            MonitorFactory.addCart(String.valueOf(map.get("shop_id")),String.valueOf(map.get("goods_id")));
                        }
                    });
                    if(BZValue.intValue(map.get("stock"))<=0){
                        holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                        holder.setVisibility(R.id.num_null,View.GONE);
                    }else {
                        holder.setVisibility(R.id.iv_quick_add, View.VISIBLE);
                        holder.setVisibility(R.id.iv_quick_specification, View.GONE);
                        holder.setVisibility(R.id.num_null,View.GONE);
                    }
                } else {
                    // Without a noattr sku the row falls back to the specification popup.
                    holder.setVisibility(R.id.iv_quick_specification, View.VISIBLE);
                    holder.setVisibility(R.id.iv_quick_add, View.GONE);
                    holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsListFrag.this.showPopupWindow(1, null, map);
                        }
                    });
                }
            }

            // Set again on every bind whatever the branch, so a recycled holder's specification
            // button always opens the popup for the row it now shows.
            holder.setOnClickListener(R.id.iv_quick_specification, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsListFrag.this.showPopupWindow(1, null, map);
                }
            });

        }
    }

    /**
     * Popup id 1 from the rows always gets a goods specification popup.
     */
    @Override
    protected PopupWindow onCreatePopup(int id, Bundle bundle, Object object) {
        return new GoodsSpecificationPopup(getContext(), null);
    }

    /**
     * The row map passed to showPopupWindow arrives as object, is loaded into the popup, and the
     * popup is shown at the bottom of the root view.
     */
    @Override
    protected void onPreparePopup(int id, PopupWindow popupWindow, Bundle bundle, Object object) {
        ((GoodsSpecificationPopup) popupWindow).loadGoods((Map<String, Object>) object);
        ((GoodsSpecificationPopup) popupWindow).showAtBottom(getRootView());
    }

    /**
     * Chooses the endpoint from the s_showType argument and requests 10 items of page mPage sorted
     * by mSortType, always with flag 0.
     */
    protected void reloadData() {
        Map<String, Object> argument = getArgument(new String[]{"s_showType", "s_category_id", "s_params","s_shopid"});
        if (argument.get("s_showType").equals("search")) {
            // In search mode the s_params argument is sent as goods_name.
            openUrl(ApiUrls.shopAppPath("goods/search/list"), 0, new BBCRequestParams(new String[]{"pre_page", "page", "goods_state", "goods_name"}, new String[]{"10", String.valueOf(mPage), mSortType, BZValue.stringValue(argument.get("s_params"))}));
        } else {
            // Otherwise the list is filtered by the s_category_id argument.
            openUrl(ApiUrls.shopAppPath("goods/item/list"), 0, new BBCRequestParams(new String[]{"pre_page", "category_id", "page", "goods_state"}, new String[]{"10", String.valueOf(argument.get("s_category_id")), String.valueOf(mPage), mSortType}));
        }
    }
}
