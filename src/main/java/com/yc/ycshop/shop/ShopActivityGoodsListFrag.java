/*
 * Shows a paged, searchable and sortable list of one shop's activity goods, with a quick
 * add-to-cart button on each item. openUrl builds the list request from the fragment arguments
 * (activity type, shop id, range type), the search text in mEt, the chosen sort in mSortType and
 * the page counter mPage. onConnComplete handles both list pages and cart-add results, telling
 * them apart by connType 4. Goods that have specifications open GoodsSpecificationPopup through
 * onCreatePopup and onPreparePopup. The header grid and the search box restart loading through
 * backgroundRefresh.
 */
package com.yc.ycshop.shop;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.GoodsHolder;
import com.yc.ycshop.common.UtilsPrice;
import com.yc.ycshop.shopping.ShoppingCartFrag;
import com.yc.ycshop.utils.monitor.MonitorFactory;
import com.yc.ycshop.weight.GoodsSpecificationPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopActivityGoodsListFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String,Object>>, Map<String, Object>> implements AdapterView.OnItemClickListener, OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener{
    /**
     * Page number sent with the next list request. onRefresh resets it to 1, and onConnComplete
     * increments it only after a non-empty page, so after two loaded pages it is 3.
     */
    private int mPage=1;                //当前是第几页
    private EditText mEt; //搜索条件
    /**
     * Stays null until a sort header item is tapped; then it is "1" or "2" from the maps built in
     * initEvent and is sent as goods_state.
     */
    private String mSortType; //商品排序方式: 1综合排序, 2销量优先
    @Override
    public void initFlexibleBar() {

    }
    /**
     * Common goods fields are bound by GoodsHolder; the price is then formatted with a yen sign,
     * so a real_price of 12.5 shows as "¥12.5".
     */
    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int i) {
        GoodsHolder.bindHolder(getContext(),map,holder,i);
        UtilsPrice.upPrice(getContext(),(TextView) holder.getView(R.id.tv_price), String.format("¥%s",map.get("real_price")));
        holder.setImageViewByAddress(map.get("image"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
        holder.setOnClickListener(R.id.iv_quick_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //快速加入购物车
                //判断商品是否是ERP商品
                if(BZValue.stringValue(map.get("is_sync_erp")).equals("1")){

                    // A list of size 3, or an empty list, gives is_spec true and opens the popup;
                    // size 1 adds that single entry's sku_id directly.
                    boolean is_spec = BZValue.intValue(((List)map.get("sku")).size()) != 1; //1只有一个sku对应的是无规格
                    if(is_spec){
                        //有规格添加到购物车
                        showPopupWindow(1,null,map);
                    }else{
                        //无规格添加到购物车
                        int mErpSkuid = BZValue.intValue(((Map)(((List)map.get("sku")).get(0))).get("sku_id")); //需要发起添加购物车的ERP SKUID
                        // Uses connType 4 so that isShowProgress shows progress and onConnComplete
                        // takes the cart branch; the quantity is always 1.
                        openUrl(ApiUrls.shopAppPath("cart/add"),
                                new BBCRequestParams(new String[]{"sku_id","num"},new String[]{BZValue.stringValue(mErpSkuid),"1"}),
                                4,new Object[0]);
                        // Reports the add to monitoring as soon as the request is issued, before
                        // its result is known; a missing id is concatenated as the text "null".
                        MonitorFactory.addCart(map.get("shop_id")+"",map.get("goods_id")+"");
                    }
                } else {
                    //普通商品， 判断是否有规格
                    boolean is_spec = BZUtils.isEmpty(map.get("sku")) || ((Map)((Map)map.get("sku")).get("item")).get("noattr") == null;
                    if(!is_spec){
                        //添加到购物车
                        int mErpSkuid = BZValue.intValue( ((Map)((Map)((Map)map.get("sku")).get("item")).get("noattr")).get("sku_id")); //需要发起添加购物车的SKUID
                        openUrl(ApiUrls.shopAppPath("cart/add"),
                                new BBCRequestParams(new String[]{"sku_id","num"},new String[]{BZValue.stringValue(mErpSkuid),"1"}),
                                4,new Object[0]);
                        MonitorFactory.addCart(map.get("shop_id")+"",map.get("goods_id")+"");
                    }else{
                        //有规格添加到购物车
                        showPopupWindow(1,null,map);
                    }
                }

            }
        });
        buildItem(holder);
    }
    /**
     * Labels each item from the s_activity_type argument: "1" shows the limited-time-discount
     * label and "2" the full-reduction label, while any other value sets no text.
     */
    private void buildItem(BZRecycleHolder holder) {
        // Gives the label a red background with a corner radius of 5.
        UltimateViewHelper.setCornerRadius(holder.getView(R.id.tv_describe), getColor(R.color.color_fe4e4e), 5);
        Map<String,Object> map = getArgument(new String[]{"s_activity_type"});
        String activityType = BZValue.stringValue(map.get("s_activity_type"));

        //根据活动类型填入不同的描述
        switch (activityType){

            case "1":
                //限时折扣
                holder.setText(R.id.tv_describe, "限时折扣");
                break;
            case "2":
                //满减
                holder.setText(R.id.tv_describe, "满减");
                break;
        }
    }
    @Override
    protected boolean isShowProgress(int connType) {
        // Forces a progress indicator only for cart adds; every other request defers to the parent
        // class.
        if(connType == 4){
            return true; //加入购物车时显示进度
        }
        return super.isShowProgress(connType);
    }
    @Override
    public void onConnComplete(String json, int connType, Object... tag) {
        // Cart branch: confirms with a toast, then posts an event keyed by ShoppingCartFrag's
        // simple class name so that it can react to the new item.
        if(connType == 4){
            toast("加入购物车成功");
            EventBus.getDefault().post(BZEventMessage.getEventMessage(ShoppingCartFrag.class.getSimpleName(),74040));
        }else{
            // List branch: a missing or empty "data" array is routed to onConnError, so mPage is
            // not advanced past the end of the data.
            List<Map<String,Object>> list = (List<Map<String,Object>>) BZJson.toMap(json).get("data");
            if (BZUtils.isCollectionEmpty(list)) {
                onConnError(json, connType, tag);
            } else {
                onRefreshComplete();
                // Page 1 replaces the rows already shown, so a refresh or new search starts clean;
                // later pages append.
                if (mPage == 1)
                    clearData();
                mPage++;
                insertAllData(list);
            }
        }
    }

    @Override
    public void loadMore(int i, int i1) {
        // The scroll parameters are ignored; the request reuses the current mPage.
        openUrl(); //加载下一页, 页码在请求成功后递增
    }
    @Override
    protected void initView() {
        //设置自定义标题: 搜索框
        RelativeLayout lay =new  RelativeLayout(getContext());
        // Sizes here are raw pixels: a 450x70 box with 32 px of left padding that leaves room for
        // the search icon.
        lay.setLayoutParams(new ViewGroup.LayoutParams(450,70));
        lay.setPadding(32, 0, 0, 0);
        UltimateViewHelper.setCornerRadius(lay, getColor(R.color.color_eeeeee), 60); //设置背景色和圆角
        mEt = new EditText(getContext());
        mEt.setHint("搜索店铺内商品");
        mEt.setTextColor(getColor(R.color.color_333333));//设置字体颜色
        mEt.setTextSize(TypedValue.COMPLEX_UNIT_PX,25);
        mEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt.setPadding(0,0,0,0);
        mEt.setGravity(Gravity.CENTER);
        mEt.setBackgroundDrawable(null);
        mEt.setSingleLine();
        // Only the search IME action triggers a reload; other actions return false, leaving
        // default handling in place.
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                //点击搜索按钮后执行
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    backgroundRefresh();
                    return true;
                }
                return false;
            }
        });

        // The EditText fills the box and centres its text; the icon is added after it, so it sits
        // vertically centred at the left edge on top of the field.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        lay.addView(mEt, params);
        AutoUtils.auto(mEt);

        ImageView view = new ImageView(getContext()); //搜索图标
        view.setImageResource(R.drawable.ic_search);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        lay.addView(view, params);

        setCustomFlexTitle(lay);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        // Builds the sort header as a two-column grid with one item per sort type; this fragment
        // handles taps through onItemClick.
        GridView gridView = (GridView) findViewById(R.id.gv);
        gridView.setNumColumns(2);

        ArrayList<Map<String,String>> list = new ArrayList();
        Map<String,String> type1 = new HashMap<>();
        type1.put("text","综合排序");
        type1.put("sort_type","1");
        list.add(type1);
        type1 = new HashMap<>();
        type1.put("text","销量优先");
        type1.put("sort_type","2");
        list.add(type1);

        GoodsListHeaderAdapter adapter = new GoodsListHeaderAdapter(getContext(),list);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        //下拉, 加载更多监听
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds a shop icon item with id 1 that is always visible in the toolbar.
        menu.add(0,1,0,"").setIcon(R.drawable.ic_shop_act).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    @Override
    protected PopupWindow onCreatePopup(int popupType, Bundle target, Object object) {
        // Popup type 1 is the specification chooser; any other type returns null.
        if(popupType == 1){
            return new GoodsSpecificationPopup(getContext(), null);
        }
        return null;
    }
    @Override
    protected void onPreparePopup(int popupType, PopupWindow contentView, Bundle target, Object object) {
        // The object is the goods map passed by showPopupWindow(1, null, map) in the quick-add
        // handler; it is loaded, then the popup is shown at the bottom of the root view.
        if(popupType == 1) {
            ((GoodsSpecificationPopup) contentView).loadGoods((Map<String,Object>) object);
            ((GoodsSpecificationPopup) contentView).showAtBottom(getRootView());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than home, here the shop icon, opens ShopIndexFrag for the same
        // s_shop_id.
        if(item.getItemId() != android.R.id.home){
            Map<String,Object> map = getArgument(new String[]{"s_shop_id"});
            replaceFragment(new ShopIndexFrag().setArgument(new String[]{"s_shop_id"},new Object[]{BZValue.stringValue(map.get("s_shop_id"))}), true);
            return true;
        }else {
            return  super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getItemViewRes(int i) {
        return R.layout.lay_shop_activity_goods_list_item;
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_goods_list;
    }
    //重写父类的openUrl方法，是为了动态赋值参数
    @Override
    public void openUrl() {
        Map<String,Object> map = getArgument(new String[]{"s_activity_type","s_shop_id","s_range_type"});
        BBCRequestParams params = new BBCRequestParams();
        params.put("goods_name", getTextViewText(mEt));
        params.put("goods_state",mSortType);
        params.put("page", String.valueOf(mPage));
        params.put("pre_page","10"); //每页加载10条
        params.put("activity_type",BZValue.stringValue(map.get("s_activity_type")));
        params.put("shop_id",BZValue.stringValue(map.get("s_shop_id")));
        params.put("range_type",BZValue.stringValue(map.get("s_range_type")));
        openUrl(ApiUrls.shopAppPath("activity/goods/list"),0, params, new Object[0]);
    }
    @Override
    public void onRefresh() {
        // Resetting to 1 makes onConnComplete clear the old rows before inserting the first page.
        mPage = 1;//刷新时必须为1
        openUrl();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //只有选中的项与上一次不一样， 才触发点击事件
        Map<String,String> map = (Map<String, String>) parent.getItemAtPosition(position);
        // Tapping the item that is already chosen does nothing; otherwise the new sort_type is
        // stored and marked chosen before the reload, so the request carries it.
        SingleChooseAdapter adapter = (SingleChooseAdapter) parent.getAdapter();
        if(adapter.getCurrentChooseItemPosition() != position){
            mSortType = map.get("sort_type");
            adapter.chooseItem(position);
            backgroundRefresh();
        }
    }

    /** 商品列表的排序头部 */
    private class GoodsListHeaderAdapter extends SingleChooseAdapter<Map<String,String>> {

        /**
         * The header items are fixed at construction and come from the list built in initEvent.
         */
        GoodsListHeaderAdapter(Context context, List<Map<String,String>> list){
            super(context);
            addAllData(list);
        }
        @Override
        protected void onCreateViewHolder(Map<String, String> map, Holder holder) {
            // Each header cell is a horizontal row 86 px high with text1 as the label (size 26)
            // and text2 as a smaller sort marker (size 15, left padding 10); AutoUtils scales
            // both.
            LinearLayout lay = (LinearLayout) holder.getContentView();
            lay.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 86));
            lay.setOrientation(LinearLayout.HORIZONTAL);
            holder.setTextSize(android.R.id.text1,26);
            holder.setTextSize(android.R.id.text2,15);
            holder.setPadding(android.R.id.text2, 10, 0, 0, 0);

            AutoUtils.auto(holder.getView(android.R.id.text1));
            AutoUtils.auto(holder.getView(android.R.id.text2));
        }
        @Override
        protected void onBindViewHolder(Map<String, String> stringStringMap, Holder holder, int position, boolean isChoose) {
            holder.setText(android.R.id.text1,stringStringMap.get("text"));
            // The header maps built in initEvent have no "sort_icon" key, so map.get returns null
            // here.
            holder.setText(android.R.id.text2,stringStringMap.get("sort_icon"));
            // The chosen item is drawn in the theme colour and the others in dark grey, so the
            // current sort is always highlighted.
            if(isChoose){
                holder.setTextColor(android.R.id.text1,ShopActivityGoodsListFrag.this.getColor(R.color.color_theme));
                holder.setTextColor(android.R.id.text2,ShopActivityGoodsListFrag.this.getColor(R.color.color_theme));
            }else{
                holder.setTextColor(android.R.id.text1,ShopActivityGoodsListFrag.this.getColor(R.color.color_333333));
                holder.setTextColor(android.R.id.text2,ShopActivityGoodsListFrag.this.getColor(R.color.color_333333));
            }
        }
        @Override
        protected int getItemViewResource(int itemViewType) {
            return R.layout.lay_two_text_item;
        }
    }
}
