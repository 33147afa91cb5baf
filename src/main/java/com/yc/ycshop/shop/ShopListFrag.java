/*
 * Shows a paged list of shops matching the "s_params" argument; each row has the name, sales,
 * avatar and a five-column grid of that shop's goods. A pull-to-refresh sets mPage to 1 and
 * mIsRefush to true so the adapter replaces its rows; load-more keeps mPage and appends. Both go
 * through reloadData, which sends the current mSortType. onConnComplete inserts the "data" list
 * and advances mPage, and routes an empty list to onConnError. A two-entry sort header changes
 * mSortType and starts a background refresh; the menu item switches between grid and linear layout
 * managers, and the custom title opens SearchFragment.
 */
package com.yc.ycshop.shop;

import android.content.Context;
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

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.listview.adapter.SingleChooseAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.GlideCircleTransform;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingAct;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopListFrag extends BZNetFrag implements AdapterView.OnItemClickListener, BZRecycleAdapter.OnItemClickListener, OnRefreshListener, View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {
    /**
     * View type codes that both adapters return for every row; 10 selects a one-span
     * GridLayoutManager and 11 a LinearLayoutManager.
     */
    private final int GRID_VIEW_TYPE = 10;
    private final int LIST_VIEW_TYPE = 11;
    private UltimateMaterialRecyclerView recyclerView;
    /**
     * initEvent resets this to list mode and then calls onOptionsItemSelected, which flips it. The
     * screen therefore starts in the 10 branch.
     */
    private int mViewType = LIST_VIEW_TYPE;
    /**
     * Sent as the "shop_state" parameter; "click_desc" stays in use until a header entry is
     * chosen.
     */
    private String mSortType = "click_desc";
    /**
     * Next page to request. onRefresh sets it to 1 and each non-empty response adds one, so the
     * first load-more after a refresh asks for page 2.
     */
    private int mPage = 0;
    /**
     * True during a refresh. It is passed to insertAll and decides in onConnError whether to clear
     * the rows or report a load-more error.
     */
    private Boolean mIsRefush = false;

    @Override
    public void onConnComplete(String str, int actionId, Object... objects) {
        // Action 4 adds to the cart: it shows a toast and posts code 74040 to ShoppingCartFrag,
        // then returns before any list state is touched.
        if (actionId != 4) {
            recyclerView.setBackgroundColor(0xFFFFFFFF);
        } else {
            toast("加入购物车成功");
            EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
            return;
        }
        // Stops the refresh indicator for list responses.
        recyclerView.onRefreshComplete();
        BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
        List<Map<String, Object>> list = (List<Map<String, Object>>) BZJson.toMap(str).get("data");
        // A missing or empty "data" list counts as an error. The end of paging then shows a
        // load-more error, and a refresh with no results clears the list.
        if (BZUtils.isCollectionEmpty(list)) {
            onConnError(str, actionId, objects);
        } else {
            // mPage advances only when rows came back, so a failed page is requested again with
            // the same number.
            adapter.insertAll(list, mIsRefush);
            mPage++;
        }
    }

    @Override
    public void onConnError(String errorMassage, int actionId, Object... objects) {
        // Only action 0 is handled here; any other action goes to the base class.
        if (actionId == 0) {
            if (mIsRefush) {
                ((ShopListAdapter) recyclerView.getAdapter()).getAdapterData().clear();
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                recyclerView.onLoadMoreError(null);
            }
        } else {
            super.onConnError(errorMassage, actionId, objects);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_goods_list;
    }

    @Override
    protected void initView() {
        // Builds a rounded 450x70 px search box as the custom title: centered text that opens
        // search, and a search icon on the left. Sizes are in px and adapted by AutoUtils.
        RelativeLayout mSearch = new RelativeLayout(getContext());
        mSearch.setLayoutParams(new ViewGroup.LayoutParams(450, 70));
        mSearch.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setCornerRadius(mSearch, getColor(R.color.color_eeeeee), 60);
        TextView txtSearch = new TypefaceTextView(getContext());
        txtSearch.setText("搜索店铺");
        txtSearch.setTextColor(getColor(R.color.color_333333));
        txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        txtSearch.setGravity(Gravity.CENTER);
        txtSearch.setOnClickListener(this);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(-1, -1);
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSearch.addView(txtSearch, relativeParam);
        AutoUtils.auto(txtSearch);
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.ic_search);
        relativeParam = new RelativeLayout.LayoutParams(-2, -1);
        relativeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        mSearch.addView(img, relativeParam);
        setCustomFlexTitle(mSearch);
        setOnClick(this, new View[]{txtSearch});
    }

    @Override
    public void onClick(View v) {
        // Any click opens SearchFragment with i_position 1.
        replaceFragment((new SearchFragment().setArgument(new String[]{"i_position"}, new Object[]{1})), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setVisible(false);
        if (item.getItemId() != android.R.id.home) {
            // Flips between the two modes. Example: 11 becomes 10 and takes the grid branch; a
            // second tap returns to 11.
            mViewType = mViewType == GRID_VIEW_TYPE ? LIST_VIEW_TYPE : GRID_VIEW_TYPE;
            if (mViewType == 10) {
                // The grid has span count 1, so header and footer positions take spanCount and
                // ordinary rows take 1, both one column wide.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1);
                final BZRecycleAdapter adapter = (BZRecycleAdapter) recyclerView.getAdapter();
                final int spanCount = mGridLayoutManager.getSpanCount();
                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter.isHeaderOfFooter(position)) {
                            return spanCount;
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(mGridLayoutManager);
                // The icon marks the mode now in use.
                item.setIcon(R.drawable.ic_action_grid);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                item.setIcon(R.drawable.ic_action_list);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Forces list mode so that the onOptionsItemSelected call at the end of this method flips
        // it to grid.
        mViewType = LIST_VIEW_TYPE;
        super.initEvent(savedInstanceState);
        GridView gv = (GridView) findViewById(R.id.gv);
        // Two columns, one for each sort entry.
        gv.setNumColumns(2);
        ArrayList<Map<String, String>> data = new ArrayList<>();
        HashMap<String, String> item = new HashMap<>();
        item.put("text", "综合排序");
        // The first entry has one fixed sort. The second carries a sort_top/sort_below pair that
        // onItemClick chooses between.
        item.put("sort_type", "reviews_desc");
        data.add(item);
        item = new HashMap<>();
        item.put("text", "销量优先");
        item.put("sort_icon", getString(R.string.text_ic_sorting_below));
        item.put("sort_top", "sales_asc");
        item.put("sort_below", "sales_desc");
        data.add(item);
        gv.setAdapter(new GoodsHeaderAdapter(getContext(), data));
        gv.setOnItemClickListener(this);
        recyclerView = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
        setText(R.id.tv_empty, "抱歉!没有找到相关店铺");
        ((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
        recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
        recyclerView.removeCurrentItemDecoration();
        // Refresh events go to onRefresh, load-more events to loadMore and row taps to
        // onRecycleItemClickListener.
        recyclerView.setAdapter(new ShopListAdapter(getContext()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // Sets the first layout manager by acting as if the first menu item had been selected.
        onOptionsItemSelected(getFlexibleBar().getMenu().getItem(0));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This item, id 1, switches the layout in onOptionsItemSelected.
        menu.add(0, 1, 0, "").setIcon(R.drawable.ic_app).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Map<String, Object> item = (Map<String, Object>) adapterView.getItemAtPosition(position);
        SingleChooseAdapter<Map<String, Object>> adapter = (SingleChooseAdapter<Map<String, Object>>) adapterView.getAdapter();
        // The sales entry reverses direction on every click, even when it is already chosen.
        if (position == 1) {
            // toggle the sales sort direction on each click
            boolean isTop = !(item.containsKey("is_sort_top") && (Boolean) item.get("is_sort_top"));
            // Example: the first click finds no key, so isTop is true and "sales_asc" is used with
            // the top icon; the next click gives "sales_desc" and the below icon.
            item.put("is_sort_top", isTop);
            item.put("sort_type", mSortType = String.valueOf(item.get(isTop ? "sort_top" : "sort_below")));
            item.put("sort_icon", getString(isTop ? R.string.text_ic_sorting_top : R.string.text_ic_sorting_below));
            adapter.chooseItem(position);
            ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
        } else if (adapter.getCurrentChooseItemPosition() != position) {
            Map<String, Object> temp = adapter.getItem(3);
            temp.put("is_sort_top", false);
            temp.put("sort_icon", getString(R.string.text_ic_sorting_top));
            // Another entry acts only when it is not already chosen; it adopts its fixed sort type
            // and refreshes.
            mSortType = (String) item.get("sort_type");
            adapter.chooseItem(position);
            ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
        }
    }

    @Override
    public boolean isShowProgress(int actionId) {
        return true;
    }

    @Override
    public void onRecycleItemClickListener(Object object, View view, int position, long id, int viewType) {
        // Opens GoodsFrag with the clicked map's goods_id.
        replaceFragment(new GoodsFrag().setArgument(new String[]{"s_goods_id"}, new Object[]{((Map) object).get("goods_id")}), true);
    }

    @Override
    public void onRefresh() {
        // A refresh starts again at page 1.
        mPage = 1;
        mIsRefush = true;
        reloadData();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more keeps mPage, which the last successful response already advanced.
        mIsRefush = false;
        reloadData();
    }

    @Override
    protected PopupWindow onCreatePopup(int id, Bundle bundle, Object tag) {
        // onPreparePopup loads the tag map as goods into this popup and shows it at the bottom of
        // the root view.
        return new GoodsSpecificationPopup(getContext(), null);
    }

    @Override
    protected void onPreparePopup(int id, PopupWindow pop, Bundle bundle, Object tag) {
        ((GoodsSpecificationPopup) pop).loadGoods((Map<String, Object>) tag);
        ((GoodsSpecificationPopup) pop).showAtBottom(getRootView());
    }

    protected void reloadData() {
        Map<String, Object> arg = getArgument(new String[]{"s_params"});
        // shop_name comes from s_params, and String.valueOf gives "null" when it is absent.
        // shop_state carries mSortType, page is mPage, and pre_page is fixed at 10.
        openUrl(ApiUrls.shopAppPath("shop/street/list"), 0, new BBCRequestParams(new String[]{"shop_name", "shop_state", "page", "pre_page"}, new String[]{String.valueOf(arg.get("s_params")), mSortType, String.valueOf(mPage), "10"}));
    }

    /**
     * Binds one shop per row and builds a nested goods grid inside each row.
     */
    private class ShopListAdapter extends BZRecycleAdapter<Map<String, Object>> {

        ShopListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_goods_list_shoplist_content_item;
        }

        @Override
        protected int getViewType(int position) {
            // Every row returns the current mode, so a mode change applies to every row.
            return mViewType;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> item, BZRecycleHolder position, int item1) {
            position.setText(R.id.shop_name, item.get("shop_name"));
            position.setText(R.id.shop_num, String.format("销量%s 共%s件商品", item.get("sales_volume"), item.get("goods_count")));
            position.setImageViewByAddress(item.get("avatar"), R.id.shop_img, BZImageLoader.LoadType.HTTP);
            // Tapping the shop header opens ShopIndexFrag with only the shop id, so no default tab
            // is passed.
            position.getView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id"}, new Object[]{item.get("shop_id")}), true);
                }
            });

            ((RecyclerView) position.getView(R.id.shoplist)).setLayoutManager(new GridLayoutManager(getContext(), 5));
            ((RecyclerView) position.getView(R.id.shoplist)).setAdapter(new ShopGoodsListAdapter(getContext()));
            ((ShopGoodsListAdapter) ((RecyclerView) position.getView(R.id.shoplist)).getAdapter()).insertAll((List<Map<String, Object>>) item.get("goodslist"));
        }
    }

    private class ShopGoodsListAdapter extends BZRecycleAdapter<Map<String, Object>> {

        ShopGoodsListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_goods_list_shoplist_content_item_shopitem;
        }

        @Override
        protected int getViewType(int position) {
            return mViewType;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> item, BZRecycleHolder position, int item1) {
            // Goods images are cropped to a circle. A tap starts ShoppingAct, passing the jump
            // key, the GoodsFrag class and the goods id as extras.
            BZImageLoader.getInstance().loadImage(item.get("image"), (ImageView) position.getView(R.id.shopitemlist_img), BZImageLoader.LoadType.HTTP, new GlideCircleTransform(getContext()));
            position.getView(R.id.shopitemlist_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ShoppingAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_goods_id"}, new Object[]{"key_ultimate_frag_jump", GoodsFrag.class, item.get("goods_id")}, false);
                }
            });
        }
    }

    private class GoodsHeaderAdapter extends SingleChooseAdapter<Map<String, String>> {

        GoodsHeaderAdapter(Context context, List<Map<String, String>> data) {
            super(context);
            // The sort entries are loaded once, at construction.
            addAllData(data);
        }

        @Override
        protected void onCreateViewHolder(Map<String, String> holder, Holder mHolder) {
            final LinearLayout content = (LinearLayout) mHolder.getContentView();
            // Each header cell is full width and 86 px tall. The label and the smaller sort-icon
            // text sit side by side, with the icon padded 10 px from the left.
            content.setLayoutParams((new AbsListView.LayoutParams(-1, 86)));
            content.setOrientation(LinearLayout.HORIZONTAL);
            mHolder.setTextSize(android.R.id.text1, 26);
            mHolder.setTextSize(android.R.id.text2, 15);
            mHolder.setPadding(android.R.id.text2, 10, 0, 0, 0);
            AutoUtils.auto(mHolder.getView(android.R.id.text1));
            AutoUtils.auto(mHolder.getView(android.R.id.text2));
        }

        @Override
        protected void onBindViewHolder(Map<String, String> holder, Holder mHolder, int position, boolean isChoose) {
            mHolder.setText(android.R.id.text1, holder.get("text"));
            mHolder.setText(android.R.id.text2, holder.get("sort_icon"));
            // The chosen entry is drawn in the theme color and the others in dark grey.
            if (isChoose) {
                mHolder.setTextColor(android.R.id.text1, getColor(R.color.color_theme));
                mHolder.setTextColor(android.R.id.text2, getColor(R.color.color_theme));
            } else {
                mHolder.setTextColor(android.R.id.text1, getColor(R.color.color_333333));
                mHolder.setTextColor(android.R.id.text2, getColor(R.color.color_333333));
            }
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_two_text_item;
        }

    }
}
