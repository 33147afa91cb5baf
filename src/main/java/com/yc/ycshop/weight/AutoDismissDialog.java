/*
 * Shows the coupon-receive layout as a dialog with rounded white content and closes it in three
 * ways: the close button, a touch outside, or a timer. initViews sets up the views and starts a
 * 3-second countdown. When the countdown ends, the dialog is dismissed only if it is still
 * showing.
 */
package com.yc.ycshop.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class AutoDismissDialog extends BaseDialog implements View.OnClickListener{
    public AutoDismissDialog(Context context){
        super(context);
    }

    public AutoDismissDialog(Context context, int themeResId){
        super(context, themeResId);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.lay_dialog_coupon_receive);

        setOnClickListeners(this, new int[]{R.id.iv_close});

        this.setCanceledOnTouchOutside(true);

        // The corner radius comes from BadgeUtils2.sp2px with 10, and it rounds only the
        // ll_content view.
        int cornerRadius = BadgeUtils2.sp2px(getContext(), 10.0F);
        UltimateViewHelper.setRoundBackground(getContentView().findViewById(R.id.ll_content), Color.WHITE, cornerRadius);

        // A no-argument ColorDrawable has color 0, which is fully transparent. The window's
        // default background therefore stops drawing behind the rounded content.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // A Handler made without a Looper binds to the calling thread's looper, so handleMessage
        // runs on the thread that called initViews.
        dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Dialog dialog = AutoDismissDialog.this;
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        // The countdown starts when initViews runs, not when show is called. The message code 1 is
        // not checked by handleMessage.
        dismissHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * This is assigned only in initViews, so it stays null until then.
     */
    private Handler dismissHandler;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close) {
            if(this.isShowing()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }
}
