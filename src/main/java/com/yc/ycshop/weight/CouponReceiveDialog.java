/*
 * Shows the coupon-received notice and closes it in one of three ways: the close icon, a tap
 * outside the content, or a timer started when builder runs. The timer is a Handler message
 * handled on the thread that built the dialog, and it dismisses the dialog only if it is still on
 * screen.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.R;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class CouponReceiveDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Created in builder. The no-argument Handler binds to the looper of the thread running
     * builder, so that thread needs a looper.
     */
    private Handler mHandler ;

    public CouponReceiveDialog(Context context) {
        super(context);
    }

    public CouponReceiveDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void builder() {
        setContentView(R.layout.lay_dialog_coupon_receive);
        setOnClick(this, new int[]{R.id.iv_close});
        setCanceledOnTouchOutside(true);
        // White rounded content on a transparent window, set up the same way as in the payment
        // dialog.
        UltimateViewHelper.setCornerRadius(getContentView().findViewById(R.id.ll_content), Color.WHITE, BadgeUtils2.dp2px(getContext(), 10));
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // dismiss automatically after 3 seconds
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                CouponReceiveDialog dialog = (CouponReceiveDialog)CouponReceiveDialog.this;
                // If the user has already closed the dialog, isShowing is false and the message
                // does nothing.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        };
        // handleMessage does not check the message code 1, so any message delivered to this
        // handler dismisses the dialog.
        mHandler.sendEmptyMessageDelayed(1,3000);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Guards against dismissing a dialog that the timer or an outside tap has already
                // closed.
                if(this.isShowing()){
                    this.dismiss();
                }
                break;
        }

    }
}
