/*
 * Reuses the coupon-receive dialog layout to announce a successful payment. It replaces the
 * tv_text message and gives the content rounded white corners on a transparent window. The dialog
 * closes from the close button or a touch outside. Unlike the auto-dismissing variant, it has no
 * timer.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class PaySuccessDialog extends BaseDialog implements View.OnClickListener{
    public PaySuccessDialog(Context context){
        super(context);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.lay_dialog_coupon_receive);

        TextView textView = findViewById(R.id.tv_text);
        // The layout's default text is overwritten with the payment-success message.
        textView.setText("恭喜您支付成功");

        ImageView right = findViewById(R.id.iv_ic);

        setOnClickListeners(this, new int[]{R.id.iv_close});

        this.setCanceledOnTouchOutside(true);

        int cornerRadius = BadgeUtils2.sp2px(getContext(), 10.0F);
        UltimateViewHelper.setRoundBackground(getContentView().findViewById(R.id.ll_content), Color.WHITE, cornerRadius);

        // The default ColorDrawable is transparent, so only the rounded ll_content background is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Only the close button is registered, and it dismisses the dialog only while it is showing.
     */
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
