/*
 * Shows a loading dialog with a GIF animation that can be cancelled with back but not by touching
 * outside. The animation is started on every show, just before the window appears.
 */
package com.quavitec.bzframeworkcomponent.dialog;

import android.content.Context;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.imageview.GifImageView;

public class LoadingDialog extends BaseDialog {

    private GifImageView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogThemeCompat);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.lay_loading_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        loadingView = findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        loadingView.startPlay(-1);
        super.show();
    }
}
