package com.quavitec.bzframeworkcomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the framework's dialogs (also reached as BaseDialog). The subclass builds its content in
 * one of the hooks initView / initViews / initDialog / builder, which run from the constructor, so
 * its views are ready before show(). A dialog carries a tag (data, payload, params...) that it
 * hands to its click listeners, and a flag / tag id / position beside it.
 */
public class BaseDialog extends Dialog {

    private View contentView;
    private Object tag;
    private int flag;
    private int tagId;
    private int position;
    private boolean autoDismiss = true;
    private boolean dismissOnClick = true;
    private final List<DialogInterface.OnCancelListener> cancelListeners = new ArrayList<>();
    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                for (DialogInterface.OnCancelListener l : new ArrayList<>(cancelListeners)) {
                    l.onCancel(dialog);
                }
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (DialogInterface.OnDismissListener l : new ArrayList<>(dismissListeners)) {
                    l.onDismiss(dialog);
                }
            }
        });
        initView();
        initViews();
        initDialog();
        builder();
    }

    /* Hooks: a subclass overrides the one it uses to set its content. */
    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initDialog() {
    }

    protected void builder() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        contentView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
    }

    /**
     * A dialog that set no content of its own shows the loading mark: the app names this class as
     * its request progress dialog.
     */
    @Override
    public void show() {
        if (contentView == null) {
            setContentView(R.layout.lay_loading_dialog);
        }
        super.show();
    }

    public View getContentView() {
        return contentView;
    }

    public View getContentLayout() {
        return contentView;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    ///////////////////////////////////////////////////////////////////////////
    // click listeners
    ///////////////////////////////////////////////////////////////////////////

    public void setOnClickListeners(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) v.setOnClickListener(listener);
        }
    }

    public void setOnClickListeners(View.OnClickListener listener, View[] views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(listener);
        }
    }

    public void setOnClick(View.OnClickListener listener, int[] ids) {
        setOnClickListeners(listener, ids);
    }

    public void setOnClick(View.OnClickListener listener, View[] views) {
        setOnClickListeners(listener, views);
    }

    public void setClickListeners(View.OnClickListener listener, View[] views) {
        setOnClickListeners(listener, views);
    }

    ///////////////////////////////////////////////////////////////////////////
    // window
    ///////////////////////////////////////////////////////////////////////////

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setWidth(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    /**
     * Moves the window by x/y pixels from the place its gravity gives it.
     */
    public void setOffset(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    /**
     * Space in pixels between the window's edges and its content: horizontal left and right,
     * vertical top and bottom. (0, 0) lets the content reach the window's edges.
     */
    public void setWindowMargin(int horizontal, int vertical) {
        getWindow().getDecorView().setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    ///////////////////////////////////////////////////////////////////////////
    // cancel / dismiss listeners
    ///////////////////////////////////////////////////////////////////////////

    public void addOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null && !cancelListeners.contains(listener)) cancelListeners.add(listener);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListeners.clear();
        addOnCancelListener(listener);
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener != null && !dismissListeners.contains(listener)) dismissListeners.add(listener);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListeners.clear();
        addOnDismissListener(listener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // tag and data handed to the listeners
    ///////////////////////////////////////////////////////////////////////////

    public BaseDialog setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public BaseDialog bindTag(Object tag) {
        return setTag(tag);
    }

    public BaseDialog setData(Object data) {
        return setTag(data);
    }

    public Object getData() {
        return tag;
    }

    public BaseDialog setPayload(Object payload) {
        return setTag(payload);
    }

    /**
     * The download address goes with the dialog as its tag, so the listener gets it.
     */
    public BaseDialog setDownloadUrl(Object url) {
        return setTag(url);
    }

    public int getFlag() {
        return flag;
    }

    public int getTagId() {
        return tagId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    /**
     * Shows the message in the dialog's message view (id tv_message), when it has one.
     */
    public void updateMessage(Object message) {
        View v = findViewById(R.id.tv_message);
        if (v instanceof TextView) {
            ((TextView) v).setText(message == null ? "" : String.valueOf(message));
        }
    }
}
