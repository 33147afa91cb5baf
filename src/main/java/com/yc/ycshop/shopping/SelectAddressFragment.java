/*
 * Reuses the store address list as an address picker. Rows lose their edit and radio controls, and
 * tapping a row sets RESULT_OK with the row's map turned into a JSON string under the data extra.
 * The add button opens StoreAddressModifyFragment for the same storeId with request code 10, and
 * is hidden when pageType is 0.
 */
package com.yc.ycshop.shopping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.listview.adapter.ViewHolderApi;
import com.yc.ycshop.own.store.StoreAddressListFragment;
import com.yc.ycshop.own.store.StoreAddressModifyFragment;

import java.util.Map;

import org.json.JSONObject;

public class SelectAddressFragment extends StoreAddressListFragment {
    @Override
    protected void bindListItem(Object item, ViewHolderApi holder, int position) {
        // Each item is cast to Map, so the list data must hold maps.
        bindItem((Map) item, holder, position);
    }

    @Override
    public void onRetry() {
        setTitleText("收货地址");
    }

    @Override
    protected void onAddStoreClick() {
        startForResult(new StoreAddressModifyFragment().withArgs(new String[]{"s_store_id"}, new Object[]{storeId}), 10);
    }

    @Override
    protected void onDataLoaded() {
        if (pageType == 0) {
            setViewVisibility(R.id.bt_add_store, View.GONE);
        } else {
            setViewVisibility(R.id.bt_add_store, View.VISIBLE);
        }
    }

    @Override
    protected void bindItem(final Map<String, Object> data, ViewHolderApi holder, int position) {
        holder.setVisibility(R.id.layout_edit, View.GONE);
        holder.setVisibility(R.id.select_radio_address, View.GONE);
        holder.setOnClickListener(holder.getItemView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole row map becomes a JSONObject string, though the row itself shows only
                // the address field.
                intent.putExtra("data", new JSONObject(data).toString());
                setResult(Activity.RESULT_OK, intent);
            }
        });
        holder.setText4(R.id.tv_address_name, data.get("address"));
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }
}
