/*
 * Message hub: a fixed grid of four shortcuts above a paged list of messages. Grid entries either
 * open a list screen in OwnAct or dial the customer-service number. That number is prefetched at
 * start and fetched again on demand if still empty. List paging goes through
 * BBCLoadMoreRequestParams, while side requests are told apart by the flag delivered to
 * onConnComplete: 1 after marking read or deleting, 2 for fetch-then-dial, and 3 for the silent
 * prefetch. A toolbar edit toggle shows per-row delete buttons, each opening a confirm dialog that
 * carries the row's map.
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

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.listview.adapter.BZAdapter;
import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZDateUtil;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworknetwork.RequestParams;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCLoadMoreRequestParams;
import com.yc.ycshop.common.BBCRequestParams;
import com.yc.ycshop.own.OwnAct;
import com.yc.ycshop.own.help.HelpCenterListFrag;
import com.yc.ycshop.own.order.OrderDetailFrag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通知
 */

public class MessageFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>>
        implements OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>, UltimateRecyclerView.OnLoadMoreListener {

    /**
     * Paging state for the message list, shared by openUrl, refresh, load-more and the default
     * reply branch.
     */
    private BBCLoadMoreRequestParams mLoadMoreRequestParams = new BBCLoadMoreRequestParams();
    /**
     * Marks the grid entry that dials instead of opening a screen.
     */
    private static final String SERVICE_CALL = "service_call";

    /**
     * True while delete buttons are shown. onBindViewHolder reads it, so the adapter must be
     * redrawn after it changes.
     */
    private boolean mEditType;
    /**
     * Customer-service phone, empty until the flag 3 or flag 2 reply arrives.
     */
    private String mServiceCall;

    @Override
    public void initFlexibleBar() {
        setFlexTitle("消息");
    }

    @Override
    protected int setContentView() {
        return R.layout.lay_message;
    }

    @Override
    public void openUrl() {
        openUrl(ApiUrls.shopAppPath("message/lists"), mLoadMoreRequestParams);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        setOnRefreshListener(this);
        setOnItemClickListener(this);
        setOnLoadMoreListener(this);
        setListBackgroundColor(getColor(R.color.color_f7f7f7));
        removeCurrentItemDecoration();
        final GridView gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(new Adapter(getContext()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                if (SERVICE_CALL.equals(map.get("tag"))) {
                    // If the prefetch has not filled the number yet, request it with flag 2 so the
                    // reply dials it.
                    if (BZUtils.isEmpty(mServiceCall)) {
                        getServiceCall(2);
                    } else {
                        BZService.callDial(getContext(), mServiceCall);
                    }
                } else {
                    // Opens the act class with the controller fragment to show, the label as
                    // title, and message_type. The help-center entry has no message_type, so that
                    // value is null.
                    startActivityForResult((Class) map.get("act"),
                            new String[]{"what_ultimate_key", "ultimate_jump_class", "s_flex_title", "s_type"},
                            new Object[]{"key_ultimate_frag_jump", map.get("controller"), map.get("text"), map.get("message_type")}, 1);
                }
            }
        });
        // Prefetch the phone with flag 3 so the reply stores it without dialing.
        getServiceCall(3);
    }

    private void getServiceCall(int flag) {
        openUrl(ApiUrls.baseInfoPath(String.format("system/info/%s", "bbc")), 0, new BBCRequestParams(), flag, new Object[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any return from a started screen reloads the list in the background.
        backgroundRefresh();
    }

    @Override
    public void onConnComplete(String result, int flag, RequestParams params, Object... tag) {
        switch (flag) {
            case 1:
                // Mark-read and delete both arrive here with flag 1; reloading picks up the new
                // read state or the removed row.
                backgroundRefresh();
                break;
            case 2:
                // Stores the number as well as dialing it, so later taps dial without another
                // request.
                BZService.callDial(getContext(), mServiceCall = BZValue.stringValue(((Map<String, Object>) BZJson.toMap(result).get("data")).get("phone")));
                break;
            case 3:
                mServiceCall = BZValue.stringValue(((Map<String, Object>) BZJson.toMap(result).get("data")).get("phone"));
                break;
            default:
                // Any other flag is a list page for the paging helper.
                mLoadMoreRequestParams.loadComplete(this, result, flag, params, tag);
                // With no rows, the edit item is disabled. Setting mEditType true and then
                // toggling leaves edit mode off and the title back to the edit label.
                boolean enable = !BZUtils.isCollectionEmpty(getAdapter().getAdapterData());
                getFlexibleBar().getMenu().getItem(0).setEnabled(enable);
                if (!enable) {
                    mEditType = true;
                    toggleEditType();
                }
                break;
        }
    }

    @Override
    public boolean isShowProgress(int flag) {
        // Only the flag 2 phone fetch shows a progress indicator.
        return flag == 2;
    }

    @Override
    protected boolean isShowToast(int flag) {
        // Toasts are suppressed for every request.
        return false;
    }

    @Override
    protected void onBindViewHolder(final Map<String, Object> map, BZRecycleHolder holder, int position) {
        holder.setText(R.id.tv_name, map.get("message_name"));
        holder.setText(R.id.tv_content, map.get("message_content"));
        holder.setText(R.id.tv_date, BZDateUtil.formatUnixDate(BZValue.longValue(map.get("create_time")), "yy-MM-dd"));
        // An is_read of 0 shows the unread marker; INVISIBLE rather than GONE keeps the row layout
        // unchanged.
        if (BZValue.intValue(map.get("is_read")) == 0) {
            holder.setVisibility(R.id.iv_img, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_img, View.INVISIBLE);
        }
        holder.setVisibility(R.id.btn, mEditType ? View.VISIBLE : View.GONE);
        holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's map is passed as the dialog object. onPrepareDialog sets it as the
                // dialog tag, and OnDelListener receives it.
                MessageFrag.this.showDialog(1, null, map);
            }
        });
    }

    @Override
    public int getItemViewRes(int viewType) {
        return R.layout.lay_message_item;
    }

    @Override
    public void onRefresh() {
        mLoadMoreRequestParams.refreshData(this);
    }

    @Override
    public void onRecycleItemClickListener(Map<String, Object> map, View clickView, int position, long id, int viewType) {
        // Marks the message read with flag 1 before navigating, so the list reloads once the call
        // completes. Type 2 with a nonzero order_id opens that order's detail; type 1 and all
        // other types only mark the message read.
        openUrl(ApiUrls.shopAppPath("message/read/" + map.get("message_id")), 2, new BBCRequestParams(), 1, new Object[0]);
        switch (BZValue.stringValue(map.get("type"))) {
            case "1":
                break;
            case "2":
                if (BZValue.intValue(map.get("order_id")) != 0) {
                    startActivity(OwnAct.class,
                            new String[]{"what_ultimate_key", "ultimate_jump_class", "s_order_id"},
                            new Object[]{"key_ultimate_frag_jump", OrderDetailFrag.class, map.get("order_id")}, false);
                }
                break;
        }
    }

    @Override
    public void loadMore(int page, int pageSize) {
        // The page numbers passed in are ignored; the helper tracks its own page.
        mLoadMoreRequestParams.loadMore(this);
    }

    @Override
    public void buildEmptyView() {
        setEmptyView(R.layout.lay_empty_view);
        showEmptyView();
        View view = getEmptyView();
        setText(view.findViewById(R.id.tv_empty), "暂无消息");
        BZImageLoader.getInstance().loadImage(R.drawable.ic_empty_message, (ImageView) view.findViewById(R.id.iv_empty), BZImageLoader.LoadType.DRAWABLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onOptionsItemSelected checks for item id 1. The item starts disabled until a non-empty
        // page arrives.
        MenuItem item = menu.add(0, 1, 0, "编辑");
        item.setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void toggleEditType() {
        // Flips the mode and relabels the first menu item; callers redraw the rows themselves.
        mEditType = !mEditType;
        getFlexibleBar().getMenu().getItem(0).setTitle(mEditType ? "完成" : "编辑");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            toggleEditType();
            getAdapter().notifyDataSetChanged();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle, Object o) {
        // One confirm dialog serves every delete; the message to delete is attached as its tag in
        // onPrepareDialog.
        return new BZAlertDialog(getContext()).setTitle("确定删除此消息?").setOnIOSAlertClickListener(new OnDelListener());
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle, Object o) {
        BZAlertDialog d = (BZAlertDialog) dialog;
        d.setTag(o);
    }

    private class OnDelListener implements BZAlertDialog.OnIOSAlertClickListener {

        @Override
        public void onIOSClick(View v, Object o, int i) {
            switch (v.getId()) {
                // Only the positive button deletes, sending the request with flag 1 so the list
                // reloads afterwards.
                case R.id.btn_positive:
                    Map<String, Object> map = (Map<String, Object>) o;
                    openUrl(ApiUrls.shopAppPath("message/del/" + map.get("message_id")), 3, new BBCRequestParams(), 1, new Object[0]);
                    break;
            }
        }
    }

    private class Adapter extends BZAdapter<Map<String, Object>> {

        /**
         * Four fixed entries: two MessageListFrag screens that differ by message_type 1 and 2, the
         * help list, and the phone entry. The phone entry has only the SERVICE_CALL tag and no
         * act.
         */
        Adapter(Context context) {
            super(context);
            List<Map<String, Object>> messageLabel = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("text", "系统消息");
            map.put("image", R.drawable.ic_system_message);
            map.put("act", OwnAct.class);
            map.put("controller", MessageListFrag.class);
            map.put("message_type", "1");
            messageLabel.add(map);
            map = new HashMap<>();
            map.put("text", "订单信息");
            map.put("image", R.drawable.ic_order_message);
            map.put("act", OwnAct.class);
            map.put("controller", MessageListFrag.class);
            map.put("message_type", "2");
            messageLabel.add(map);
            map = new HashMap<>();
            map.put("text", "帮助中心");
            map.put("image", R.drawable.ic_feedback_message);
            map.put("act", OwnAct.class);
            map.put("controller", HelpCenterListFrag.class);
            messageLabel.add(map);
            map = new HashMap<>();
            map.put("text", "客服电话");
            map.put("image", R.drawable.ic_service_call);
            map.put("tag", SERVICE_CALL);
            messageLabel.add(map);
            addAllData(messageLabel, true);
        }

        @Override
        protected int getItemViewResource(int viewType) {
            return R.layout.lay_message_label_item;
        }

        @Override
        protected void onBindViewHolder(Map<String, Object> item, Holder holder, int position, int viewType) {
            // image holds a drawable resource id, loaded with the DRAWABLE type.
            holder.setImageViewByAddress(item.get("image"), R.id.iv_img, BZImageLoader.LoadType.DRAWABLE);
            holder.setText(android.R.id.text1, item.get("text"));
        }
    }
}
