/*
 * A pull-to-refresh header that plays the first part of a Lottie animation while a refresh starts
 * and plays it backwards when the refresh completes. onUIRefreshBegin animates the progress from 0
 * to 0.4 over 900 ms. setPtrFrame installs a refresh-complete hook on the frame; the hook animates
 * the progress from 0.4 back to 0 over 900 ms and then calls resume(), which lets the frame go on
 * to finish. The other PtrUIHandler callbacks only log, so the animation does not follow the pull
 * distance.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.zhy.autolayout.AutoLinearLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.PtrUIHandlerHook;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LottieRefreshHeader extends AutoLinearLayout implements PtrUIHandler {

    /**
     * initView looks this up before the inflated layout is added, so it can still be null; both
     * update listeners look it up again on first use.
     */
    private LottieAnimationView lottieView;
    /**
     * Holds the animation of the latest refresh start; each refresh replaces it with a new one.
     */
    private ValueAnimator animator;
    private PtrFrameLayout ptrFrame;

    public LottieRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public void setPtrFrame(PtrFrameLayout ptrFrame) {
        this.ptrFrame = ptrFrame;
        // setPtrFrame must be called for the completion animation to run; without it the frame
        // finishes with no reverse playback.
        this.ptrFrame.setRefreshCompleteHook(new PtrUIHandlerHook() {
            @Override
            public void run() {
                // Runs the start animation in reverse, from 0.4 back to 0.
                ValueAnimator animator = ValueAnimator.ofFloat(0.4f, 0).setDuration(900);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (lottieView == null) {
                            lottieView = (LottieAnimationView) findViewById(R.id.animation_view);
                        }
                        float progress = (float) animation.getAnimatedValue();
                        lottieView.setProgress(progress);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resumes the hook only after the reverse playback ends, so the frame
                        // waits for the animation before it completes.
                        resume();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(android.R.color.white));
        // Inflated with no parent, so the layout_ attributes on the layout's root are dropped and
        // addView applies default layout params.
        View headerView = LayoutInflater.from(context).inflate(R.layout.lay_header_lottie, null);
        lottieView = (LottieAnimationView) findViewById(R.id.animation_view);
        addView(headerView);
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Logger.debug("onUIReset");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Logger.debug("onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Logger.debug("onUIRefreshBegin");
        // A new animator starts on each refresh.
        animator = ValueAnimator.ofFloat(0, 0.4f).setDuration(900);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (lottieView == null) {
                    lottieView = (LottieAnimationView) findViewById(R.id.animation_view);
                }
                float progress = (float) animation.getAnimatedValue();
                lottieView.setProgress(progress);
            }
        });
        animator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Logger.debug("onUIRefreshComplete");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
