/*
 * Shows flash-sale items in a pull-to-refresh list with a banner in a header view. Each call to
 * reloadData sends two requests. Flag 10 asks for the "spike" ad list and fills the banner in the
 * first header view. Flag 11 asks for page mPage of the activity list, 20 per page, and fills
 * ShopListAdapter. onRefresh sets mPage to 1 and marks the load as a refresh, while loadMore keeps
 * the current page; each non-empty page then advances mPage. An empty page goes through
 * onConnError with flag 0, which empties the list after a refresh or reports a load-more error
 * otherwise. Tapping a row opens the goods page; tapping the shop area inside a row opens the shop
 * page.
 */
package com.yc.ycshop.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkcomponent.viewpager.BannerPagerAdapter;
import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shop.ShopIndexFrag;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoodsListRushFrag extends BZMaterialRecyclerFrag implements BZRecycleAdapter.OnItemClickListener,
        OnRefreshListener, View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Page number sent with the next list request. It starts at 0, onRefresh sets it to 1, and
     * each non-empty result adds one.
     */
    private int mPage = 0;
    private UltimateMaterialRecyclerView recyclerView;
    /**
     * True when the current list request came from onRefresh and false when it came from loadMore.
     * It decides how results are inserted and how an empty page is handled.
     */
    private Boolean mIsRefush = false;

    @Override
    protected int setContentView() {
        return R.layout.lay_goods_list_rush;
    }

    @Override
    protected void initView() {
        setFlexTitle("限时秒杀");
        // Inflated without a parent and added as the first header; the flag 10 handler finds it at
        // index 0 of the header list, so it must stay first.
        View view = getLayoutInflater().inflate(R.layout.lay_goods_list_rush_head, null);
        addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        // Replaces this screen with the search page, passing false.
        replaceFragment(new SearchFragment(), false);
    }

    /**
     * Left empty because rows are bound by ShopListAdapter, which initEvent installs.
     */
    @Override
    protected void onBindViewHolder(Object item, BZRecycleHolder holder, int position) {
    }

    /**
     * Binds each row from one item map, using the keys shop_name, goods_name, real_price, price,
     * sales, picture_url and shop_id.
     */
    private class ShopListAdapter extends BZRecycleAdapter<Map<String, Object>> {

        ShopListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_goods_list_rush_item;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
            holder.setText(R.id.shopname, map.get("shop_name"));
            holder.setText(R.id.shop_name, map.get("goods_name"));
            // The sale price and the original price are both turned into strings, and the original
            // price is then drawn struck through.
            UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.shop_price), BZValue.stringValue(map.get("real_price")));
            UtilsPrice.upPrice(getContext(), (TextView) holder.getView(R.id.shop_price_old), BZValue.stringValue(map.get("price")));
            ((TextView) holder.getView(R.id.shop_price_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // For example, a sales value of 12 shows as "已售12件".
            holder.setText(R.id.shop_num_sold, String.format("已售%s件", map.get("sales")));
            BZImageLoader.getInstance().loadImage(map.get("picture_url"), (ImageView) holder.getView(R.id.shop_img), BZImageLoader.LoadType.HTTP);

            // This listener covers only the shop area. A tap elsewhere in the row goes to
            // onRecycleItemClickListener and opens the goods page.
            holder.getView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id"}, new Object[]{map.get("shop_id")}), true);
                }
            });
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // The field is set here because onConnComplete and onConnError rely on it when responses
        // arrive.
        recyclerView = (UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // set empty view
        setText(R.id.tv_empty, "抱歉!没有找到相关产品");
        ((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
        this.recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
        this.recyclerView.removeCurrentItemDecoration();
        // Rows are bound by ShopListAdapter, which is why the fragment's own binding methods do
        // nothing.
        this.recyclerView.setAdapter(new GoodsListRushFrag.ShopListAdapter(getContext()));
        this.recyclerView.setOnItemClickListener(this);
        this.recyclerView.setOnRefreshListener(this);
        // Refresh and load-more both end in reloadData, so each one also re-requests the banner.
        recyclerView.setOnLoadMoreListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((UltimateMaterialRecyclerView) findViewById(R.id.ultimate_recycler_view)).backgroundRefresh();
    }

    @Override
    public boolean isShowProgress(int flag) {
        // A progress indicator is requested for every flag.
        return true;
    }

    @Override
    public void onConnComplete(String result, int flag, Object... tag) {
        switch (flag) {
            // The response's "data" list holds the items for one page.
            case 11:
                recyclerView.setBackgroundColor(Color.WHITE);
                recyclerView.onRefreshComplete();
                BZRecycleAdapter adapter = ((BZRecycleAdapter) recyclerView.getAdapter());
                List<Map<String, Object>> mapList = (List<Map<String, Object>>) BZJson.toMap(result).get("data");
                if (BZUtils.isCollectionEmpty(mapList)) {
                    // An empty page is passed on as a flag 0 error, so mPage does not advance and
                    // the same page is asked for again on the next load.
                    onConnError(result, 0, tag);
                    return;
                }
                // mIsRefush is passed along so the adapter knows whether this page came from a
                // refresh or from loading more.
                adapter.insertAll(mapList, mIsRefush);
                // For example, a refresh loads page 1 and sets mPage to 2, so the next loadMore
                // asks for page 2.
                mPage++;
                break;
            // Each ad keeps its whole map as the banner item's tag, and ad_image supplies the
            // picture.
            case 10:
                List<Map<String, Object>> imgList = (List<Map<String, Object>>) BZJson.toMap(result).get("data");
                List<BannerPagerAdapter.BannerItem> data = new ArrayList<>();
                for (Map<String, Object> m : imgList) {
                    data.add(new BannerPagerAdapter.BannerItem(m.get("ad_image"),
                            BZImageLoader.LoadType.HTTP, m));
                }
                BannerPagerAdapter ultimatePagerImageAdapter = new BannerPagerAdapter(data);
                ((ViewPagerIndicator) ((View) getHeaderViewList().get(0)).findViewById(R.id.rush_img)).setAdapter(ultimatePagerImageAdapter);
                break;
            // Shows a toast and posts event code 74040 tagged with ShoppingCartFrag's simple name
            // on the default EventBus.
            case 4:
                toast("加入购物车成功");
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnError(String result, int flag, Object... tag) {
        // Flag 0 is the value the empty-page path in case 11 passes here.
        if (flag == 0) {
            // After a refresh, the old rows are cleared so the empty view can show; during
            // load-more the rows already shown stay in place.
            if (mIsRefush) {
                ((ShopListAdapter) recyclerView.getAdapter()).getAdapterData().clear();
                ((ShopListAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            } else {
                recyclerView.onLoadMoreError(null);
            }
        } else {
            // All other flags get the parent's error handling.
            super.onConnError(result, flag, tag);
        }
    }

    @Override
    public void initFlexibleBar() {

    }

    @Override
    public void onRecycleItemClickListener(Object item, View view, int position, long id, int type) {
        // The row's item map supplies goods_id as the s_goods_id argument.
        replaceFragment(new GoodsFrag().setArgument(new String[]{"s_goods_id"},
                new Object[]{((Map) item).get("goods_id")}), true);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1, whatever pages were loaded before.
        mPage = 1;
        mIsRefush = true;
        reloadData();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // mPage is left unchanged, so this requests the page after the last non-empty one.
        mIsRefush = false;
        reloadData();
    }

    @Override
    public int getItemViewRes(int viewType) {
        return 0;
    }

    @Override
    protected PopupWindow onCreatePopup(int id, Bundle args, Object tag) {
        // The popup is created with a null second argument; its goods are filled in each time it
        // is shown, in onPreparePopup.
        return new GoodsSpecificationPopup(getContext(), null);
    }

    /**
     * The tag must be the goods map; it is loaded into the popup, which is then shown at the
     * bottom of the root view.
     */
    @Override
    protected void onPreparePopup(int id, PopupWindow popup, Bundle args, Object tag) {
        ((GoodsSpecificationPopup) popup).loadGoods((Map<String, Object>) tag);
        ((GoodsSpecificationPopup) popup).showAtBottom(getRootView());
    }

    protected void reloadData() {
        // The flag at the end of each call picks the branch in onConnComplete: 10 for the banner
        // and 11 for the list.
        openUrl(ApiUrls.shopAppPath("shop/ad/list"), 0, new BBCRequestParams(new String[]{"type"}, new String[]{"spike"}), 10);
        openUrl(ApiUrls.shopAppPath("second/activity/list"), 0,
                new BBCRequestParams(new String[]{"page", "pre_page"}, new String[]{mPage + "", "20"}), 11);
    }
}
