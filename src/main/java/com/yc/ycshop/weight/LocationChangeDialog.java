/*
 * Confirmation dialog with two buttons. The positive button finds MainActivity and its IndexFrag
 * and passes the application's last known map location to IndexFrag.onLocation; the negative
 * button only closes the dialog. Both buttons dismiss it, and any other id returns without
 * dismissing.
 */
package com.yc.ycshop.weight;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.yc.ycshop.Application;
import com.yc.ycshop.main.MainActivity;
import com.yc.ycshop.shopping.IndexFrag;

public class LocationChangeDialog extends BaseDialog implements View.OnClickListener {
    public LocationChangeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lay_dialog_location_change);
        setOnClickListeners(this, new int[]{R.id.btn_positive, R.id.btn_negative});
        UltimateViewHelper.setRoundedBackground(getContentLayout(), 0, 30.0F);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // Each step checks the type or null first, so a missing activity, fragment or
                // location skips the update but the dialog is still dismissed.
                Activity currentActivity = BZAppManager.getInstance().findActivity(MainActivity.class);
                if (currentActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) currentActivity;
                    Fragment fragment = mainActivity.findFragment(IndexFrag.class);
                    if (fragment instanceof IndexFrag) {
                        IndexFrag homeFrag = (IndexFrag) fragment;
                        AMapLocation location = ((Application) BZApplication.getInstance()).getComponent().getLastLocation();
                        if (location != null) {
                            homeFrag.onLocation(location);
                        }
                    }
                }
                break;
            case R.id.btn_negative:
                break;
            default:
                return;
        }
        dismiss();
    }
}
