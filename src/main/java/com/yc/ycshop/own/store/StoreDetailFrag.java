/*
 * Loads one store's details from the store/detail path and fills six text fields from the
 * response's data map. Tapping the phone number dials it if the field is not empty.
 */
package com.yc.ycshop.own.store;

import android.os.Bundle;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkpublic.BZService;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkui.BZNetFrag;
import com.yc.ycshop.R;
import com.yc.ycshop.common.ApiUrls;
import com.yc.ycshop.common.BBCRequestParams;

import java.util.Map;

public class StoreDetailFrag extends BZNetFrag {

    @Override
    protected int setContentView() {
        return R.layout.lay_store_detail;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_store_user_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the field that fillView fills with the phone value.
                String mobile = getTextViewText(R.id.tv_store_user_mobile);
                if (!BZUtils.isEmpty(mobile)) {
                    BZService.callDial(getContext(), mobile);
                }
            }
        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
    }

    @Override
    public void openUrl() {
        // onConnComplete handles only request code 1, which is the last argument here; the store
        // id is taken straight from the s_store_id argument.
        openUrl(ApiUrls.shopAppPath("store/detail/" + getArguments().getString("s_store_id")), 0, new BBCRequestParams(), 1);
    }

    @Override
    public void onConnComplete(String result, int requestCode, Object... tag) {
        // Empty results are skipped, and otherwise fillView reads the data object's keys directly.
        if (requestCode == 1 && !BZUtils.isEmpty(result)) {
            Map<String, Object> dataMap = (Map<String, Object>) BZJson.toMap(result).get("data");
            fillView(dataMap);
        }
    }

    private void fillView(Map<String, Object> dataMap) {
        setText(R.id.tv_store_name, dataMap.get("store_name"));
        setText(R.id.tv_store_user_name, dataMap.get("store_person"));
        setText(R.id.tv_store_user_mobile, dataMap.get("phone"));
        setText(R.id.tv_store_type, dataMap.get("channel_name"));
        setText(R.id.tv_store_address, dataMap.get("address"));
        setText(R.id.tv_store_address_all, dataMap.get("store_address"));
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }
}
