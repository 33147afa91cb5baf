/*
 * Lists help-center questions page by page and opens each one in HelpDetailFragment. loadList
 * requests the current page held by pager, ten entries at a time. onLazyLoad loads without the
 * dialog flag and loadMore with it, while the refresh callback execute resets the pager. Every
 * list reply goes to pager.handleCachedResponse, so pager is the shared state that decides page
 * numbers and how results reach the adapter. convert2 draws each row's separator lines according
 * to the row's place in the list.
 */
package com.yc.ycshop.own.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.common.ListPager;
import com.yc.ycshop.own.address.AddressEditFrag;

import java.util.Map;

public class HelpListFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> implements View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener/*注意不是 OnLoadMoreListener*/, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    /**
     * Page state shared by loadList, execute and handleSuccess; its current page number is what
     * loadList sends.
     */
    protected ListPager pager = new ListPager();

    @Override
    public void initTitle() {
        setTitle("");
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        setOnLoadMoreListener(this);
        setRefreshCallback(this);
        setBackgroundColor(getColorCompat(R.color.color_F0F0F0));
        getRecyclerLayout().enableLoadMore();
    }

    @Override
    public void onLazyLoad() {
        loadList(false);
    }

    /**
     * The showDialog flag is passed as the request's extra tag object, next to the action value 1.
     */
    private void loadList(boolean showDialog) {
        BBCRequestParams listParams = new BBCRequestParams();
        listParams.put("page", pager.getPage());
        // The page size goes in the pre_page parameter, so each page asks for ten entries.
        listParams.put("pre_page", "10");
        sendRequest(ApiUrls.shopAppPath("help/center/list"), 0, listParams, Integer.valueOf(1), new Object[]{Boolean.valueOf(showDialog)});
    }

    @Override
    public void handleSuccess(String responseBody, int requestType, RequestParams reqParams, Object[] objects) {
        pager.handleCachedResponse(this, responseBody, requestType, objects);
    }


    @Override
    protected void convert2(Map<String, Object> item, BZViewHolder viewHolder, int position) {
        // Lines depend on position. A single row gets the top and bottom lines. The first of
        // several rows gets the top line plus the inner divider, the last row only the bottom
        // line, and middle rows only the divider. With three rows: row 0 shows top and divider,
        // row 1 the divider, row 2 the bottom line, so the group is framed once and split between
        // rows.
        if (position == 0) {
            if (getAdapter().getItemCount() == 1) {
                viewHolder.findView(R.id.line_top).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.common_line).setVisibility(View.GONE);
                viewHolder.findView(R.id.lin_bottom).setVisibility(View.VISIBLE);
            } else {
                viewHolder.findView(R.id.line_top).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.common_line).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.lin_bottom).setVisibility(View.GONE);
            }
            // ico_default is hidden in every branch.
            viewHolder.findView(R.id.ico_default).setVisibility(View.GONE);
        } else if (position == getAdapter().getItemCount() - 1) {
            viewHolder.findView(R.id.ico_default).setVisibility(View.GONE);
            viewHolder.findView(R.id.line_top).setVisibility(View.GONE);
            viewHolder.findView(R.id.common_line).setVisibility(View.GONE);
            viewHolder.findView(R.id.lin_bottom).setVisibility(View.VISIBLE);
        } else {
            viewHolder.findView(R.id.ico_default).setVisibility(View.GONE);
            viewHolder.findView(R.id.line_top).setVisibility(View.GONE);
            viewHolder.findView(R.id.common_line).setVisibility(View.VISIBLE);
            viewHolder.findView(R.id.lin_bottom).setVisibility(View.GONE);
        }
        viewHolder.setText4(R.id.tv_name, item.get("title"));
    }


    @Override
    public void onClick(View v) {
        startForResult(new AddressEditFrag(), 10);
    }

    /**
     * Any return refreshes the list; a non-null result Intent is also passed on with RESULT_OK to
     * whoever started this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
        if (data != null) {
            deliverResult(Activity.RESULT_OK, data);
        }
    }


    /**
     * Registered through setRefreshCallback(this) in onViewCreated; restarting the paging is left
     * to pager.
     */
    @Override
    public void execute() {
        pager.resetPage(this);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_help_item;
    }

    @Override
    public void onItemClick2(Map<String, Object> item, View v, int position, long id, int VIEW_TYPES) {
        // The entry's title and article_id become s_title and s_id. HelpDetailFragment uses these
        // for its title and its detail request; s_content is not set, so the detail is always
        // fetched.
        startForResult(new HelpDetailFragment().withArguments(new String[]{"s_title", "s_id"}, new Object[]{item.get("title"), item.get("article_id")}), 1);
    }

    @Override
    protected void bindDialog(int requestCode, Dialog d, Bundle inState, Object inData) {
        BZAlertDialog dialogBuilder = (BZAlertDialog) d;
        dialogBuilder.setData(inData);
    }

    @Override
    public void onInitData() {
        // Installs and shows the empty-state layout with its own message before any list data
        // arrives.
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        View emptyView = getEmptyView();
        setEmptyText(emptyView.findViewById(R.id.tv_empty), "\u6682\u65e0\u70ed\u95e8\u95ee\u9898");
    }

    /**
     * Loading more asks for the next page with the dialog flag set to true.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        loadList(true);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_help_list;
    }
}
