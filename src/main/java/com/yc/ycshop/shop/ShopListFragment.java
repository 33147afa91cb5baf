/*
 * Lists shops page by page in a pull-to-refresh recycler, with a two-entry sort bar above it and a
 * search box in the toolbar. Each row shows shop figures and up to three of the shop's goods. A
 * refresh (execute) resets page to 1 and sets refreshing, while load-more keeps page and clears
 * refreshing; both then call loadShops. The response lands in handleResponse, which passes the
 * data list and the refreshing flag to the adapter and advances page. An empty list is routed to
 * handleFailure instead. The sort bar writes sortType and the menu item toggles layoutMode, and
 * the request and both adapters read these fields.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BaseRequestFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopListFragment extends BaseRequestFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, UltimateRecyclerView.OnLoadMoreListener,
        Callback, BZBaseAdapter2.OnItemClickListener {

    /**
     * These two values double as view types, because both adapters return layoutMode from
     * getDefaultItemViewType.
     */
    private final int gridMode = 10;

    private final int listMode = 11;

    /**
     * Reset to listMode in onViewCreated. The manual onOptionsItemSelected call made there then
     * flips it to gridMode.
     */
    private int layoutMode = listMode;

    private UltimateMaterialRecyclerView ultimateRecyclerView;
    /**
     * Sent with every shop request. It is replaced whenever a sort bar entry is chosen.
     */
    private String sortType = "click_desc";

    /**
     * Next page to request. execute sets it to 1, and it is incremented only after a non-empty
     * page arrives.
     */
    private int page = 0;

    /**
     * Passed to setData with each page. handleFailure also reads it to decide between clearing the
     * list and ending load-more.
     */
    private Boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_goods_list;
    }

    @Override
    public void execute() {
        this.page = 1;
        refreshing = true;
        loadShops();
    }

    @Override
    public void loadMore(int lastPosition, int currentSize) {
        // page is left as the last successful response advanced it, so the following page is
        // fetched.
        refreshing = false;
        loadShops();
    }

    @Override
    public void handleResponse(String result, int type, Object... params) {
        // Type 4 shows a toast and posts an event addressed to ShoppingCartFrag's simple name.
        // Every other type goes to default, including the shop list request, which is sent as type
        // 0.
        switch (type) {
            case 4:
                toast("加入购物车成功");
                EventBus.getDefault().post(
                        BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            default:
                // The refresh indicator is stopped before parsing, so it ends whether or not data
                // came back.
                ultimateRecyclerView.setBackgroundColor(Color.WHITE);
                ultimateRecyclerView.stopRefreshing();
                BZBaseAdapter2 shopListAdapter = (BZBaseAdapter2) ultimateRecyclerView.getAdapter();
                Map<String, Object> map = BZJson.toMap(result);
                List<Map<String, Object>> relust = (List<Map<String, Object>>) map.get("data");
                // An empty data list is passed to handleFailure with the same type. For type 0
                // that clears the rows on a refresh, or finishes load-more otherwise.
                if (BZUtils.isEmpty((Object) relust)) {
                    handleFailure(result, type, params);
                } else {
                    shopListAdapter.setData(relust, refreshing);
                    // page advances only here, so a page that came back empty is requested again
                    // on the next load-more.
                    page++;
                }

                break;
        }
    }

    @Override
    public void handleFailure(String result, final int type, final Object... params) {
        switch (type) {
            case 0:
                if (refreshing) {
                    ShopListAdapter shopListAdapter = (ShopListAdapter) ultimateRecyclerView.getAdapter();
                    List<Map<String, Object>> listData = shopListAdapter.getData();
                    // The adapter's own list is cleared in place and then the adapter is notified.
                    listData.clear();
                    shopListAdapter.notifyDataSetChanged();
                } else {
                    ultimateRecyclerView.onLoadMoreFinished((String) null);
                }
                break;
            default:
                super.handleFailure(result, type, params);
                break;
        }
    }

    @Override
    public boolean shouldShowDialog(int loadType) {
        // Every request type asks for a dialog.
        return true;
    }

    @Override
    protected void initToolbar() {
        // Builds a rounded grey search box and sets it as the toolbar title. Sizes are raw pixels:
        // 450 by 70 with 32 left padding and 28 px text, and AutoUtils.auto is applied to the hint
        // view.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(450, 70));
        relativeLayout.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setRoundBackground(relativeLayout, getResColor(R.color.color_eeeeee), 60.0F);
        TextView tvSearchHint = new TypefaceTextView(getContext());
        tvSearchHint.setText("搜索店铺");
        tvSearchHint.setTextColor(getResColor(R.color.color_333333));
        tvSearchHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.0F);
        tvSearchHint.setGravity(Gravity.CENTER);
        tvSearchHint.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 13 is RelativeLayout.CENTER_IN_PARENT; -1 in the params above is MATCH_PARENT.
        layoutParams.addRule(13);
        relativeLayout.addView(tvSearchHint, layoutParams);
        com.zhy.autolayout.utils.AutoUtils.auto(tvSearchHint);

        ImageView ivSearchRight = new ImageView(getContext());
        ivSearchRight.setImageResource(R.drawable.ic_search);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -1);
        // 15 is RelativeLayout.CENTER_VERTICAL; -2 in the params above is WRAP_CONTENT.
        layoutParams2.addRule(15);
        relativeLayout.addView(ivSearchRight, layoutParams2);
        setTitleView(relativeLayout);
        setOnClickListeners(ShopListFragment.this, tvSearchHint);
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever the view, opens SearchFragment with i_position set to 1.
        switch (v.getId()) {
            default:
                startFragment(new SearchFragment().putArguments(new String[]{"i_position"}, new Object[]{1}), false);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Set here so that the toggle call at the end of this method switches to grid mode.
        layoutMode = listMode;
        super.onViewCreated(savedInstanceState);
        GridView gv = (GridView) findView(R.id.gv);
        gv.setNumColumns(2);
        // Sort bar entries, in an order that matters because onItemClick switches on the position.
        // Position 0 carries a fixed sort_type. Position 1 carries an icon plus sort_top and
        // sort_below values, and taps toggle between those two.
        final List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> itemData = new HashMap<>();
        itemData.put("text", "综合排序");
        itemData.put("sort_type", "reviews_desc");
        dataList.add(itemData);
        itemData = new HashMap<>();
        itemData.put("text", "销量优先");
        itemData.put("sort_icon", getResDrawable(R.drawable.sort_normal));
        itemData.put("sort_top", "sales_asc");// 销量优先升序
        itemData.put("sort_below", "sales_desc");// 销量优先降序排列
        dataList.add(itemData);
        gv.setAdapter(new SortAdapter(getContext(), dataList));
        gv.setOnItemClickListener(this);

        ultimateRecyclerView = (UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view);
        setViewText(R.id.tv_empty, "抱歉!没有找到相关店铺");
        ((ImageView) findView(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);

        ultimateRecyclerView.setRecylerViewBackgroundColor(getResColor(R.color.color_fafafa));
        ultimateRecyclerView.removeCurrentItemDecoration();
        ultimateRecyclerView.setAdapter(new ShopListAdapter(getContext()));
        ultimateRecyclerView.setOnItemClickListener(this);
        ultimateRecyclerView.setOnRefreshListener(this);
        ultimateRecyclerView.setOnLoadMoreListener(this);
        // Calls the menu handler by hand with the first toolbar item, which installs the first
        // layout manager. That item is hidden and layoutMode goes from 11 to 10. The toolbar menu
        // must already hold an item at this point.
        onOptionsItemSelected(getToolbar().getMenu().getItem(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        UltimateMaterialRecyclerView ultimateRecyclerView = (UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view);
        // Every resume triggers a refresh of the list.
        ultimateRecyclerView.startRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, 1, Menu.NONE, "").setIcon(R.drawable.ic_launcher)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whichever item is selected is hidden, home included, before it is handled.
        item.setVisible(false);
        switch (item.getItemId()) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            default:
                // Flips the mode: 11 becomes 10 and 10 becomes 11.
                layoutMode = layoutMode == gridMode ? listMode : gridMode;
                if (layoutMode == gridMode) {
                    // With a span count of 1, spanCount below is 1, so special and ordinary
                    // positions both get span 1. Grid mode therefore still shows one item per row.
                    GridLayoutManager shopListGridLayoutManager = new GridLayoutManager(getContext(), 1);
                    final BZBaseAdapter2 adapter = (BZBaseAdapter2) ultimateRecyclerView.getAdapter();
                    final int spanCount = shopListGridLayoutManager.getSpanCount();
                    shopListGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // special positions take the whole row
                            return adapter.isSpecialPosition(position) ? spanCount : 1;
                        }
                    });
                    ultimateRecyclerView.setLayoutManager(shopListGridLayoutManager);
                    // The icon is changed to match the mode just installed.
                    item.setIcon(R.drawable.ic_action_grid);
                } else {
                    ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    item.setIcon(R.drawable.ic_action_list);
                }
                break;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
        SelectableAdapter listAdapter = (SelectableAdapter) parent.getAdapter();
        switch (position) {
            // Each tap toggles direction. If is_sort_top is absent or false it becomes true and
            // sortType takes sort_top; if it is true it becomes false and sortType takes
            // sort_below. For example, taps give sales_asc, then sales_desc, then sales_asc.
            case 1:
                boolean isSortTop = true;
                if (data.containsKey("is_sort_top") && (Boolean) data.get("is_sort_top")) {
                    isSortTop = false;
                }
                data.put("is_sort_top", isSortTop);
                sortType = String.valueOf(data.get(isSortTop ? "sort_top" : "sort_below"));
                data.put("sort_type", sortType);
                data.put("sort_icon", getResDrawable(isSortTop ? R.drawable.sort_desc : R.drawable.sort_asc));
                // A refresh starts even when this entry was already selected, since every tap
                // changes the direction.
                listAdapter.setSelectedPosition(position);
                UltimateMaterialRecyclerView ultimateRecyclerView = (UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view);
                ultimateRecyclerView.startRefresh();
                break;
            default:
                // Tapping the entry already selected does nothing. Switching away resets position
                // 1 to its normal icon with is_sort_top false, so the next tap on it starts again
                // from sort_top.
                if (listAdapter.getSelectedPosition() != position) {
                    Map<String, Object> data1 = (Map<String, Object>) listAdapter.getItem(1);
                    data1.put("is_sort_top", false);
                    data1.put("sort_icon", getResDrawable(R.drawable.sort_normal));
                    sortType = (String) data.get("sort_type");
                    listAdapter.setSelectedPosition(position);
                    UltimateMaterialRecyclerView ultimateRecyclerView2 = (UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view);
                    ultimateRecyclerView2.startRefresh();
                }
                break;
        }
    }

    @Override
    public void onItemClick2(Object data, View view, int position, long id, int viewType) {
        // Opens GoodsDetailFrag, passing the tapped row's goods_id as s_goods_id.
        startFragment(new GoodsDetailFrag().putArguments(new String[]{"s_goods_id"}, new Object[]{((Map<String, Object>) data).get("goods_id")}), true);
    }

    /**
     * 获取店铺列表
     */
    protected void loadShops() {
        // s_params from the fragment arguments is sent as shop_name. String.valueOf turns a
        // missing value into the text "null".
        Map<String, Object> map = getArgumentValues(new String[]{"s_params"});
        // Type 0 is the case that handleFailure matches. sortType is sent as shop_state, and the
        // page size is fixed at 10 under pre_page.
        sendRequestWithType(ApiUrls.shopAppPath("shop/street/list"), 0, new BBCRequestParams(
                new String[]{"shop_name", "shop_state", "page", "pre_page"},
                new String[]{String.valueOf(map.get("s_params")), sortType,
                        String.valueOf(page), "10"}));
    }

    private class SortAdapter extends SelectableAdapter<Map<String, Object>> {

        SortAdapter(Context context, List<Map<String, Object>> data) {
            super(context);
            appendItems(data);
        }

        @Override
        protected int getLayoutId(int itemViewType) {
            return R.layout.lay_head_text_img_item;
        }

        @Override
        protected void onViewCreated(Map<String, Object> itemData, ViewHolderApi holder) {
            LinearLayout ll = (LinearLayout) holder.getItemView();
            // Each row is a raw 86 px high, and AutoUtils is applied to both the title and the
            // icon.
            ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
            holder.setTextSize2(R.id.ttv_title, 26.0F);
            com.zhy.autolayout.utils.AutoUtils.auto(holder.findView(R.id.ttv_title));
            com.zhy.autolayout.utils.AutoUtils.auto(holder.findView(R.id.iv_icon));
        }

        @Override
        protected void bindViewWithSelection(Map<String, Object> itemData, ViewHolderApi holder, int position, boolean isSelected) {
            holder.setText4(R.id.ttv_title, itemData.get("text"));
            // Only entries that carry sort_icon show the icon, so position 0 never shows one.
            if (itemData.get("sort_icon") != null) {
                holder.setVisibility(R.id.iv_icon, View.VISIBLE);
                holder.setBackground(R.id.iv_icon, (Drawable) itemData.get("sort_icon"));
            } else {
                holder.setVisibility(R.id.iv_icon, View.GONE);
            }
            // The selected entry takes the theme color; the others take the default text color.
            if (isSelected) {
                holder.setTextColor2(R.id.ttv_title, ShopListFragment.this.getResColor(R.color.color_theme));
            } else {
                holder.setTextColor2(R.id.ttv_title, ShopListFragment.this.getResColor(R.color.color_333333));
            }
        }
    }

    private class ShopListAdapter extends BZBaseAdapter2<Map<String, Object>> {

        ShopListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_goods_list_shoplist_content_item;
        }

        @Override
        protected int getDefaultItemViewType(int position) {
            // Every row's view type is the fragment's current layoutMode, 10 or 11, and both
            // values map to the same layout.
            return layoutMode;
        }

        @Override
        protected void convert2(final Map<String, Object> itemData, BZViewHolder holder, int position) {
            holder.setText4(R.id.shop_name, itemData.get("shop_name"));
            holder.setText4(R.id.shop_info, itemData.get("shop_info"));
            holder.setText4(R.id.tv_all_goods, itemData.get("goods_count"));
            holder.setText4(R.id.tv_goods_volume, itemData.get("sales_volume"));
            holder.setText4(R.id.tv_attention_count, itemData.get("attention_count"));
            holder.setText4(R.id.shop_num, String.format("销量%s 共%s件商品",itemData.get("sales_volume"),itemData.get("goods_count")));
            holder.setImage(itemData.get("avatar"),R.id.shop_img, BZImageLoader.LoadType.HTTP);

            // Tapping the shop block opens ShopIndexFragment with this row's shop_id.
            holder.findView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopListFragment.this.startFragment(new ShopIndexFragment().putArguments(new String[]{"s_shop_id"}, new Object[]{itemData.get("shop_id")}),true);
                }
            });

            RecyclerView shoplist = (RecyclerView) holder.findView(R.id.shoplist);
            // A new 3-column grid and a new adapter are made on every bind, so the nested goods
            // never carry over from a recycled row.
            shoplist.setLayoutManager(new GridLayoutManager(this.getContext2(),3));
            shoplist.setAdapter(new StoreItemAdapter(this.getContext2()));
            StoreItemAdapter goodsItemAdapter = (StoreItemAdapter) shoplist.getAdapter();
            // goodslist is expected to be a list of maps, one per goods item.
            goodsItemAdapter.addData((List<Map<String, Object>>) itemData.get("goodslist"));
        }
    }

    /**
     * 店铺中部份商品列表
     */
    private class StoreItemAdapter extends BZBaseAdapter2<Map<String, Object>> {

        StoreItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_goods_list_shoplist_content_item_shopitem;
        }

        @Override
        public int getItemCount() {
            // Caps the nested grid at one row of three. Counts from 0 to 2 pass through unchanged,
            // and any count of 3 or more reports 3.
            if (super.getItemCount() > 2) {
                return 3;
            }
            return super.getItemCount();
        }

        @Override
        protected int getDefaultItemViewType(int position) {
            return layoutMode;
        }

        @Override
        protected void convert2(final Map<String, Object> itemData, BZViewHolder holder, int position) {
            //商品加载图片设置
            BZImageLoader.getInstance().display(itemData.get("image"), (ImageView) holder.findView(R.id.shopitemlist_img), BZImageLoader.LoadType.HTTP);
            // A tap opens goods detail through ShoppingAct, naming GoodsDetailFrag as the fragment
            // to jump to and passing goods_id.
            holder.findView(R.id.shopitemlist_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     ShopListFragment.this.startActivityWithExtras(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"},
                            new Object[]{"key_ultimate_frag_jump", GoodsDetailFrag.class, itemData.get("goods_id")}, false);
                }
            });
        }
    }

    @Override
    protected PopupWindow createPopup(int menuId, Bundle menuExtra, Object json) {
        PopupWindow popupWindow = null;
        switch (menuId) {
            default:
                // Every menu id builds a GoodsSpecificationPopup with a null second argument.
                popupWindow = new GoodsSpecificationPopup(getContext(), null);
                break;
        }
        return popupWindow;
    }

    @Override
    protected void bindPopup(int menuId, PopupWindow popup, Bundle menuExtra, Object json) {
        switch (menuId) {
            default:
                // json is treated as the goods map. The popup is loaded with it first and then
                // shown at the bottom of the content view.
                GoodsSpecificationPopup specificationPopup = (GoodsSpecificationPopup) popup;
                // 绑定商品规格弹窗数据
                specificationPopup.loadGoods((Map<String, Object>) json);
                // 展示规格弹出层
                specificationPopup.showAtBottom(getContentView());
                break;
        }
    }
}
