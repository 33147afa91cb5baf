/*
 * Lists the user's delivery addresses, supports adding, editing and deleting them, and in pick
 * mode returns a tapped address to the caller. A toolbar item toggles manageMode, which shows each
 * row's delete button and makes a tap open the editor instead of picking. List replies fill the
 * adapter and enable the toolbar item only when there are rows. Delete replies and editor results
 * both trigger a refresh. Deletion goes through a confirmation dialog that carries the address id
 * as its tag.
 */
package com.yc.ycshop.own.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.Callback;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZBaseAdapter2;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZViewHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.MaterialRecyclerFragment;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 地址管理界面
 * 10 添加地址
 * 1 修改地址
 */

public class AddressListFrag extends MaterialRecyclerFragment<BZBaseAdapter2<Map<String, Object>>, Map<String, Object>>
        implements View.OnClickListener, Callback, BZBaseAdapter2.OnItemClickListener<Map<String, Object>> {
    /**
     * Read from the b_pick_address argument; when true, a tap outside manage mode returns the
     * address to the caller.
     */
    private boolean pickAddress;
    /**
     * convert2 reads this for each row, so changing it needs notifyDataSetChanged before the
     * delete buttons change.
     */
    private boolean manageMode = false;

    @Override
    public void initTitle() {
        setTitle("收货地址");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onOptionsItemSelected checks for item id 1; the item stays disabled until a list with
        // rows arrives.
        menu.add(Menu.NONE, 1, Menu.NONE, "编辑").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The cast assumes a Boolean is returned for b_pick_address.
        pickAddress = (boolean) getArgumentValues(new String[]{"b_pick_address"}).get("b_pick_address");
        setOnItemClickListener((BZBaseAdapter2.OnItemClickListener<Map<String, Object>>) this);
        setCallback(this);
        setOnClickListeners(this, new int[]{R.id.addaddress});
        setRecyclerBackgroundColor(getColorValue(R.color.color_F0F0F0));
        getRefreshRecyclerView().autoRefresh(true);
    }

    private void toggleEditMode() {
        // Flips the mode and relabels the only menu item; callers refresh the rows themselves.
        manageMode = !manageMode;
        getToolbar().getMenu().getItem(0).setTitle(manageMode ? "完成" : "编辑");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            toggleEditMode();
            getAdapter2().notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLazyLoad() {
        sendRequestWithType(ApiUrls.baseInfoPath("address/list"), 0, new BBCRequestParams());
    }

    @Override
    public void handleResponse(String JSON, int callBackType, Object[] tag) {
        // Delete replies on callback type 1; startRefresh reloads the list from page 1.
        switch (callBackType) {
            case 1:
                startRefresh();
                break;
            default:
                // List reply: stop the refresh indicator, then enable the edit item only if there
                // are rows.
                stopRefresh();
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) BZJson.parse(JSON).get("data");
                boolean hasData = BZUtils.isEmpty(dataList) == false;
                getToolbar().getMenu().getItem(0).setEnabled(hasData);
                if (!hasData) {
                    // Setting true and then toggling always leaves manageMode false and relabels
                    // the item 编辑, whatever the mode was before.
                    manageMode = true;
                    toggleEditMode();
                }
                setData(dataList, true);
                break;
        }
    }

    @Override
    protected void convert2(final Map<String, Object> item, BZViewHolder holder, int position) {
        // Divider lines by position: a lone row shows the top and bottom lines, the first of
        // several shows top and common, the last shows bottom only, and middle rows show common
        // only.
        if (position == 0) {
            if (getAdapter2().getItemCount() == 1) {
                holder.findView(R.id.line_top).setVisibility(View.VISIBLE);
                holder.findView(R.id.common_line).setVisibility(View.GONE);
                holder.findView(R.id.lin_bottom).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.line_top).setVisibility(View.VISIBLE);
                holder.findView(R.id.common_line).setVisibility(View.VISIBLE);
                holder.findView(R.id.lin_bottom).setVisibility(View.GONE);
            }
        } else if (position == getAdapter2().getItemCount() - 1) {
            holder.findView(R.id.line_top).setVisibility(View.GONE);
            holder.findView(R.id.common_line).setVisibility(View.GONE);
            holder.findView(R.id.lin_bottom).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.line_top).setVisibility(View.GONE);
            holder.findView(R.id.common_line).setVisibility(View.VISIBLE);
            holder.findView(R.id.lin_bottom).setVisibility(View.GONE);
        }
        holder.findView(R.id.ico_default).setVisibility(BZValue.asInt(item.get("is_default")) == 1 ? View.VISIBLE : View.GONE);
        holder.setText4(R.id.tv_mobile, item.get("mobile"));
        holder.setText4(R.id.tv_name, item.get("consigner"));
        // Province, city, district and street, joined by spaces.
        holder.setText4(R.id.tv_address, String.format("%s %s %s %s", item.get("province_name"), item.get("city_name"),
                item.get("district_name"), item.get("address")));
        holder.setVisibility(R.id.btn, manageMode ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind so it captures this row's item. The id becomes
        // the dialog data, which bindDialog stores as the dialog tag.
        holder.setOnClickListener(R.id.btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWithData(1, null, item.get("id"));
            }
        });
    }


    @Override
    public int getItemLayout(int viewType) {
        return R.layout.lay_address_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lay_address_list;
    }

    @Override
    public void onClick(View v) {
        // Only R.id.addaddress uses this listener, so any click here opens a blank editor with
        // request code 10.
        startFragmentForResult(new AddressEditFrag(), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result reloads the list, and when data comes back it is passed straight on to this
        // screen's caller with result -1.
        startRefresh();
        if (data != null) {
            finishWithResult(-1, data);
        }
    }

    @Override
    public void execute() {
        onLazyLoad();
    }

    @Override
    public void onItemClick2(Map<String, Object> item, View v, int position, long id, int viewType) {
        // Pick mode returns the whole row map as a JSON string in the data extra. Otherwise the
        // editor opens in edit mode with this row's id and request code 1.
        if (pickAddress && !manageMode) {
            Intent data = new Intent();
            data.putExtra("data", new JSONObject(item).toString());
            finishWithResult(-1, data);
        } else {
            startFragmentForResult(new AddressEditFrag().withArguments(new String[]{"s_address_id", "b_modify"}, new Object[]{item.get("id"), true}), 1);
        }
    }

    private class DeleteConfirmListener implements BZAlertDialog.ButtonClickListener {
        @Override
        public void onButtonClick(View v, Object data, int which) {
            if (v.getId() == R.id.btn_positive) {
                // data is expected to be the address id tagged in bindDialog; the reply goes to
                // callback type 1, which refreshes the list.
                sendRequest(ApiUrls.shopAppPath("address/del/" + data), 3, new BBCRequestParams(), 1);
            }
        }
    }

    @Override
    protected Dialog createDialog(int what, Bundle args, Object data) {
        return new BZAlertDialog(getContext())
                .setTitleText("确定删除此地址?")
                .setButtonClickListener(new DeleteConfirmListener());
    }

    @Override
    protected void bindDialog(int what, Dialog dialog, Bundle args, Object data) {
        ((BZAlertDialog) dialog).setTag(data);
    }

    @Override
    public boolean shouldShowDialog(int type) {
        // Only type 1, the delete confirmation, is shown.
        return type == 1;
    }

    @Override
    public void onInitData() {
        setEmptyView2(R.layout.lay_empty_view_address);
        updateEmptyView();
    }
}
