/*
 * Builds the alert from lay_ios_alert_dialog in initView, which the base constructor calls, so
 * every fluent setter can reach the views as soon as construction returns. The text setters hide
 * their view when given empty text, and all setters return the dialog for chaining. Whichever
 * listener type the caller passes is wrapped in the one private Callback, so the last listener
 * setter called wins and null clears it. onClick forwards to that callback before the auto-dismiss
 * check.
 */
package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;

/**
 * iOS-style alert (also reached as BZAlertDialog): an optional image title, a title, a
 * message and the buttons 取消 (btn_negative) and 确定 (btn_positive). A click on either button
 * goes to the listener as (clicked view, the dialog's tag, its flag); the dialog then closes when
 * auto-dismiss is on. The listener tells the buttons apart by the view's id.
 */
public class BZAlertDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These are assigned in initView while the base constructor runs. Because they have no
     * initializers, this class's own field initialization afterwards does not reset them to null.
     */
    private ImageView titleImage;
    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private View buttonLine;
    /**
     * Holds the single adapted listener; while it is null a click goes straight to the
     * auto-dismiss check.
     */
    private Callback callback;

    public BZAlertDialog(Context context) {
        this(context, R.style.DialogScalePopupStyle);
    }

    public BZAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView() {
        // Must run before the findViewById calls, which search the layout it inflates.
        setContentView(R.layout.lay_ios_alert_dialog);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        buttonLine = findViewById(R.id.view_center_line);
        // Only these two buttons get this listener, so onClick only ever sees btn_negative or
        // btn_positive.
        setOnClickListeners(this, new View[]{negativeButton, positiveButton});
        // Back closes the alert, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it acts while the dialog is still up and its tag is
        // unchanged.
        if (callback != null) {
            callback.onClick(v, getTag(), getFlag());
        }
        if (isAutoDismiss()) {
            dismiss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // texts
    ///////////////////////////////////////////////////////////////////////////

    public BZAlertDialog setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the view so no blank row is left. For example, setTitle("")
        // gives GONE and setTitle("Delete") gives VISIBLE.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Same result as setTitle. setMessageText, setIcon, setSingleOk and build are likewise
     * one-line forwards to another setter.
     */
    public BZAlertDialog setTitleText(String title) {
        return setTitle(title);
    }

    public BZAlertDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BZAlertDialog setMessageText(String message) {
        return setMessage(message);
    }

    @Override
    public void updateMessage(Object message) {
        // String.valueOf makes any object into text, for example 3 becomes "3". Null is kept as
        // null so setMessage hides the view instead of showing the text "null".
        setMessage(message == null ? null : String.valueOf(message));
    }

    public BZAlertDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public BZAlertDialog setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    /**
     * Shows an image above the title, width x height pixels.
     */
    public BZAlertDialog setImageTitle(int resId, int width, int height) {
        titleImage.setImageResource(resId);
        // The new params replace the layout's own. Width and height go in as raw pixels, so on a
        // screen with density 3.0 a 48dp image needs 144.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        titleImage.setLayoutParams(lp);
        titleImage.setVisibility(View.VISIBLE);
        return this;
    }

    public BZAlertDialog setIcon(int resId, int width, int height) {
        return setImageTitle(resId, width, height);
    }

    /**
     * true leaves only the positive button.
     */
    public BZAlertDialog setSingleButton(boolean single) {
        // The centre divider is hidden along with the negative button, so a single button has no
        // line left beside it.
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        buttonLine.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public BZAlertDialog setSingleOk(boolean single) {
        return setSingleButton(single);
    }

    public BZAlertDialog build(boolean single) {
        return setSingleButton(single);
    }

    ///////////////////////////////////////////////////////////////////////////
    // data handed to the listener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public BZAlertDialog setTag(Object tag) {
        // Overridden only to narrow the return type to BZAlertDialog, so a chain can keep calling
        // this class's setters.
        super.setTag(tag);
        return this;
    }

    @Override
    public BZAlertDialog setData(Object data) {
        super.setData(data);
        return this;
    }

    @Override
    public BZAlertDialog setPayload(Object payload) {
        super.setPayload(payload);
        return this;
    }

    /**
     * setItem and setParams write the same tag as setTag, setData and setPayload. Whichever of
     * these runs last is the value the listener receives.
     */
    public BZAlertDialog setItem(Object item) {
        super.setTag(item);
        return this;
    }

    public BZAlertDialog setParams(Object params) {
        super.setTag(params);
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // listeners: one click, several names
    ///////////////////////////////////////////////////////////////////////////

    private interface Callback {
        /**
         * Every public listener type is adapted to this one shape, so onClick needs just one field
         * and one call.
         */
        void onClick(View v, Object tag, int flag);
    }

    /**
     * Each listener setter wraps its argument in an anonymous Callback and overwrites the field.
     * Setting a second listener, even one of another type, drops the first, and passing null
     * clears it.
     */
    public BZAlertDialog setOnIOSAlertClickListener(final OnIOSAlertClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onIOSClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnButtonClickListener(final OnButtonClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onButtonClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnButtonClickListener(final ButtonListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onButtonClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnButtonListener(final OnDialogButtonListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onButtonClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setButtonClickListener(final ButtonClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onButtonClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setButtonClickListener(final ItemClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onButtonClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnDialogClickListener(final OnDialogClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onDialogClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnDialogClickListener(final DialogClickListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onDialogClick(v, tag, flag);
            }
        };
        return this;
    }

    public BZAlertDialog setOnConfirmListener(final OnConfirmListener l) {
        callback = l == null ? null : new Callback() {
            @Override
            public void onClick(View v, Object tag, int flag) {
                l.onConfirm(v, tag, flag);
            }
        };
        return this;
    }

    public interface OnIOSAlertClickListener {
        void onIOSClick(View v, Object tag, int flag);
    }

    /**
     * Implementers override one of the two methods.
     */
    public interface OnButtonClickListener {
        /**
         * The default forwards to onDialogButtonClick, whose default does nothing. An implementer
         * that overrides neither method gets a silent no-op, and one that overrides onButtonClick
         * never reaches onDialogButtonClick.
         */
        default void onButtonClick(View v, Object tag, int which) {
            onDialogButtonClick(v, tag, which);
        }

        default void onDialogButtonClick(View v, Object tag, int which) {
        }
    }

    /**
     * This and the interfaces below differ only in their names. Each receives the clicked button,
     * the dialog's tag and its flag through a Callback wrapper.
     */
    public interface ButtonListener {
        void onButtonClick(View v, Object tag, int which);
    }

    public interface OnDialogButtonListener {
        void onButtonClick(View v, Object tag, int which);
    }

    public interface ButtonClickListener {
        void onButtonClick(View v, Object tag, int which);
    }

    public interface ItemClickListener {
        void onButtonClick(View v, Object tag, int which);
    }

    public interface OnDialogClickListener {
        void onDialogClick(View v, Object tag, int which);
    }

    public interface DialogClickListener {
        void onDialogClick(View v, Object tag, int which);
    }

    /**
     * Despite its name, this also fires for the negative button, so the implementer has to compare
     * v.getId() with R.id.btn_positive.
     */
    public interface OnConfirmListener {
        void onConfirm(View v, Object tag, int which);
    }
}
