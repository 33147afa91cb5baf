/*
 * Shows the user's message list under a grid of four message categories, with mark-as-read on tap
 * and an edit mode for deleting messages. Grid entries open category screens through OwnAct,
 * except the service entry, which dials a customer-service phone number fetched from system/info.
 * All network replies meet in handleSuccess, which tells them apart by the action code given with
 * each sendRequest. Action 1 comes after mark-read or delete and triggers a refresh, 2 and 3 carry
 * the system info, and any other action is a list page handled by listParams. The editing flag,
 * switched from the toolbar item, decides whether convert2 shows each row's delete button.
 */
package com.yc.ycshop.own.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.velmevia.yxgongying.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.listview.adapter.ListDataAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.order.OrderDetailFrag;
import com.yc.ycshop.own.help.HelpListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>> implements UltimateRecyclerView.OnLoadMoreListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {

    /**
     * True while rows show their delete buttons; only toggleEditMode and the empty-list branch of
     * handleSuccess change it.
     */
    private boolean editing;

    /**
     * Customer-service number taken from the system info reply. While it is empty, a service tap
     * fetches it first instead of dialing.
     */
    private String phone;

    /**
     * Paging state for message/lists: execute calls refreshData, loadMore calls loadMore, and each
     * list reply goes through loadComplete.
     */
    private BBCLoadMoreRequestParams listParams = new BBCLoadMoreRequestParams();

    @Override
    public void initTitle() {
        setTitle("");
    }

    @Override
    public void onLazyLoad() {
        sendListRequest(ApiUrls.shopAppPath("message/lists"), listParams, new Object[0]);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setRefreshCallback(this);
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        setOnLoadMoreListener(this);
        setBackgroundColor(getColorCompat(R.color.color_f7f7f7));
        setupLoadMore();
        GridView gv = (GridView) findView(R.id.gv);
        gv.setAdapter(new MessageTypeAdapter(getContext()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                // Only the service entry has a tag; the other entries carry an act class and a
                // controller fragment for launchActivity. With a cached phone the call is placed
                // at once; otherwise requestSystemInfo(2) fetches the number and the action-2
                // branch of handleSuccess dials.
                if ("service_call".equals(item.get("tag"))) {
                    if (BZUtils.isEmpty(phone))
                        requestSystemInfo(2);
                    else
                        BZService.callPhone(getContext(), phone);
                } else
                    launchActivity((Class) item.get("act"), new String[]{"what_ultimate_key", "ultimate_jump_class", "s_flex_title", "s_type"}, new Object[]{"key_ultimate_frag_jump", item.get("controller"), item.get("text"), item.get("message_type")}, 1);
            }
        });

        // Fetches the phone ahead of time with action 3, which only stores it, so a later service
        // tap can dial without waiting.
        requestSystemInfo(3);
    }

    /**
     * requestCode becomes the action seen in handleSuccess: 2 stores the number and dials, 3 only
     * stores it.
     */
    private void requestSystemInfo(int requestCode) {
        //客服电话获取
        sendRequest(ApiUrls.baseInfoPath(String.format("system/info/%s", "")), 0, new BBCRequestParams(), Integer.valueOf(requestCode), new Object[0]);
    }

    /**
     * Returning from a category screen or the order detail reloads the list so changes made there
     * show.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    @Override
    public void handleFailure(String errorString, int action, Object... flag) {
        super.handleFailure(errorString, action, flag);
    }

    @Override
    public void handleSuccess(String responseBody, int action, RequestParams params, Object... flag) {
        // The cases mirror the Integer handed to each sendRequest in this class; list pages sent
        // through sendListRequest fall to default.
        switch (action) {
            case 1:
                refresh();
                break;
            case 2:
                Map<String, Object> data = (Map<String, Object>) BZJson.parse(responseBody).get("data");
                phone = BZValue.toStr(data.get("phone"));
                BZService.callPhone(getContext(), phone);
                break;
            case 3: {
                Map<String, Object> system = (Map<String, Object>) BZJson.parse(responseBody).get("data");
                phone = BZValue.toStr(system.get("phone"));
            }
            break;
            default:
                listParams.loadComplete(this, responseBody, action, params, flag);
                // After the page is merged, the toolbar item is enabled only if the adapter holds
                // data. With an empty list, editing is set to true and toggleEditMode flips it to
                // false, so edit mode ends off and the item title is reset.
                boolean hasData = !BZUtils.isEmpty((Object) getAdapter().getData());
                getToolbar().getMenu().getItem(0).setEnabled(hasData);
                if (!hasData) {
                    editing = true;
                    toggleEditMode();
                }
                break;
        }
    }

    @Override
    protected void convert2(final Map<String, Object> item, BZViewHolder holder, int position) {
        holder.setText4(R.id.tv_name, item.get("message_name"));
        holder.setText4(R.id.tv_content, item.get("message_content"));
        // create_time is read as a long and formatted by BZDateUtil.
        holder.setText4(R.id.tv_date, BZDateUtil.formatDate(BZValue.toLong(item.get("create_time")), ""));

        // The unread marker uses INVISIBLE rather than GONE when read, so it keeps its space and
        // rows stay aligned.
        if (BZValue.toInt(item.get("is_read")) == 0)
            holder.setVisibility(R.id.iv_img, View.VISIBLE);
        else
            holder.setVisibility(R.id.iv_img, View.INVISIBLE);

        // Each rebind applies the current editing value; the delete button passes this row's map
        // to dialog 1 as its data.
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
     * The mark-read request goes first, with type 2 and action 1, so shouldShowDialog shows a
     * dialog and success refreshes the list. Messages of type "2" with a nonzero order_id then
     * also open OrderDetailFrag; type "1" and other types do nothing more.
     */
    @Override
    public void onItemClick2(Map<String, Object> item, View view, int position, long id, int VIEW_TYPES) {
        sendRequest(ApiUrls.shopAppPath("message/read/" + item.get("message_id")), 2, new BBCRequestParams(), Integer.valueOf(1), new Object[0]);
        switch (BZValue.toStr(item.get("type"))) {
            case "1":
                break;
            case "2":
                if (BZValue.toInt(item.get("order_id")) != 0) {
                    openActivity(OwnAct.class, new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_id"},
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
        // Item id 1 is the edit toggle. It starts disabled until a list reply shows there is data,
        // and toggleEditMode and handleSuccess reach it as getItem(0).
        menu.add(Menu.NONE, 1, Menu.NONE, "").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Flips editing and updates the item title; callers must notify the adapter before rows
     * change.
     */
    private void toggleEditMode() {
        editing = !editing;
        getToolbar().getMenu().getItem(0).setTitle(editing ? "" : "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switches edit mode and rebinds every row so each delete button follows the new flag.
        if (item.getItemId() == 1) {
            toggleEditMode();
            getAdapter().notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request type 2, the type mark-read is sent with, shows the progress dialog.
     */
    @Override
    public boolean shouldShowDialog(int requestType) {
        return requestType == 2;
    }

    /**
     * No action shows an error toast.
     */
    @Override
    protected boolean shouldShowErrorToast(int actionCode) {
        return false;
    }

    /**
     * One confirm dialog serves every delete. bindDialog attaches the row map given to showDialog,
     * and the confirm listener reads message_id from it.
     */
    @Override
    protected Dialog createDialog(int requestCode, Bundle inState, Object inData) {
        return new BZAlertDialog(getContext())
                .setMessage("")
                .setOnConfirmListener(new MessageDeleteListener());
    }

    @Override
    protected void bindDialog(int requestCode, Dialog d, Bundle inState, Object inData) {
        BZAlertDialog dialogBuilder = (BZAlertDialog) d;
        dialogBuilder.setData(inData);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_message;
    }

    /**
     * On the positive button, deletes by message_id with action 1, so success refreshes the list.
     */
    private class MessageDeleteListener implements BZAlertDialog.OnConfirmListener {
        @Override
        public void onConfirm(View v, Object inData, int position) {
            if (v.getId() == R.id.btn_positive) {
                sendRequest(ApiUrls.shopAppPath("message/del/" + Map.class.cast(inData).get("message_id")), 3, new BBCRequestParams(), Integer.valueOf(1), new Object[0]);
            }
        }
    }

    /**
     * Fixed category grid built once in the constructor. System messages (message_type 1) and
     * order messages (message_type 2) open MessageTypeFragment in OwnAct, the help entry opens
     * HelpListFragment with no message_type, and the service entry holds only the service_call
     * tag. The grid click handler reads the keys text, act, controller, message_type and tag.
     */
    private class MessageTypeAdapter extends ListDataAdapter<Map<String, Object>> {

        MessageTypeAdapter(Context context) {
            super(context);
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> typeMap = new HashMap<>();
            typeMap.put("text", "");
            typeMap.put("image", R.drawable.ic_system_message);
            typeMap.put("act", OwnAct.class);
            typeMap.put("controller", MessageTypeFragment.class);
            typeMap.put("message_type", "1");
            items.add(typeMap);

            Map<String, Object> typeOrder = new HashMap<>();
            typeOrder.put("text", "");
            typeOrder.put("image", R.drawable.ic_order_message);
            typeOrder.put("act", OwnAct.class);
            typeOrder.put("controller", MessageTypeFragment.class);
            typeOrder.put("message_type", "2");
            items.add(typeOrder);

            Map<String, Object> typeHELP = new HashMap<>();
            typeHELP.put("text", "");
            typeHELP.put("image", R.drawable.ic_feedback_message);
            typeHELP.put("act", OwnAct.class);
            typeHELP.put("controller", HelpListFragment.class);
            items.add(typeHELP);

            Map<String, Object> typeService = new HashMap<>();
            typeService.put("text", "");
            typeService.put("image", R.drawable.ic_service_call);
            typeService.put("tag", "service_call");
            items.add(typeService);

            addItems(items, true);
        }

        @Override
        protected void bindView(Map<String, Object> item, ViewHolderApi viewHolder, int position, int itemViewType) {
            // image holds a drawable resource id, so it is loaded as DRAWABLE.
            viewHolder.setImage(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.DRAWABLE);
            viewHolder.setText4(android.R.id.text1, item.get("text"));
        }

        @Override
        protected int getLayoutId(int itemViewType) {
            return R.layout.lay_message_label_item;
        }
    }
}
