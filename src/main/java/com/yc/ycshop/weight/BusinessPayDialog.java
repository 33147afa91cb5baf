/*
 * Shows a payment-success notice in the coupon dialog layout, replacing its text with "恭喜您支付成功"
 * (congratulations, your payment succeeded). The dialog closes through the close icon or a tap
 * outside its content.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.dialog.BaseDialog;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.yc.ycshop.R;
import com.yc.ycshop.weight.badgeview.BadgeUtils2;

import java.util.List;

public class BusinessPayDialog extends BaseDialog   implements View.OnClickListener {

    public BusinessPayDialog(Context context) {
        super(context);
    }

    public BusinessPayDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void builder() {
        setContentView(R.layout.lay_dialog_coupon_receive);
        TextView tv = (TextView)findViewById(R.id.tv_text);
        tv.setText("恭喜您支付成功");
        ImageView view = (ImageView) findViewById(R.id.iv_ic);
        // The close icon is the only view routed to onClick.
        setOnClick(this, new int[]{R.id.iv_close});
        setCanceledOnTouchOutside(true);
        // Gives the content block a white background with 10 dp corners. The window background is
        // then replaced by a ColorDrawable with no colour set, which is transparent, so the
        // rounded corners stay visible.
        UltimateViewHelper.setCornerRadius(getContentView().findViewById(R.id.ll_content), Color.WHITE, BadgeUtils2.dp2px(getContext(), 10));
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Empty Window.Callback hooks: keyboard shortcut requests and pointer capture changes are
     * ignored.
     */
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
            // The isShowing guard stops a repeated tap from dismissing a dialog that is already
            // closed.
            if(isShowing()){
                dismiss();
            }
            break;
        }
    }
}
