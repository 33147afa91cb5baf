/*
 * Pages through the help-center article list and opens a chosen article in HelpCenterFrag. Initial
 * load, pull-to-refresh and load-more all go through LoadMoreDelegate. The first load and
 * load-more call requestData, which asks for the delegate's current page, and onConnComplete hands
 * each reply back to the delegate with the load-more marker in the tag. Rows are drawn as one
 * grouped card whose top and bottom edges depend on the row's position.
 */
package com.yc.ycshop.own.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.LoadMoreDelegate;
import com.yc.ycshop.own.address.AddAddressFrag;

import java.util.Map;

/**
 * 帮助中心
 */
public class HelpCenterListFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
        implements View.OnClickListener, OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Holds the paging state: requestData reads its current page, and it receives every list reply
     * and refresh request.
     */
    protected LoadMoreDelegate mLoadDelegate = new LoadMoreDelegate();

    @Override
    public void initFlexibleBar() {
        setFlexTitle("帮助中心");
    }

    @Override
    protected int setContentView() {
       return R.layout.lay_help_list;
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_help_item;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnItemClickListener(this);
        setOnLoadMoreListener(this);
        setOnRefreshListener(this);
        setListBackgroundColor(getColor(R.color.color_F0F0F0));
        getUltimateRecycler().removeCurrentItemDecoration();
    }

    @Override
    public void openUrl() {
        requestData(false);
    }

    /**
     * isLoadMore travels in the tag array, so the delegate receives it together with the reply;
     * pre_page asks for ten rows per page.
     */
    private void requestData(boolean isLoadMore) {
        BBCRequestParams params = new BBCRequestParams();
        params.put("page", mLoadDelegate.getCurrentPage());
        params.put("pre_page", "10");
        openUrl(ApiUrls.shopAppPath("help/center/list"), 0, params, 1, new Object[]{isLoadMore});
    }

    @Override
    public void onConnComplete(String result, int flag, RequestParams params, Object[] tag) {
        mLoadDelegate.loadComplete(this, result, flag, tag);
    }

    @Override
    protected void onBindViewHolder(Map<String, Object> map, BZRecycleHolder holder, int position) {
        // Position decides which separators show: the first row gets the top line, the last row
        // the bottom line, and middle rows only the shared divider. With a single row, top and
        // bottom both show. With three rows, row 0 shows top and divider, row 1 divider only, and
        // row 2 bottom only.
        if (position == 0) {
            if (getAdapter().getItemCount() == 1) {
                holder.getView(R.id.line_top).setVisibility(View.VISIBLE);
                holder.getView(R.id.common_line).setVisibility(View.GONE);
                holder.getView(R.id.lin_bottom).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.line_top).setVisibility(View.VISIBLE);
                holder.getView(R.id.common_line).setVisibility(View.VISIBLE);
                holder.getView(R.id.lin_bottom).setVisibility(View.GONE);
            }
            holder.getView(R.id.ico_default).setVisibility(View.GONE);
        } else if (position == getAdapter().getItemCount() - 1) {
            holder.getView(R.id.ico_default).setVisibility(View.GONE);
            holder.getView(R.id.line_top).setVisibility(View.GONE);
            holder.getView(R.id.common_line).setVisibility(View.GONE);
            holder.getView(R.id.lin_bottom).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ico_default).setVisibility(View.GONE);
            holder.getView(R.id.line_top).setVisibility(View.GONE);
            holder.getView(R.id.common_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.lin_bottom).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_name, map.get("title"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                // Every clicked view id falls into the default branch and opens AddAddressFrag
                // with request code 10.
                startFragmentForResult(new AddAddressFrag(), 10);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen triggers a background reload, and a returned Intent is passed up as
        // this fragment's OK result.
        backgroundRefresh();
        if (data != null) {
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onRefresh() {
        mLoadDelegate.refreshData(this);
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> map, View view, int position, long id, int type) {
        // Passes the row's title and article_id as s_title and s_id. No s_content is set, so
        // HelpCenterFrag fetches the article itself.
        startFragmentForResult(new HelpCenterFrag()
                .setArgument(new String[]{"s_title", "s_id"},
                        new Object[]{map.get("title"), map.get("article_id")}), 1);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle, Object o) {
        BZAlertDialog d = (BZAlertDialog) dialog;
        // The dialog's tag carries the object given when the dialog was shown.
        d.setTag(o);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        View viewById = getEmptyView().findViewById(R.id.iv_empty);
        setText(viewById, "暂无热门问题");
    }

    @Override
    public void loadMore(int page, int pageSize) {
        // The page numbers passed in are ignored; the delegate's own page counter decides what is
        // requested.
        requestData(true);
    }
}
