/*
 * Bottom popup for drilling through up to four levels of shop goods categories, shown as
 * side-by-side columns, that reports the chosen category to ShopIndexFrag. initData requests the
 * whole category list once, and onResponse sorts it into per-level buckets and shows the top level
 * as the first column. Clicking a category records its row as that column's selection, fills the
 * next column with the entries of the next bucket whose pid matches its category_id, and drops any
 * columns further right. OK posts event 74040 to ShopIndexFrag with the last clicked category id;
 * reset posts it with null after collapsing to the first column.
 */
package com.yc.ycshop.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.BZRadioGroup;
import com.quavitec.bzframeworkcomponent.pupupwindow.BasePopupWindow;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworknetwork.BZNetworkRequestListener;
import com.quavitec.bzframeworknetwork.RequestNet;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.shopping.GoodsFrag;
import com.yc.ycshop.shopping.ShoppingAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShopGoodsListPopup extends BasePopupWindow implements BZNetworkRequestListener,BZRadioGroup.OnCheckedChangeListener{
    private RecyclerView mShopClassRecycler;
    private ShopClassListAdapter mShopClassListAdapter;
    /**
     * Raw category list from the reply; each entry is read for level, pid and category_id.
     */
    private List<Map<String,Object>> mAllClass;
    /**
     * Categories grouped by level at index level minus 1; a click in column n looks for children
     * in bucket n + 1.
     */
    private List<List<Map<String,Object>>> mAllClassArray=new ArrayList<>();
    /**
     * Columns currently displayed, left to right; after a load or reset it holds only the level-1
     * bucket.
     */
    private List<List<Map<String,Object>>> mShowClassArray=new ArrayList<>();
    /**
     * Selected row index per column, by column index; its length is the depth of the current
     * selection.
     */
    private List<Integer> mAllClassArraySelect=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager_lin;
    /**
     * Last clicked category id, null at start and after reset; sent with the event on OK or reset.
     */
    private String mCategoryId;
    public ShopGoodsListPopup(Context context) {
        super(context,R.layout.lay_popup_shop_goods_list,-1,800);
    }

    @Override
    protected void initViews() {
        mShopClassRecycler= (RecyclerView) findView(R.id.shopclass_list);
    }

    @Override
    protected void initData() {
        setAnimationStyle(R.style.TransBottomAnim);
        findView(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both lists removes every column and selection highlight before the top
                // level is restored.
                mShowClassArray.clear();
                mAllClassArraySelect.clear();
                // Columns are rebuilt only once the category reply has arrived, since mAllClassArray
                // and the adapter are filled only there.
                if (mShopClassListAdapter != null) {
                    mShowClassArray.add(mAllClassArray.get(0));
                    mShopClassListAdapter.insertAll(mShowClassArray,true);
                }
                mCategoryId=null;
                // Posts the cleared id, null, under the same event code the OK button uses.
                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShopIndexFrag.class.getSimpleName(), 74040, mCategoryId));

                dismiss();
            }
        });
        findView(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the last clicked category, or null if none was clicked since the popup was
                // built or last reset.
                dismiss();

                EventBus.getDefault().post(BZEventMessage.getEventMessage(ShopIndexFrag.class.getSimpleName(), 74040, mCategoryId));
            }
        });
        // The last argument, 1, is the flag onResponse uses to recognise the category reply.
        RequestNet.obtainRequest(this,this).openUrl(ApiUrls.shopAppPath("goods/category/list"),0,new BBCRequestParams(),1);
    }

    public void show(View view){
        // Dims the window behind to 0.3 alpha, then anchors the popup at the bottom.
        setWindowAlpha(0.3);
        showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    @Override
    public void onResponse(String response, int flag, RequestParams params, Object... tag) {
        if(flag==1){
            mAllClass=(List<Map<String, Object>>) BZJson.toMap(response).get("data");
            // Four empty buckets for levels 1 to 4 are created first, so a category of level n
            // goes to index n minus 1; a level-2 entry, for example, lands in index 1.
            mAllClassArray.add(0,new ArrayList<Map<String, Object>>());
            mAllClassArray.add(1,new ArrayList<Map<String, Object>>());
            mAllClassArray.add(2,new ArrayList<Map<String, Object>>());
            mAllClassArray.add(3,new ArrayList<Map<String, Object>>());

            for(int i=0;i<mAllClass.size();i++){
                int position=BZValue.intValue(mAllClass.get(i).get("level").toString())-1;
                if (BZUtils.isCollectionEmpty(mAllClassArray) || BZUtils.isCollectionEmpty(mAllClassArray.get(position))) {
                    mAllClassArray.add(position, new ArrayList<Map<String, Object>>());
                }
                mAllClassArray.get(position).add(mAllClass.get(i));
            }
            // The adapter starts with a single column, the level-1 bucket.
            mShopClassListAdapter = new ShopClassListAdapter(getContext());
            mShowClassArray.clear();
            mShowClassArray.add(mAllClassArray.get(0));

            mShopClassListAdapter.insertAll(mShowClassArray);
            linearLayoutManager_lin = new LinearLayoutManager(getContext());
            // Horizontal so columns sit side by side; this same manager is scrolled whenever more
            // than three columns exist.
            linearLayoutManager_lin.setOrientation(LinearLayoutManager.HORIZONTAL);
            //设置布局管理器
            mShopClassRecycler.setLayoutManager(linearLayoutManager_lin);

            mShopClassRecycler.setAdapter(mShopClassListAdapter);
            mShopClassListAdapter.notifyDataSetChanged();
        }else if(flag==2){
            Map<String,Object> goods=BZJson.toMap(response);
            // drop every column beyond the current selection depth
            for(int i=mShowClassArray.size()-1;i>=0;i--){
                if(i>=mAllClassArraySelect.size()){
                    mShowClassArray.remove(i);
                }
            }
            // The goods list becomes the rightmost column, right after the last selected one; its
            // rows have no category_name, so the item adapter binds them as goods.
            List<Map<String,Object>> list = (List<Map<String, Object>>) goods.get("data");
            mShowClassArray.add(list);
            mShopClassListAdapter.insertAll(mShowClassArray,true);
            mShopClassListAdapter.notifyDataSetChanged();
            // Only three columns fit across the screen, so a fourth or later one is scrolled into
            // view.
            if (mShowClassArray.size()>3){
                linearLayoutManager_lin.scrollToPosition(mShowClassArray.size() - 1);
            }
        }
    }


    @Override
    public void onCheckedChanged(BZRadioGroup group, int checkedId) {

    }
    /**
     * Outer adapter with one item per displayed column, each holding its own vertical list of
     * rows.
     */
    private class ShopClassListAdapter extends BZRecycleAdapter<List<Map<String, Object>>>{
        private ShopClassItemListAdapter shopClassItemListAdapter;
        private int widthPixels;
        ShopClassListAdapter(Context context){
            super(context);
            // The context is cast to Activity to read the screen width in pixels that sizes the
            // columns.
            WindowManager wm = ((Activity) getContext()).getWindowManager();
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            widthPixels= metric.widthPixels; // 屏幕宽度（像素）
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item;
        }

        @Override
        protected void onBindViewHolder(List<Map<String, Object>> stringStringMap, BZRecycleHolder bzRecycleHolder, int position) {
            // Each column takes a third of the screen once there are three or more, otherwise an
            // equal share; on a 1080-pixel screen two columns get 540 each and four get 360 each,
            // with the fourth reached by scrolling.
            bzRecycleHolder.getView(R.id.shopclass_list_item_ll).setLayoutParams(new LinearLayout.LayoutParams(
                    getItemCount()>=3?(widthPixels/3):(widthPixels/getItemCount()),-1));
            RecyclerView shopClassItemList= (RecyclerView) bzRecycleHolder.getView(R.id.shopclass_list_item);
            // A new inner adapter on each bind, given the column index so its rows know which
            // selection to highlight and which column to fill next.
            shopClassItemListAdapter=new ShopClassItemListAdapter(getContext(),position);
            shopClassItemListAdapter.insertAll(stringStringMap);
            //创建线性布局管理器，也可是网格布局管理器
            LinearLayoutManager linearLayoutManager_lin = new LinearLayoutManager(getContext());
            //设置布局管理器
            shopClassItemList.setLayoutManager(linearLayoutManager_lin);
            //设置Adapter
            shopClassItemList.setAdapter(shopClassItemListAdapter);
            //刷新界面
            shopClassItemListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Rows of one column: entries with category_name drill down, entries without it are goods that
     * open the goods page.
     */
    private class ShopClassItemListAdapter extends BZRecycleAdapter<Map<String, Object>>{
        public String categoryid="";
        /**
         * Index of the column this adapter fills, used as the key into mAllClassArraySelect and
         * mShowClassArray.
         */
        private int outpostion;

        public ShopClassItemListAdapter(Context context,int outpostion) {
            super(context);
            this.outpostion=outpostion;
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_popup_shop_goods_list_item_item;
        }

        @Override
        protected void onBindViewHolder(final Map<String, Object> stringStringMap, BZRecycleHolder bzRecycleHolder, final int position) {
            // Highlighting applies only when this column has a recorded selection: the selected
            // row gets white text on the main colour and the others grey text on white.
            if(outpostion<=mAllClassArraySelect.size()-1){
                if(position!=mAllClassArraySelect.get(outpostion)){
                    ((TextView)bzRecycleHolder.getView(R.id.tv_name)).setTextColor(ShopGoodsListPopup.this.getResources2().getColor(R.color.color_999999));
                    bzRecycleHolder.getView(R.id.tv_name).setBackgroundColor(Color.WHITE);
                }else{
                    ((TextView)bzRecycleHolder.getView(R.id.tv_name)).setTextColor(Color.WHITE);
                    bzRecycleHolder.getView(R.id.tv_name).setBackgroundResource(R.color.main);
                }
            }

            if(stringStringMap.get("category_name")!=null){
                bzRecycleHolder.setText(R.id.tv_name,stringStringMap.get("category_name"));

                bzRecycleHolder.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked id is kept both here and in mCategoryId, which the OK button
                        // later posts.
                        categoryid= BZValue.stringValue(stringStringMap.get("category_id"));
                        mCategoryId=categoryid;

                        // drop the selections at and below this column
                        for(int i=mAllClassArraySelect.size()-1;i>=0;i--){
                            if(i>=outpostion){
                                mAllClassArraySelect.remove(i);
                            }
                        }
                        // After the trim above the list is at most outpostion long, so this
                        // normally appends; selections [2, 0] followed by a click on row 5 of
                        // column 0 become [5].
                        if (outpostion>=mAllClassArraySelect.size()) {
                            mAllClassArraySelect.add(outpostion,position);
                        }else {
                            mAllClassArraySelect.set(outpostion,position);
                        }
                        List<Map<String, Object>> selectitem=new ArrayList<Map<String, Object>>();
                        // Only columns before the last bucket can have children; with four
                        // buckets, columns 0 to 2 search the next bucket.
                        if(outpostion<mAllClassArray.size()-1){
                            List<Map<String, Object>> allitems= mAllClassArray.get(outpostion+1);
                            for(int i=0;i<allitems.size();i++){
                                // Both values are compared by their string form, and toString
                                // requires pid and category_id to be present.
                                if(allitems.get(i).get("pid").toString().equals(stringStringMap.get("category_id").toString())){
                                    selectitem.add(allitems.get(i));
                                }
                            }
                            if(selectitem.size()!=0){

                                // The children replace the next column, or are appended when it
                                // does not exist yet; the loop below then removes every column
                                // after it.
                                if(mShowClassArray.size()>outpostion+1){
                                    mShowClassArray.set(outpostion+1,selectitem);
                                }else{
                                    mShowClassArray.add(outpostion+1,selectitem);
                                }
                                int len=mShowClassArray.size();


                                for(int i=len-1;i>=0;i--){
                                    if(i>outpostion+1){
                                        mShowClassArray.remove(i);
                                    }
                                }
                                mShopClassListAdapter.insertAll(mShowClassArray,true);
                                mShopClassListAdapter.notifyDataSetChanged();
                            }else{
                                // With no children the columns after this one are dropped and the
                                // highlight moves.
                                for(int i=mShowClassArray.size()-1;i>outpostion;i--){
                                    mShowClassArray.remove(i);
                                }
                                mShopClassListAdapter.insertAll(mShowClassArray,true);
                                mShopClassListAdapter.notifyDataSetChanged();

                            }
                        }
                        // Brings the rightmost column into view when the row no longer fits on
                        // screen.
                        if (mShowClassArray.size()>3){
                            linearLayoutManager_lin.scrollToPosition(mShowClassArray.size() - 1);
                        }
                    }
                });
            }else{
                // Goods rows open GoodsFrag inside ShoppingAct with the goods id as a string, so
                // goods_id must be present on every goods entry.
                bzRecycleHolder.setText(R.id.tv_name,stringStringMap.get("goods_name"));
                bzRecycleHolder.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent(getContext(), ShoppingAct.class);
                        intent.putExtra("what_ultimate_key", "key_ultimate_frag_jump");
                        intent.putExtra("ultimate_jump_class", GoodsFrag.class);
                        intent.putExtra("s_goods_id", stringStringMap.get("goods_id").toString());
                        getContext().startActivity(intent);

                    }
                });

            }




        }
    }
}
