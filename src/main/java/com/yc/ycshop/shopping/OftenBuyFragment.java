/*
 * Loads the user's frequently bought goods, which the server groups by category, and shows them as
 * one list with a sticky header and a tab for each category. The list response is flattened into
 * rows tagged with a category index, and that index links rows, headers, tabs and the category
 * popup. Selecting a tab or a popup entry scrolls the list to the category, and scrolling the list
 * moves the tab indicator back. Row buttons add an item to the cart at once or open a
 * specification popup. A confirmed dialog request reloads the list when response code 1 arrives.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.adapter.StickyHeaderAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.StickyListFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.utils.behavior.BehaviorReporter;
import com.yc.ycshop.weight.CategoryPopupWindow;
import com.yc.ycshop.weight.GoodsSpecificationPopup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OftenBuyFragment
        extends StickyListFragment<StickyHeaderAdapter<Map<String, Object>>,Map<String, Object>>
        implements Callback{

    /**
     * Request parameters reused for every load of the list, sent with request code 0 so the result
     * reaches the default branch of handleResponse.
     */
    private BBCLoadMoreRequestParams loadMoreParams = new BBCLoadMoreRequestParams();
    /**
     * Assigned in initListView and rebuilt from scratch on each list response, with one tab for
     * each category in server order.
     */
    private TabLayout tabLayout;
    private boolean tabScrolling;
    /**
     * Index of the category shown now, updated by tab scrolling and sticky-header changes, and
     * passed to the category popup as its preselected entry.
     */
    private int currentHeaderIndex;

    @Override
    public void onLazyLoad() {
        sendRequestWithType(ApiUrls.shopAppPath("favorites/goods/list"), 0, loadMoreParams);
    }

    @Override
    public void onInitData() {
        setEmptyView3(R.layout.lay_often_buy_empty);
        Button btnGotoAdd = (Button)getEmptyView3().findViewById(R.id.bt_goto_add);
        btnGotoAdd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the main activity to the quick-buy screen, then closes every
                        // other activity so the user lands there.
                        Activity act = BZAppManager.getInstance().findActivity(MainActivity.class);
                        if(act instanceof MainActivity){
                            ((MainActivity) act).selectFragment(QuickBuyFrag.class);
                        }
                        BZAppManager.getInstance().finishActivitiesExcept(new Class[]{MainActivity.class});
                    }
                });

    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResponse(String response, int responseCode, Object... args) {
        // Code 1 follows the confirm dialog's request and reloads the list. Code 2 follows a cart
        // add. Any other code is treated as the list load.
        switch (responseCode) {
            case 1:
                onLazyLoad();
                break;
            case 2:
                showToast("加入购物车成功");
                // Tells the cart screen, addressed by its simple class name, that the cart has
                // changed.
                EventBus.getDefault().post(BZEventMessage.create(ShoppingCartFrag.class.getSimpleName(),74040));
                break;
            default:
                super.handleResponse(response, responseCode, args);
                Map<String, Object> map = BZJson.parseMap(response);
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                List<Map<String,Object>> data = new ArrayList<>();
                int headerId = 0;
                // Tabs are cleared before the rebuild so a reload does not append a second set.
                tabLayout.removeAllTabs();
                // flatten the goods of each category and tag them with their header
                for (Map headerItem : list) {
                    Collection<Map<String,Object>> goodsItems = (Collection<Map<String, Object>>) headerItem.get("goods_list");
                    for (Map<String,Object> goodsItem : goodsItems) {
                        goodsItem.put("header_name",headerItem.get("category_name"));
                        goodsItem.put("header_id",headerId);
                    }
                    ++headerId;
                    data.addAll(goodsItems);
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(BZValue.toStr(headerItem.get("category_name")));
                    tabLayout.addTab(tab);
                }

                // The rows are passed with true as the second argument; the tab count decides
                // below whether the "more" control appears, visible only with five or more
                // categories.
                setData(data, true);
                if(tabLayout.getTabCount()>4){
                    findView(R.id.tv_more).setVisibility(View.VISIBLE);
                }else {
                    findView(R.id.tv_more).setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void initListView(){
        super.initListView();
        setBackgroundColor3(getResColor(R.color.color_fafafa));
        setListBackgroundColor(getResColor(R.color.color_fafafa));
        // Only this assignment sets tabLayout, so the listener added in onViewCreated and the tab
        // rebuild in handleResponse rely on it having run first.
        this.tabLayout =(TabLayout)findView(R.id.tab_layout);

    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" control opens popup 2, the category picker.
                showPopup(2);
            }
        }, findView(R.id.tv_more));

        // Selecting a tab, or tapping the selected one again, scrolls the list to that category's
        // first row.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                scrollToTab(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                scrollToTab(tab.getPosition());
            }
        });

        getStickyHeaderListView2().setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int newHeaderId, long headerId) {
                // setScrollPosition only moves the tab indicator without selecting the tab, so
                // this does not fire onTabSelected and start a second scroll.
                currentHeaderIndex = (int)headerId;
                tabLayout.setScrollPosition((int)headerId,0,true);
            }
        });

        getStickyHeaderListView2().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clears the flag that scrollToTab sets once the list comes to rest after a
                // scroll.
                if(scrollState==SCROLL_STATE_IDLE){
                    tabScrolling = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    // scrolls the list to the first item of the given category
    private void scrollToTab(int position){
        // Example with rows [a1(0), a2(0), b1(1)]: position 1 matches b1 first, so the list
        // scrolls to index 2. If no row has that header_id, query stays 0 and the list scrolls to
        // the top.
        currentHeaderIndex = position;
        tabScrolling = true;
        List dataSet = getAdapter().getItems();
        int query = 0;
        for(Iterator iterator = dataSet.iterator(); iterator.hasNext(); ){
            Map map = (Map)iterator.next();
            if(BZValue.toInt(map.get("header_id")) != position){
                continue;
            }
            query = dataSet.indexOf(map);
            break;
        }
        getStickyHeaderListView2().smoothScrollToPosition(query);
    }
    @Override
    protected long getItemId(Map<String, Object> item, int position) {
        // Returns the category index set in handleResponse, so all rows of one category give the
        // same id.
        return BZValue.toInt(item.get("header_id"));
    }

    @Override
    protected void bindGoodsItem(final Map<String, Object> item, final ViewHolderApi viewHolder, int position) {
        viewHolder.setImage(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        viewHolder.setText4(R.id.tv_name,item.get("goods_name"));
        viewHolder.setText4(R.id.tv_sale_num,String.format("已售%s件",item.get("sales")));
        viewHolder.setText4(R.id.tv_price,String.format("¥ %s",item.get("real_price")));

        // Every branch below sets a listener on iv_often_buy_add, so a reused row view never keeps
        // the add action of the item it showed before. ERP-synced goods carry sku as a list; the
        // others carry it as a map whose item entry may hold a noattr SKU.
        if(BZValue.toStr(item.get("is_sync_erp")).equals("1")){
            // With exactly one SKU, the add button puts one unit of that SKU in the cart (response
            // code 2) and reports the shop and goods ids. With any other count it opens the
            // specification popup.
            if(BZValue.toInt(Integer.valueOf(((List)item.get("sku")).size())) == 1) {
                viewHolder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(
                                new String[]{"sku_id", "num"},
                                new String[]{BZValue.toStr(((Map)((List)item.get("sku")).get(0)).get("sku_id")), "1", getUserToken()}
                        ), 2, viewHolder);
                        BehaviorReporter.reportGoodsInShop(String.valueOf(item.get("shop_id")),String.valueOf(item.get("goods_id")));
                    }
                });
            }else {
                viewHolder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWithData(1,null,item);
                    }
                });
            }
        }else {
            // Without a sku map or a noattr entry there is no single SKU to add, so the
            // specification popup is shown instead.
            if (BZUtils.isEmpty(item.get("sku")) || ((Map) ((Map) item.get("sku")).get("item")).get("noattr") == null) {
                viewHolder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWithData(1, null, item);
                    }
                });
            } else {
                // Read once at bind time and captured, so each click sends the same SKU id.
                final int skuId = BZValue.toInt(((Map) ((Map) ((Map) item.get("sku")).get("item")).get("noattr")).get("sku_id"));
                viewHolder.setOnClickListener(R.id.iv_often_buy_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendRequest(ApiUrls.shopAppPath("cart/add"), new BBCRequestParams(
                                new String[]{"sku_id", "num"},
                                new String[]{BZValue.toStr(skuId), "1", getUserToken()}
                        ), 2, viewHolder);
                        BehaviorReporter.reportGoodsInShop(String.valueOf(item.get("shop_id")), String.valueOf(item.get("goods_id")));
                    }
                });
            }
        }

        viewHolder.setOnClickListener(R.id.tv_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirm dialog with this row's map; prepareDialog attaches the map so
                // the dialog listener receives it.
                showDialogWithData(1,null,item);
            }
        });
        viewHolder.setOnClickListener(viewHolder.getItemView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product detail screen, passing goods_id under the same argument key
                // that GoodsCommentFragment reads.
                startFragment(new GoodsDetailFrag().withArguments(new String[]{"s_goods_id"}, new Object[]{item.get("goods_id")}),
                        true);
            }
        });

    }

    @Override
    protected void bindHeaderItem(Map<String, Object> item, ViewHolderApi viewHolder, int position) {
        viewHolder.setText4(android.R.id.text1,item.get("header_name"));
    }

    @Override
    public void setTitleText() {
        setTitle((CharSequence)"常购清单");
    }

    @Override
    protected PopupWindow createPopup(int id, Bundle bundle, Object object) {
        switch (id) {
            case 1:
                return new GoodsSpecificationPopup(getContext(),null);
            case 2:
                // Mode 2 is passed as it stands. A tap on an entry treats the entry position as a
                // category index, moving the tab indicator and scrolling the list, which works
                // because popup entries and tabs share the category order.
                CategoryPopupWindow l_categoryPopupWindow = new CategoryPopupWindow(getContext());
                l_categoryPopupWindow.setMode(2);
                l_categoryPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tabLayout.setScrollPosition(position,0,true);
                        scrollToTab(position);
                    }
                });
                return l_categoryPopupWindow;
            default:
                return null;
        }

    }

    @Override
    protected void preparePopup(int id, PopupWindow popup, Bundle bundle, Object item) {
        switch (id) {
            case 1:
                ((GoodsSpecificationPopup)popup).loadGoods((Map)item);
                ((GoodsSpecificationPopup)popup).showAtBottom(getRootLayout());
                break;
            case 2:
                CategoryPopupWindow categoryPopupWindow = (CategoryPopupWindow)popup;
                tabLayout.getSelectedTabPosition();
                // Shows the category popup at the anchor view with the current category
                // preselected.
                categoryPopupWindow.show(getAnchorView(),currentHeaderIndex);
                break;
            default:
                break;

        }
    }

    @Override
    protected Dialog createDialog(int id, Bundle bundle, Object object) {
        // Every dialog id gets the same confirm dialog; the item is attached later in
        // prepareDialog.
        return new BZAlertDialog(getContext())
                .setMessage("确定删除此商品?").setOnDialogClickListener(new FavoriteDialogListener());
    }

    @Override
    protected void prepareDialog(int id, Dialog dialog, Bundle bundle, Object item) {
        ((BZAlertDialog)dialog).setItem(item);
    }

    @Override
    public void execute() {
        // Callback hook that reloads the list.
        onLazyLoad();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.lay_often_buy_list_header_item;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.lay_often_buy_list_item;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lay_often_buy_list;
    }


    private class FavoriteDialogListener implements BZAlertDialog.OnDialogClickListener {

        @Override
        public void onDialogClick(View view, Object item, int res_id) {
            int id = view.getId();
            if (id == R.id.btn_positive) {
                // Only the positive button sends the request, built from the row's goods_id and
                // shop_id. It uses request code 1, so a success reloads the list through
                // handleResponse.
                sendRequest(ApiUrls.shopAppPath("favorites/goods/add"), new BBCRequestParams(
                        new String[]{"goods_id", "shop_id"},
                        new String[]{BZValue.toStr(((Map) item).get("goods_id")), BZValue.toStr(((Map) item).get("shop_id"))}
                ), 1);
            }

        }

    }


    @Override
    public boolean shouldShowDialog(int anInt) {
        // Allows every dialog id to be shown.
        return true;
    }
}
