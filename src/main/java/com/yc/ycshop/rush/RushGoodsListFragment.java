/*
 * Flash-sale goods list with an ad banner header. Each onResume starts a refresh. execute resets
 * page to 1 for a refresh, and loadMore keeps the current page for an append. Both call loadData,
 * which sends the banner request (code 10) and a goods page request of 20 (code 11).
 * handleResponse fills the banner or the list and advances page only for a page with items, while
 * an empty page goes to handleFailure as code 0. Code 4 answers confirm an add-to-cart and notify
 * the cart screen.
 */
package com.yc.ycshop.rush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.UltimateMaterialRecyclerView;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkcomponent.viewpager.BannerPagerAdapter;
import com.quavitec.bzframeworkcomponent.viewpager.ViewPagerIndicator;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.TextHelper;
import com.yc.ycshop.shopping.GoodsDetailFrag;
import com.yc.ycshop.shopping.SearchFragment;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.shop.ShopIndexFragment;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RushGoodsListFragment extends MaterialRecyclerFragment implements View.OnClickListener, UltimateRecyclerView
        .OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener {


    private UltimateMaterialRecyclerView recyclerView;

    /**
     * The next page to request. execute sets it to 1, and each non-empty code-11 answer adds 1.
     * For example, a refresh asks for page 1 and leaves page at 2, so the following load-more asks
     * for page 2.
     */
    private int page = 0;
    /**
     * Passed to setData with each page. In handleFailure it decides whether an empty page clears
     * the list or just ends load-more.
     */
    private Boolean isRefresh = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_goods_list_rush;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void handleResponse(String url, int requestCode, Object... args) {
        switch (requestCode) {
            case 10:
                // The first argument is parsed as the JSON response. Its "data" list holds the
                // ads, and each ad map is kept in its banner item next to its "ad_image".
                Map<String, Object> response = BZJson.parse(url);
                List<Map<String, Object>> adlist = (List<Map<String, Object>>) response.get("data");
                List<BannerPagerAdapter.BannerItem> bannerItems = new ArrayList<>();
                for (Map<String, Object> ad : adlist) {
                    BannerPagerAdapter.BannerItem item = new BannerPagerAdapter.BannerItem(ad.get("ad_image"), BZImageLoader.LoadType.HTTP, ad);
                    bannerItems.add(item);
                }
                BannerPagerAdapter adapter = new BannerPagerAdapter(bannerItems);
                // The banner widget sits in the header inflated in initViews, taken here as the
                // first header view.
                ViewPagerIndicator headView = (ViewPagerIndicator) ((View) getHeaderViews().get(0)).findViewById(R.id.rush_img);
                headView.setAdapter(adapter);
                break;
            case 11:
                // The background turns white once goods data answers, replacing the color_fafafa
                // set in onViewCreated. The refresh indicator stops for every code-11 answer,
                // empty or not.
                recyclerView.setBackgroundColor(Color.WHITE);
                recyclerView.stopRefreshing();
                BZBaseAdapter2<Map<String, Object>> adapter2 = (BZBaseAdapter2<Map<String, Object>>) recyclerView.getAdapter();

                Map<String, Object> response2 = BZJson.parse(url);
                List<Map<String, Object>> data = (List<Map<String, Object>>) response2.get("data");
                // An empty page goes through handleFailure with code 0. page stays as it is, so
                // the next load asks for the same page again.
                if (BZUtils.isEmpty(data)) {
                    handleFailure(url, 0, args);
                } else {
                    adapter2.setData(data, isRefresh);
                    page += 1;
                }
                break;
            case 4:
                // Event 74040, tagged with ShoppingCartFrag's simple name, tells its listeners
                // that an item was added.
                showToast("加入购物车成功");
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(), 74040));
                break;
        }
    }

    @Override
    public boolean shouldShowDialog(int requestCode) {
        // The banner request (code 10) shows no progress dialog and, through shouldDismissDialog,
        // dismisses none, so the dialog follows the goods request alone.
        return requestCode != 10;
    }

    @Override
    public void handleFailure(String url, int requestCode, Object... args) {

        // Code 0 (an empty list page, see handleResponse): a refresh empties the list, otherwise
        // load-more is ended with no message.
        if (requestCode == 0) {
            if (isRefresh) {
                ((RushGoodsAdapter) recyclerView.getAdapter()).getData().clear();
                ((RushGoodsAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            } else {
                recyclerView.onLoadMoreFinished((String) null);
            }
        } else {
            // Real request failures keep the superclass handling.
            super.handleFailure(url, requestCode, args);
        }
    }

    @Override
    protected void initViews() {
        setTitle("限时秒杀");
        addHeaderView(getLayoutInflater().inflate(R.layout.lay_goods_list_rush_head, null));
    }

    @Override
    protected boolean shouldDismissDialog(int requestCode) {
        if (requestCode == 10) {
            return false;
        }
        return super.shouldDismissDialog(requestCode);
    }

    @Override
    public void onItemClick2(Object object, View view, int position, long id, int viewType) {
        // The clicked row's "goods_id" goes to the detail screen as "s_goods_id".
        addFragment(new GoodsDetailFrag().buildExtrasBundle(new String[]{"s_goods_id"}, new Object[]{((Map<String,
                Object>) object).get
                ("goods_id")}), true);
    }

    @Override
    public void onClick(View v) {
        addFragment(new SearchFragment(), false);
    }

    @Override
    protected void bindViewHolder(Object model, BZViewHolder viewHolder, int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ((UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view)).startRefresh();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        recyclerView = (UltimateMaterialRecyclerView) findView(R.id.ultimate_recycler_view);
        setText(R.id.tv_empty, "抱歉!没有找到相关产品");
        ((ImageView) findView(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_goods);
        recyclerView.setRecylerViewBackgroundColor(getColor(R.color.color_fafafa));
        recyclerView.removeCurrentItemDecoration();
        // handleFailure casts the adapter back to RushGoodsAdapter, so the adapter set here must
        // stay of that type.
        recyclerView.setAdapter(new RushGoodsAdapter(getContext()));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void execute() {
        // A refresh restarts at page 1 and flags the next code-11 answer as a refresh.
        page = 1;
        isRefresh = true;
        loadData();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more asks for the current page value, which is one past the last page that had
        // items.
        isRefresh = false;
        loadData();
    }

    @Override
    protected PopupWindow createPopup(int requestCode, Bundle requestExtras, Object responseData) {
        // The popup is created with null data. preparePopup then loads the response map into it
        // and shows it at the bottom of the root view.
        return new GoodsSpecificationPopup(getContext(), null);
    }

    @Override
    protected void preparePopup(int requestCode, PopupWindow dialog, Bundle requestExtras, Object responseData) {
        GoodsSpecificationPopup goodsPopup = (GoodsSpecificationPopup) dialog;
        goodsPopup.loadGoods((Map<String, Object>) responseData);
        goodsPopup.showAtBottom(getRootView());
    }


    protected void loadData() {
        // Both requests go out on every load, so the banner is requested again on each load-more
        // too. The goods request sends the current page and pre_page 20.
        sendRequest(ApiUrls.shopAppPath("shop/ad/list"), 0, new BBCRequestParams(new String[]{"type"}, new String[]{"spike"}), 10);
        sendRequest(ApiUrls.shopAppPath("second/activity/list"), 0, new BBCRequestParams(new String[]{"page",
                "pre_page"}, new String[]{page + "", "20"}), 11);
    }

    private class RushGoodsAdapter extends BZBaseAdapter2<Map<String, Object>> {


        RushGoodsAdapter(Context context) {
            super(context);
        }


        @Override
        protected void convert2(final Map<String, Object> item, BZViewHolder viewHolder, int position) {
            // The view ids are crossed: shopname shows "shop_name" and shop_name shows
            // "goods_name".
            viewHolder.setText4(R.id.shopname, item.get("shop_name"));
            viewHolder.setText4(R.id.shop_name, item.get("goods_name"));
            // Both prices pass through BZValue.convert and TextHelper, and the old price is struck
            // through afterwards.
            TextHelper.setText(getContext2(), (TextView) viewHolder.findView(R.id.shop_price), BZValue.convert(item.get
                    ("real_price")));
            TextHelper.setText(getContext2(), (TextView) viewHolder.findView(R.id.shop_price_old), BZValue.convert(item.get
                    ("price")));
            ((TextView) viewHolder.findView(R.id.shop_price_old)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Reads 已售N件 with N the raw "sales" value. String concatenation prints null if the key
            // is missing.
            viewHolder.setText4(R.id.shop_num_sold, "已售" + item.get("sales") + "件");
            BZImageLoader.getInstance().loadImage(item.get("picture_url"), (ImageView) viewHolder.findView(R.id.shop_img), BZImageLoader
                    .LoadType.HTTP);
            // The shop area has its own listener that opens the shop by "shop_id", while clicks
            // elsewhere on the row reach onItemClick2 and open the goods detail.
            viewHolder.findView(R.id.shop_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFragment(new ShopIndexFragment().buildExtrasBundle(new String[]{"s_shop_id"}, new Object[]
                    {item.get("shop_id")}), true);
                }
            });
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.lay_goods_list_rush_item;
        }
    }

}
