/*
 * Reuses the store address list as a delivery address picker. Tapping a row sets that row's fields
 * as the result, encoded as a JSON string. The add button is shown or hidden by a flag read after
 * loading, and opens the address editor for the current store.
 */
package com.yc.ycshop.shopping;

import android.content.Intent;
import android.view.View;

import com.quavitec.bzframeworkcomponent.listview.adapter.Holder;
import com.yc.ycshop.R;
import com.yc.ycshop.own.store.ModifyStoreAddressFrag;
import com.yc.ycshop.own.store.StoreAddressFrag;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址选择器
 */
public class SelectAddressFrag extends StoreAddressFrag {

    @Override
    public void initFlexibleBar() {
        setFlexTitle("收货地址");
    }

    @Override
    protected boolean canSetSystemBar() {
        return true;
    }

    @Override
    protected void onAddClick() {
        // Passes the current store id to the editor under s_store_id, with request code 10.
        startFragmentForResult(new ModifyStoreAddressFrag().setArgument(
                new String[]{"s_store_id"},
                new Object[]{mStoreId}), 10);
    }

    @Override
    protected void afterFillView() {

        // Only the exact value 0 hides the add button; any other value shows it.
        if (mIsOwnerAfterNet == 0) {
            setViewVisible(R.id.bt_add_store, View.GONE);
        } else {
            setViewVisible(R.id.bt_add_store, View.VISIBLE);
        }
    }

    @Override
    protected void convertItem(final Map<String, Object> map, Holder holder, int position) {
        // Edit controls and the radio button are hidden, so the whole row acts as the selection
        // target.
        holder.setVisibility(R.id.layout_edit, View.GONE);
        holder.setVisibility(R.id.select_radio_address, View.GONE);
        holder.setOnClickListener(holder.getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Every entry of the row map is serialized under the key data; -1 is the value of
                // Activity.RESULT_OK.
                intent.putExtra("data", new JSONObject(map).toString());
                setResult(-1, intent);
            }
        });
        holder.setText(R.id.tv_address_name, map.get("address"));
    }
}
