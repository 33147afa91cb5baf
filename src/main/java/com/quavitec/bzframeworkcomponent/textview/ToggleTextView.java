/*
 * A TypefaceTextView that works as a checkable toggle: each click flips the checked state,
 * refreshes the drawable state so selectors can react to state_checked, rewrites the text from the
 * on or off label and notifies the listener. The labels default to the view's initial text and are
 * formatted through the text_f_toggle_on and text_f_toggle_off string resources.
 */
package com.quavitec.bzframeworkcomponent.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import com.quavitec.bzframeworkcomponent.R;

/**
 * 可选中的TextView
 * use selector to select drawableTop etc
 */
public class ToggleTextView extends TypefaceTextView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;
    private CharSequence textOn;
    private CharSequence textOff;

    public ToggleTextView(Context context) {
        super(context);
    }

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        super.applyAttributes(context, attrs, defStyleAttr);
        // Made clickable so performClick, and with it toggle, runs on touch.
        setClickable(true);
        updateText();
    }

    private void updateText() {
        boolean curState = isChecked();
        // Empty labels take the current text; later calls find them already set and do not reread
        // the formatted text.
        if (TextUtils.isEmpty(textOn)) {
            textOn = getText();
        }

        if (TextUtils.isEmpty(textOff)) {
            textOff = getText();
        }

        if (curState) {
            setText(getResources().getString(R.string.text_f_toggle_on, textOn));
        } else {
            setText(getResources().getString(R.string.text_f_toggle_off, textOff));
        }
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick, so any OnClickListener already sees the new state.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean isChecked) {
        // An unchanged value returns at once, with no text update and no listener call.
        if (this.checked != isChecked) {
            this.checked = isChecked;
            refreshDrawableState();
        } else {
            return;
        }

        // The text and the listener follow the drawable refresh, so the listener sees the finished
        // state.
        updateText();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, this.checked);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public void setTextOn(CharSequence textOn) {
        // Setting a label does not change the shown text until update is called or the state next
        // changes.
        this.textOn = textOn;
    }

    public CharSequence getTextOff() {
        return textOff;
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
    }

    public void update() {
        updateText();
    }

    public static interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleTextView toggleButton, boolean isChecked);
    }
}
