/*
 * Shows a full-width numeric keypad at the bottom of the screen that fills caller-supplied
 * TextView slots. Each key tap goes to onClick: the delete key clears the last filled slot, and
 * any other key writes its own label into the first empty slot. After every tap, onKeyClick
 * reports the pressed key, and filling the final slot also passes the joined text to
 * onTextComplete. setKeys must be called before the first tap, because both slot operations read
 * keys.
 */
package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;

public class KeyboardDialog extends BaseDialog implements View.OnClickListener {

    public KeyboardDialog(Context context) {
        super(context, R.style.DialogTransBottomStyle);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lay_dialog_keyboard);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setWindowMargin(0, 0);
        setWidth(ScreenInfo.getWidth());

        // Twelve key views, ten digits, delete and point, all routed to this dialog's onClick.
        int[] keyId = new int[]{
                R.id.tv_one,
                R.id.tv_two,
                R.id.tv_three,
                R.id.tv_four,
                R.id.tv_five,
                R.id.tv_six,
                R.id.tv_seven,
                R.id.tv_eight,
                R.id.tv_nine,
                R.id.tv_zero,
                R.id.tv_ic_del,
                R.id.tv_point,
        };

        setOnClickListeners(this, keyId);

        int[] bgIds = new int[]{
                R.id.tv_one,
                R.id.tv_two,
                R.id.tv_three,
                R.id.tv_four,
                R.id.tv_five,
                R.id.tv_six,
                R.id.tv_seven,
                R.id.tv_eight,
                R.id.tv_nine,
                R.id.tv_zero,
                R.id.tv_ic_del,
                R.id.tv_point,
        };

        for (int id : bgIds) {
            // Digit keys get white as the first drawable and grey c_d1d5db as the second; the
            // point and delete keys swap the two.
            if (id != R.id.tv_point && id != R.id.tv_ic_del) {
                UltimateViewHelper.setSelectorBackground(findViewById(id), //
                        new ColorDrawable(Color.WHITE), //
                        new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.c_d1d5db, getContext().getTheme())), //
                        null, //
                        null);

            } else {
                UltimateViewHelper.setSelectorBackground(findViewById(id), //
                        new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.c_d1d5db, getContext().getTheme())), //
                        new ColorDrawable(Color.WHITE), //
                        null, //
                        null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        TextView tv = (TextView) view;
        // Which action runs depends on the tapped view's id; the text to append is the tapped
        // key's own label.
        if (view.getId() == R.id.tv_ic_del) {// 删除
            deleteLast();
        } else {
            appendText(tv.getText());
        }
        // Runs after the slots are updated, so the listener sees the new slot state.
        if (listener != null) listener.onKeyClick(this, tv);
    }

    public void setPointEnabled(boolean enabled) {
        findViewById(R.id.tv_point).setEnabled(enabled);
    }

    private TextView[] keys;

    public KeyboardDialog setKeys(TextView... keys) {
        this.keys = keys;
        return this;
    }

    private KeyboardDialog deleteLast() {
        // Scans from the end and clears only the last non-empty slot; if all slots are empty,
        // nothing changes.
        for (int i = keys.length - 1; i >= 0; i--) {
            TextView key = keys[i];
            if (!TextUtils.isEmpty(key.getText())) {
                key.setText("");
                break;
            }
        }
        return this;
    }

    private void appendText(CharSequence text) {
        // Fills the first empty slot and stops; when every slot is already filled, the tap changes
        // nothing.
        for (int i = 0; i < keys.length; i++) {
            TextView key = keys[i];
            if (TextUtils.isEmpty(key.getText())) {
                key.setText(text);
                // 完成
                if (i == keys.length - 1 && listener != null) {
                    StringBuffer sb = new StringBuffer();
                    for (TextView key1 : keys) {
                        sb.append(key1.getText());
                    }
                    // The total length equals the slot count only when the slots hold as many
                    // characters as there are slots, such as one character each.
                    if (!TextUtils.isEmpty(sb) && sb.length() == keys.length) {
                        listener.onTextComplete(this, sb.toString());
                    }
                }
                return;
            }
        }
    }

    private KeyListener listener;

    public void setKeyListener(KeyListener listener) {
        this.listener = listener;
    }

    public interface KeyListener {
        void onTextComplete(KeyboardDialog dialog, String text);

        void onKeyClick(KeyboardDialog dialog, TextView textView);
    }

    public void addKeyView(View v) {
        addKeyViewAt(v, 0);
    }

    /**
     * The content view must be a ViewGroup for the cast to work; position 0 inserts the view
     * before all existing children.
     */
    public void addKeyViewAt(View v, int position) {
        ViewGroup linearLayout = (ViewGroup) getContentView();
        linearLayout.addView(v, position);
    }

}
