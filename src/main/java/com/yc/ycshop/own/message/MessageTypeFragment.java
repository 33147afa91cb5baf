/*
 * Lists messages of the single type passed as the s_type argument, with the same read, order-jump
 * and delete behaviour as the main message list. The type goes into listParams first, so
 * message/lists requests built from listParams carry it as a filter. handleSuccess treats action
 * 1, sent after mark-read or delete, as a cue to refresh. Every other reply is a list page for
 * listParams, which also drives refresh and load-more. The editing flag, switched from the toolbar
 * item, controls the delete button on each row.
 */
package com.yc.ycshop.own.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.Map;

public class MessageTypeFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> implements UltimateRecyclerView.OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    /**
     * When true, each bound row shows a delete button; only toggleEditMode and the empty-list
     * branch of handleSuccess change it.
     */
    private boolean editing;

    /**
     * Holds the type filter and the paging state shared by onLazyLoad, execute, loadMore and
     * handleSuccess.
     */
    private BBCLoadMoreRequestParams listParams = new BBCLoadMoreRequestParams();

    @Override
    public void initTitle() {
    }

    @Override
    public void onLazyLoad() {
        sendListRequest(ApiUrls.shopAppPath("message/lists"), listParams, new Object[0]);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Set before super.onViewCreated and the listener setup, so the filter is already in
        // listParams when list loading begins.
        listParams.put("type", getArgs(new String[]{"s_type"}).get("s_type"));
        super.onViewCreated(savedInstanceState);
        setRefreshCallback(this);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        setOnLoadMoreListener(this);
        setBackgroundColor(getColorCompat(R.color.color_f7f7f7));
        setupLoadMore();
    }

    @Override
    public void handleSuccess(String responseBody, int action, RequestParams params, Object... flag) {
        // Action 1 comes from both the mark-read and the delete requests.
        if (action == 1) {
            refresh();
        } else {
            listParams.loadComplete(this, responseBody, action, params, flag);
            // The toolbar toggle is enabled only when the adapter has data. With no data, editing
            // is forced to true and toggled to false, so an empty list leaves edit mode off.
            boolean hasData = !BZUtils.isEmpty((Object) getAdapter().getData());
            getToolbar().getMenu().getItem(0).setEnabled(hasData);
            if (!hasData) {
                editing = true;
                toggleEditMode();
            }
        }
    }

    @Override
    protected void convert2(final Map<String, Object> item, BZViewHolder holder, int position) {
        holder.setText4(R.id.tv_name, item.get("message_name"));
        holder.setText4(R.id.tv_content, item.get("message_content"));
        holder.setText4(R.id.tv_date, BZDateUtil.formatDate(BZValue.toLong(item.get("create_time")), ""));

        // Unread rows show the marker; read rows hide it with INVISIBLE, which keeps its layout
        // space.
        if (BZValue.toInt(item.get("is_read")) == 0) {
            holder.setVisibility(R.id.iv_img, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_img, View.INVISIBLE);
        }

        // The delete button follows editing on each rebind and opens dialog 1 with this row's map
        // as its data.
        holder.setVisibility(R.id.btn, editing ? View.VISIBLE : View.GONE);
        holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1, null, item);
            }
        });
    }

    @Override
    public void execute() {
        listParams.refreshData(this);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_message_item;
    }

    /**
     * Marks the message read first (type 2, action 1, so success refreshes the list). For type "2"
     * messages with a nonzero order_id it then opens OrderDetailFrag through OwnAct.
     */
    @Override
    public void onItemClick2(Map<String, Object> item, View view, int position, long id, int VIEW_TYPES) {
        sendRequest(ApiUrls.shopAppPath("message/read/" + item.get("message_id")), 2, new BBCRequestParams(), Integer.valueOf(1), new Object[0]);
        switch (BZValue.toStr(item.get("type"))) {
            case "1":
                break;
            case "2":
                if (BZValue.toInt(item.get("order_id")) != 0) {
                    openActivity(OwnAct.class,
                            new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_id"},
                            new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, item.get("order_id")},
                            false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        listParams.loadMore(this);
    }

    @Override
    public void onInitData() {
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        View emptyView = getEmptyView();
        setEmptyText(emptyView.findViewById(R.id.tv_empty), "");
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        BZImageLoader.getInstance().load(R.drawable.ic_empty_message, ivEmpty, BZImageLoader.LoadType.DRAWABLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Edit toggle with id 1, disabled until a list reply finds data; the other methods reach
        // it as getItem(0).
        menu.add(Menu.NONE, 1, Menu.NONE, "").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void toggleEditMode() {
        editing = !editing;
        getToolbar().getMenu().getItem(0).setTitle(editing ? "" : "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switches edit mode and rebinds all rows so their delete buttons follow the flag.
        if (item.getItemId() == 1) {
            toggleEditMode();
            getAdapter().notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldShowErrorToast(int actionCode) {
        return false;
    }

    /**
     * One confirm dialog is built; bindDialog attaches the row map given to showDialog, and
     * TypeDeleteListener reads message_id from it.
     */
    @Override
    protected Dialog createDialog(int requestCode, Bundle inState, Object inData) {
        return new BZAlertDialog(getContext())
                .setMessage("")
                .setOnConfirmListener(new TypeDeleteListener());
    }

    @Override
    protected void bindDialog(int requestCode, Dialog d, Bundle inState, Object inData) {
        BZAlertDialog dialogBuilder = (BZAlertDialog) d;
        dialogBuilder.setData(inData);
    }

    @Override
    protected void setupListeners() {

    }

    /**
     * On the positive button, deletes by message_id with action 1, so success refreshes the list.
     */
    private class TypeDeleteListener implements BZAlertDialog.OnConfirmListener {
        @Override
        public void onConfirm(View v, Object inData, int position) {
            if (v.getId() == R.id.btn_positive) {
                sendRequest(ApiUrls.shopAppPath("message/del/" + Map.class.cast(inData).get("message_id")), 3, new BBCRequestParams(), Integer.valueOf(1), new Object[0]);
            }
        }
    }
}
