/*
 * Header for CompatPtrFrame's GIF mode: a white AutoLinearLayout holding the inflated
 * lay_header_gif layout. Its GifImageView is exposed so the frame can size it and set the GIF. The
 * PtrUIHandler methods only log their event name, and position changes are ignored.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.zhy.autolayout.AutoLinearLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import pl.droidsonroids.gif.GifImageView;

public class GifHeaderView extends AutoLinearLayout implements PtrUIHandler {
    private GifImageView gifImageView;

    public GifHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(android.R.color.white));
        // Inflated with a null parent, so layout_ attributes on the layout's root are dropped and
        // addView supplies default LinearLayout params.
        View headerView = LayoutInflater.from(context).inflate(R.layout.lay_header_gif, null);
        // Null if the layout has no view with the gifdrawable id; getGifImageView then returns
        // null.
        gifImageView = (GifImageView) headerView.findViewById(R.id.gifdrawable);
        this.addView(headerView);
    }

    public GifImageView getGifImageView() {
        return gifImageView;
    }

    @Override
    public void onUIReset(final PtrFrameLayout frame) {
        Logger.debug("onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(final PtrFrameLayout frame) {
        Logger.debug("onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(final PtrFrameLayout frame) {
        Logger.debug("onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(final PtrFrameLayout frame) {
        Logger.debug("onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(final PtrFrameLayout frame, final boolean isUnderTouch, final byte status, final PtrIndicator ptrIndicator) {

    }
}
