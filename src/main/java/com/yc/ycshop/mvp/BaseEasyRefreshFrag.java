/*
 * Shows a pull-to-refresh, load-more list. initView finds the SmartRefreshLayout and RecyclerView
 * in lay_easyrefresh, installs the adapter from buildAdapter, and routes pull gestures to
 * refresh() or loadMore(), which ask the IRefreshPresenter for data. The presenter reports back
 * through the IRecyclerView methods: insertAllData fills the adapter, loadMoreNoData stops paging,
 * and loadComplete re-enables both gestures and ends the spinners. While one request runs, the
 * opposite gesture is disabled, so a refresh and a load-more are never started together.
 * loadComplete must follow every request to undo that lock.
 */
package com.yc.ycshop.mvp;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.WrapContentLinearLayoutManager;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.yc.ycshop.R;
import com.yc.ycshop.mvp.coupon.IRefreshPresenter;

import java.util.List;

public abstract class BaseEasyRefreshFrag<P extends IRefreshPresenter, Adapter extends BaseQuickAdapter<Data, ?>, Data>
    extends BaseMvpFragment<P>  implements IRecyclerView<Data> {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected int setContentView() {
        return R.layout.lay_easyrefresh;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.easylayout);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerview);

        // A plain vertical LinearLayoutManager is always used here, and layoutManager keeps it for
        // the fragment.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // buildAdapter must return a non-null adapter, because insertAllData and
        // setOnItemClickListener use this field directly. Those methods therefore also need
        // initView to have run first.
        this.adapter = buildAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        // initData and initListener run last, after the views, adapter and listeners exist, so
        // subclass hooks can use all of them.
        initData();
        initListener();
    }
    @CallSuper
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
    }

    @NonNull
    public RecyclerView.LayoutManager genLayoutManager() {
        return new WrapContentLinearLayoutManager(getContext());
    }
    public RefreshLayout getRefreshLayout(){

        return refreshLayout;
    }
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    public void setOnItemClickListener(final BZRecycleAdapter.OnItemClickListener click){
        // The list adapters are BaseQuickAdapters: their item clicks are passed on to click.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                click.onRecycleItemClickListener(a.getItem(position), view, position, a.getItemId(position), a.getItemViewType(position));
            }
        });
    }
    /**
     * With isRefresh true, the old rows are dropped first, so a refresh replaces the list;
     * otherwise the new page is appended. Example: with 10 rows shown, a refresh returning 10
     * leaves 10 rows, while a load-more returning 10 leaves 20.
     */
    @Override
    public void insertAllData(List<Data> datas, boolean isRefresh) {
        if(isRefresh){
            adapter.getData().clear();
        }
        adapter.addData(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void loadMoreNoData() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Called from the pull-down gesture. Load-more stays disabled until loadComplete turns it back
     * on.
     */
    @Override
    public void refresh() {
        BZLogger.e("刷新");
        ((IRefreshPresenter)getPresenter()).refresh();
        refreshLayout.setEnableLoadMore(false);
    }
    /**
     * Called from the pull-up gesture. Refresh stays disabled until loadComplete turns it back on.
     */
    private  void  loadMore(){
        BZLogger.e("加载");
        ((IRefreshPresenter)getPresenter()).loadMore();
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void handleSuccess(String result, int flag, RequestParams params, Object... tag) {
        super.handleSuccess(result, flag, params, tag);
    }

    /**
     * Re-enables both gestures and closes whichever spinner is running. Calling it after each
     * request, including an empty one, keeps the layout from staying locked in one mode.
     */
    @Override
    public void loadComplete() {
        BZLogger.e("加载完毕");
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
    public void initData(){

    }
    public void initListener(){

    }
    public abstract Adapter buildAdapter ();

}
