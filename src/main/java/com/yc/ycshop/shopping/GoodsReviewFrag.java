/*
 * Shows the reviews of one product in a paged recycler list. openUrl requests goods/comment/list
 * with goods_id taken from the fragment's "s_goods_id" argument, the page from mLoadMoreDelegate
 * and a pre_page of "5". Pull-to-refresh goes through mLoadMoreDelegate.refreshData, while
 * load-more calls openUrl directly. Every response is handed to mLoadMoreDelegate.loadComplete,
 * and onBindViewHolder fills each row from the keys of its map. Two inner classes give an image
 * grid adapter and a click listener that opens the full-screen image viewer.
 */
package com.yc.ycshop.shopping;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkphoto.DisplayImageActivity;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LoadMoreDelegate;

import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GoodsReviewFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Paging state for this fragment: openUrl reads the page from it, and onRefresh and
     * onConnComplete pass this fragment to it.
     */
    private LoadMoreDelegate mLoadMoreDelegate = new LoadMoreDelegate();

    /**
     * Left empty; row content is set per item in onBindViewHolder.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnRefreshListener(this); // 设置下拉刷新监听
        setOnLoadMoreListener(this); // 设置加载更多监听
    }

    @Override
    public void openUrl() {
        // Needs arguments holding "s_goods_id"; if the fragment was created without arguments,
        // getArguments() returns null and this line throws.
        openUrl(ApiUrls.shopAppPath("goods/comment/list"), 0,
                new BBCRequestParams(new String[]{"goods_id", "page", "pre_page"},
                        new String[]{getArguments().getString("s_goods_id"), mLoadMoreDelegate.getCurrentPage(), "5"}), 22);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more reissues the same request, so the page fetched is whatever
        // mLoadMoreDelegate.getCurrentPage() returns at that moment.
        openUrl();
    }

    @Override
    public void onRefresh() {
        // Refresh is handed to the delegate with this fragment instead of calling openUrl here.
        mLoadMoreDelegate.refreshData(this);
    }

    @Override
    public void onConnComplete(String result, int flag, RequestParams params, Object... tag) {
        // Every response, whatever its flag, goes to the delegate along with the request params
        // and tags.
        mLoadMoreDelegate.loadComplete(this, result, flag, params, tag);
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> item, BZRecycleHolder holder, int position) {
        // Each row reads the keys user_name, text, updated_at, level and avatar straight from the
        // response map.
        holder.setText(R.id.tv_nickname, item.get("user_name"));
        holder.setText(R.id.tv_comment, item.get("text"));
        holder.setText(R.id.tv_date, item.get("updated_at"));
        ((MaterialRatingBar) holder.getView(R.id.rating)).setRating(BZValue.floatValue(item.get("level")));
        holder.setImageViewByAddress(item.get("avatar"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
    }

    @Override
    public void initFlexibleBar() {
        setFlexTitle("评价");
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_goods_review_item;
    }

    @Override
    public void buildEmptyView() {
        // The layout is set before the empty view's image is swapped, because getEmptyView() must
        // exist for the lookup below.
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        ((ImageView) getEmptyView().findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_review);
    }

    /**
     * Adapter over a list of image addresses; the constructor adds the whole given list through
     * addAllData.
     */
    private class GoodsImageAdapter extends BZAdapter {
        GoodsImageAdapter(Context context, List data) {
            super(context);
            addAllData(data);
        }
        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_simple_imageview;
        }
        @Override
        protected void onCreateViewHolder(Object item, Holder holder) {
            // Each cell gets fixed RecyclerView layout params of 154 by 154 pixels when it is
            // created.
            holder.getContentView().setLayoutParams(new RecyclerView.LayoutParams(154, 154));
        }
        @Override
        protected void onBindViewHolder(Object item, Holder holder, int position, int itemViewType) {
            // The cell's content view is itself the ImageView, so the address is loaded into it
            // directly over HTTP.
            holder.setImageViewByAddress(item, (ImageView) holder.getContentView(), BZImageLoader.LoadType.HTTP);
        }
    }

    /**
     * Opens DisplayImageActivity with the adapter's whole data list, the "data_list" type, the
     * HTTP load type ordinal and the tapped position, so the viewer can start at the image that
     * was tapped.
     */
    private class OnReviewImgClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(DisplayImageActivity.class,
                    new String[]{"c_data", "s_data_type", "i_load_type", "i_position",},
                    new Object[]{((BZAdapter) parent.getAdapter()).getData(), "data_list", BZImageLoader.LoadType.HTTP.ordinal(), position}, false);
        }
    }

}
