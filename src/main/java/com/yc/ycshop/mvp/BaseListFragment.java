/*
 * Base for paged lists: a SmartRefreshLayout around a vertical RecyclerView whose adapter comes
 * from createAdapter. Pull-down and pull-up call the presenter's onRefresh and onLoadMore, with
 * the presenter cast to CouponListView. While one of these runs, the other gesture is disabled,
 * and onRequestFinished enables both again and ends both animations. Pages come back through
 * showCoupons, which replaces the list on refresh and appends otherwise.
 */
package com.yc.ycshop.mvp;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmevia.yxgongying.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.yc.ycshop.mvp.coupon.CouponListView;

import java.util.List;

/**
 * 分页，下拉刷新，上拉加载更多
 *
 * @param <Adapter> 列表适配器
 * @param <Data>    列表数据
 */

public abstract class BaseListFragment<P extends CouponListView, Adapter extends BaseQuickAdapter<Data, BaseDataBindingViewHolder>, Data> extends BaseMvpFragment<P> implements PagedListView<Data> {
    private SmartRefreshLayout refreshLayout;// 刷新布局
    private RecyclerView recyclerView;// 列表控件
    private RecyclerView.LayoutManager layoutManager;// 列表布局管理
    private Adapter adapter;// 列表适配器

    @Override
    protected void initViews() {
        super.initViews();
        // Both ids come from lay_easyrefresh, the layout returned by getLayoutResId.
        refreshLayout = (SmartRefreshLayout) findView(R.id.easylayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        // 设置recyclerview的布局
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // 设置适配器
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // 设置下拉刷新的样式
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.header.MaterialHeader(getContext()));

        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // 下拉刷新时的回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull-down callback runs showNetworkError, which holds the refresh steps:
                // presenter refresh, no-more-data reset, and disabling load-more.
                showNetworkError();
            }
        });
        // 上拉加载，加载更多
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                BaseListFragment.this.onLoadMore();
            }
        });
        // The hooks run after the adapter is attached, so subclass overrides can add header or
        // footer views to it.
        setupHeader();
        setupFooter();
    }

    @Override
    @CallSuper
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_easyrefresh;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setupHeader() {

    }

    public void setupFooter() {

    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener l) {
        // Valid only after initViews has created the adapter.
        adapter.setOnItemClickListener(l);
    }

    public abstract Adapter createAdapter();

    @Override
    public void showCoupons(List<Data> coupons, boolean isRefresh) {
        // Example: refresh with 10 items leaves 10, and a load-more with 10 more then leaves 20.
        if (isRefresh) {
            adapter.replaceData(coupons);
        } else {
            adapter.addData(coupons);
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
        // Marks the footer as having no more data, which stops further load-more attempts until a
        // refresh resets it.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showNetworkError() {
        Logger.debug("刷新");
        ((CouponListView) getPresenter()).onRefresh();
        // Clears any no-more-data state left by showError, so paging can resume after a refresh.
        refreshLayout.setNoMoreData(false);
        // Load-more stays off until onRequestFinished, so a page append can't interleave with the
        // refresh.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onLoadMore() {
        Logger.debug("加载");
        ((CouponListView) getPresenter()).onLoadMore();
        // Likewise blocks pull-down while a page is loading.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void handleSuccess(String url, int code, RequestParams params, Object... args) {
        super.handleSuccess(url, code, params, args);

    }

    @Override
    public void onRequestFinished() {
        Logger.debug("加载完毕");
        // Enables both gestures again and stops whichever animation is running.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

}
