package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;

/**
 * Progress dialog: a spinner with a text under it. LOADING (the default) shows "加载中...";
 * DOWNLOAD shows the progress text its owner sets, e.g. "35%". Back cancels it, a touch outside
 * does not.
 */
public class BZProgressDialog extends BaseDialog {

    public enum ProgressType {
        LOADING, DOWNLOAD
    }

    private TextView progressText;

    public BZProgressDialog(Context context) {
        super(context, R.style.DialogThemeCompat);
    }

    public BZProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lay_progress_dialog);
        progressText = (TextView) findViewById(R.id.tv_progress);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setProgressType(ProgressType.LOADING);
    }

    public BZProgressDialog setProgressType(ProgressType type) {
        if (type == ProgressType.DOWNLOAD) {
            setProgressText("0%");
            // A download runs to its end: the user can't close the dialog.
            setDialogCancelable(false);
        } else {
            setProgressText(getContext().getString(R.string.text_loading));
        }
        return this;
    }

    public BZProgressDialog setProgressText(String text) {
        progressText.setText(text);
        progressText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public BZProgressDialog setProgress(String progress) {
        return setProgressText(progress);
    }
}
