/*
 * A CompoundButton whose toggle does not flip its own checked state. Instead, toggle passes the
 * current state to the widget listener stored in CompoundButton's mOnCheckedChangeWidgetListener
 * field, which BZRadioGroup installs on its child buttons.
 */
package com.quavitec.bzframeworkcomponent;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.quavitec.bzframeworkfoundation.BZHacker;

public class BZRadioButton extends CompoundButton {
    public BZRadioButton(Context context) {
        this(context, null);
    }

    public BZRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public BZRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BZRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void toggle() {
        // The listener is fetched through BZHacker.getObject; if that yields null, a toggle does
        // nothing.
        OnCheckedChangeListener listener = (OnCheckedChangeListener)BZHacker.getObject(this, CompoundButton.class, "mOnCheckedChangeWidgetListener");
        if (null != listener) {
            listener.onCheckedChanged(BZRadioButton.this, isChecked());
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return BZRadioButton.class.getName();
    }
}
