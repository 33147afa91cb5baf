/*
 * Shows the user's delivery addresses in a refreshable list and opens AddAddressFrag for adding
 * and editing. A menu item toggles edit mode, which shows a delete button on each row. Deletion is
 * confirmed in an alert whose tag carries the address id, and the delete response reloads the
 * list. With b_pick_address true and edit mode off, tapping a row returns that address as JSON
 * instead of opening the editor. Any return from the editor also reloads the list.
 */
package com.yc.ycshop.own.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BZAlertDialog;
import com.quavitec.bzframeworkcomponent.listview.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleAdapter;
import com.quavitec.bzframeworkcomponent.recycleview.adapter.BZRecycleHolder;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZMaterialRecyclerFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressFrag extends BZMaterialRecyclerFrag<BZRecycleAdapter<Map<String, Object>>, Map<String, Object>> implements View.OnClickListener, OnRefreshListener, BZRecycleAdapter.OnItemClickListener<Map<String, Object>>
{
  /**
   * mEditType shows the delete buttons and turns off picking. mPickAddress comes from the
   * arguments and makes row taps return the address.
   */
  private boolean mEditType=false, mPickAddress;
  private TextView tvAddAddress;
  @Override
  public void initFlexibleBar()
  {
    setFlexTitle("收货地址");
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    // Menu item id 1 starts disabled and is enabled only once a list response has data.
    menu.add(0, 1, 0, "编辑").setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  @Override
  protected int setContentView()
  {
    return R.layout.lay_address_list;
  }

  @Override
  public int getItemViewRes(int viewtype)
  {
    return R.layout.lay_address_item;
  }
  @Override
  protected void initView()
  {
  }

  @Override
  public void initEvent(Bundle savedInstanceState)
  {
    super.initEvent(savedInstanceState);
    mPickAddress = (Boolean) getArgument("b_pick_address").get("b_pick_address");
    setOnItemClickListener(this);
    setOnRefreshListener(this);
    setOnClick(this, R.id.addaddress);
    setListBackgroundColor(getColor(R.color.color_F0F0F0));
    getUltimateRecycler().removeCurrentItemDecoration();
  }

  private void toggleEditType()
  {
    // XOR flips the flag and the title shows the new state. Rows only show or hide their delete
    // buttons after the adapter is notified, as onOptionsItemSelected does.
    mEditType ^= true;
    getFlexibleBar().getMenu().getItem(0).setTitle(mEditType ? "完成" : "编辑");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == 1)
    {
      toggleEditType();
      getAdapter().notifyDataSetChanged();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void openUrl()
  {
    openUrl(ApiUrls.baseInfoPath("address/list"), 0, new BBCRequestParams());
  }

  @Override
  public void onConnComplete(String json, int tag, Object[] args)
  {
    // Only the delete request uses tag 1. Every other response is a list load.
    if (tag != 1)
    {
      onRefreshComplete();
      Map<String, Object> result = BZJson.toMap(json);
      List<Map<String, Object>> data = (List<Map<String, Object>>) result.get("data");
      boolean empty = BZUtils.isCollectionEmpty(data);
      getFlexibleBar().getMenu().getItem(0).setEnabled(!empty);
      if (empty)
      {
        // Setting the flag to true and then toggling forces edit mode off and resets the title to
        // "编辑", since an empty list has nothing to delete.
        mEditType = true;
        toggleEditType();
      }
      insertAllData(data, true);
      return;
    }
    backgroundRefresh();
  }

  @Override
  public boolean isShowProgress(int tag)
  {
    // A progress indicator is shown only for the delete request.
    return tag == 1;
  }

  @Override
  protected void onBindViewHolder(final Map<String, Object> item, BZRecycleHolder ViewHolder, int p)
  {
    // Dividers depend on position. With one item, the row shows the top and bottom lines. With
    // three, position 0 shows top and common, position 1 shows common, and position 2 shows
    // bottom.
    if (p == 0)
    {
      if (getAdapter().getItemCount() == 1)
      {
        ViewHolder.getView(R.id.line_top).setVisibility(View.VISIBLE);
        ViewHolder.getView(R.id.common_line).setVisibility(View.GONE);
        ViewHolder.getView(R.id.lin_bottom).setVisibility(View.VISIBLE);
      }
      else
      {
        ViewHolder.getView(R.id.line_top).setVisibility(View.VISIBLE);
        ViewHolder.getView(R.id.common_line).setVisibility(View.VISIBLE);
        ViewHolder.getView(R.id.lin_bottom).setVisibility(View.GONE);
      }
    }
    else if (p == getAdapter().getItemCount() - 1)
    {
      ViewHolder.getView(R.id.line_top).setVisibility(View.GONE);
      ViewHolder.getView(R.id.common_line).setVisibility(View.GONE);
      ViewHolder.getView(R.id.lin_bottom).setVisibility(View.VISIBLE);
    }
    else
    {
      ViewHolder.getView(R.id.line_top).setVisibility(View.GONE);
      ViewHolder.getView(R.id.common_line).setVisibility(View.VISIBLE);
      ViewHolder.getView(R.id.lin_bottom).setVisibility(View.GONE);
    }
      ViewHolder.getView(R.id.ico_default).setVisibility(BZValue.intValue(item.get("is_default")) == 1 ? View.VISIBLE : View.GONE);
    ViewHolder.setText(R.id.tv_mobile, item.get("mobile"));
    ViewHolder.setText(R.id.tv_name, item.get("consigner"));
    ViewHolder.setText(R.id.tv_address, String.format("%s %s %s %s", item.get("province_name"), item.get("city_name"), item.get("district_name"), item.get("address")));
    ViewHolder.setVisibility(R.id.btn, mEditType ? View.VISIBLE : View.GONE);
    ViewHolder.setOnClickListener(R.id.btn, new View.OnClickListener()
      {
        @Override
        public void onClick(View p1)
        {
          // The address id becomes the dialog tag. onPrepareDialog stores it on the alert, and the
          // listener gets it back as args to build the delete URL.
          showDialog(1, null, item.get("id"));
        }

      });
  }

  @Override
  public void onClick(View p1)
  {
    // The add button opens the editor with request code 10 and no arguments.
    startFragmentForResult(new AddAddressFrag(), 10);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The list reloads after any return, whatever the result code. Returned data is passed on only
    // when present.
    backgroundRefresh();
    if (data != null)
    {
      setResult(Activity.RESULT_OK, data);
    }
  }

  @Override
  public void onRefresh()
  {
    openUrl();
  }

  @Override
  public void onRecycleItemClickListener(Map<String, Object> item, View v, int p, long id, int vType)
  {
    // In pick mode with edit mode off, the whole row map is serialized to a JSON string under
    // "data".
    if (mPickAddress && !mEditType)
    {
      Intent intent = new Intent();
      intent.putExtra("data", new JSONObject(item).toString());
      setResult(Activity.RESULT_OK, intent);
      return;
    }
    else
    {
      // Otherwise the editor opens in modify mode with this row's id. Its return reloads the list
      // through onActivityResult.
      startFragmentForResult(new AddAddressFrag().setArgument(new String[]{"s_address_id", "b_modify"}, new Object[]{item.get("id"), true}), 1);
    }
  }

  private class OnAddressDelListener implements BZAlertDialog.OnIOSAlertClickListener
  {
    @Override
    public void onIOSClick(View v, Object args, int tag)
    {
      // Only the positive button sends the delete, with tag 1, so onConnComplete reloads the list.
      if (v.getId() == R.id.btn_positive)
        openUrl(ApiUrls.shopAppPath("address/del/" + args), 3, new BBCRequestParams(), 1);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args, Object tag)
  {
    return new BZAlertDialog(getContext()).setTitle("确定删除此地址?").setOnIOSAlertClickListener(new OnAddressDelListener());
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag)
  {
    ((BZAlertDialog) dialog).setTag(tag);
  }

  @Override
  public void buildEmptyView()
  {
    setEmptyView(R.layout.lay_empty_view_address);
    showEmptyView();
  }
}
