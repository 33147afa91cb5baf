/*
 * Shows the paged review list for one product. The goods id comes from the "s_goods_id" fragment
 * argument, each request asks for five reviews, and the requestHelper pager supplies the page
 * number and handles every successful response for this fragment. Lazy loading and reaching the
 * end of the list both send the same request, while execute asks the pager to reset its page.
 */
package com.yc.ycshop.shopping;

import android.os.Bundle;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;

import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class GoodsCommentFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>,Map<String, Object>>
        implements UltimateRecyclerView.OnLoadMoreListener,Callback{

    /**
     * Paging state for the requests: its current page is read when each request is built, execute
     * resets it, and each success response is passed to it.
     */
    private ListPager requestHelper = new ListPager();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setOnItemClickListener(this);
        setOnLoadMoreListener(this);
    }

    @Override
    public void onLazyLoad() {
        // five comments per page
        sendRequest(ApiUrls.shopAppPath("goods/comment/list"), 0, new BBCRequestParams(new String[]{"goods_id", "page", "pre_page"},
                new String[]{getArguments().getString("s_goods_id") , requestHelper.getPage(),"5"}),22);


    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Sends no request of its own; the page fetched is whatever page requestHelper holds at
        // that moment.
        onLazyLoad();
    }

    @Override
    public void execute() {
        // Runs through the Callback interface this fragment registers as its item click listener,
        // and hands the fragment to the pager so it can reset the page.
        requestHelper.resetPage(this);
    }

    @Override
    public void handleSuccess(String url, int responseCode, RequestParams params, Object... args) {
        requestHelper.handleResponse(this,url, responseCode, params, args);

    }

    @Override
    protected void onPrepared() {

    }

    @Override
    protected void bindCommentItem(Map<String, Object> item,BZViewHolder viewHolder,int position){
        // Each field is read from the review map by key; the level value is converted to a float
        // for the star rating, and the avatar URL is loaded over HTTP into iv_img.
        viewHolder.setText4(R.id.tv_nickname,item.get("user_name"));
        viewHolder.setText4(R.id.tv_comment,item.get("text"));
        viewHolder.setText4(R.id.tv_date,item.get("updated_at"));
        ((MaterialRatingBar) viewHolder.findView(R.id.rating))
                .setRating(BZValue.toFloat(item.get("level")));
        viewHolder.setImage(item.get("avatar"), R.id.iv_img, BZImageLoader.LoadType.HTTP);
    }


    @Override
    public void setTitleText() {
        setTitle((CharSequence) "评价");
    }

    @Override
    public void onInitData() {
        // The empty layout has to be set before getEmptyView is used below to swap its image to
        // the review icon.
        setEmptyView3(R.layout.lay_empty_view);
        refreshEmptyView();
        ((ImageView)getEmptyView().findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_empty_review);
    }

    @Override
    public int getItemLayoutId(int position){
        return R.layout.lay_goods_review_item;
    }


}
