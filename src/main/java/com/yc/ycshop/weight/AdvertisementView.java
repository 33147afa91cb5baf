/*
 * Full-screen advertisement: an image fills the view, with a counting-down skip button in the
 * top-right corner. setImageResource loads the image and, whether loading succeeds or fails,
 * starts the countdown by posting this view as a Runnable. run then updates the button once per
 * second and reports the end through the listener. A click on the image or the button cancels the
 * countdown and reports at once, and detaching from the window also cancels it.
 */
package com.yc.ycshop.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkfoundation.MessageHandler;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;

import java.util.Locale;
import com.zhy.autolayout.utils.AutoUtils;

public class AdvertisementView extends RelativeLayout implements View.OnClickListener, Runnable {
    private ImageView imageView;
    private Button skipButton;
    private AdvertisementListener listener;
    /**
     * Seconds shown on the skip button. run decrements it and nothing resets it, so a second load
     * continues from the current value.
     */
    private int countdown = 3;

    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        imageView = new ImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        // The id lets onClick tell a tap on the image from a tap on the skip button.
        imageView.setId(R.id.iv_img);
        addView(imageView);

        skipButton = new Button(context);
        skipButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_666666, getContext().getTheme()));
        // Size, margins and text size are raw pixel values, passed through AutoUtils.auto after
        // the button is added.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(135, 50);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = 70;
        layoutParams.rightMargin = 30;
        skipButton.setLayoutParams(layoutParams);
        skipButton.setPadding(0, 0, 0, 0);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        skipButton.setOnClickListener(this);
        // Hidden until the image loads, so the skip label appears only after a successful load.
        skipButton.setVisibility(GONE);

        UltimateViewHelper.setRoundStrokeBackground(skipButton, Color.WHITE, 25f, ResourcesCompat.getColor(getResources(), R.color.color_eeeeee, getContext().getTheme()), 1);
        addView(skipButton);
        AutoUtils.auto(skipButton);
    }

    public void setImageResource(String uri) {
        BZImageLoader.getInstance().load(uri, imageView, BZImageLoader.LoadType.HTTP, false, new BZImageLoader.LoadListener(){

            @Override
            public void onSuccess() {
                skipButton.setVisibility(VISIBLE);
                MessageHandler.postDelay(AdvertisementView.this, 0);
            }

            @Override
            public void onFailed(Drawable drawable) {
                // On failure the countdown still runs with the button hidden, so the listener
                // fires after the same delay.
                skipButton.setVisibility(GONE);
                MessageHandler.postDelay(AdvertisementView.this, 0);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Removes the pending tick so the countdown cannot call the listener a second time.
        MessageHandler.removeCallback(this);
        if (listener != null) {
            // clicked is true only for the image; the skip button reports false, the same value as
            // the countdown ending.
            listener.onAdvertisementChange(v.getId() == R.id.iv_img, this);
        }
    }

    public void setOnAdvertisementChangeListener(AdvertisementListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Example with the start value 3: ticks show 3s, 2s and 1s one second apart, and the
        // fourth tick, about three seconds after loading, finds 0 and reports.
        if (countdown == 0) {
            MessageHandler.removeCallback(this);
            if (listener != null) {
                listener.onAdvertisementChange(false, this);
            }
        } else {
            skipButton.setText(String.format(Locale.CHINESE, "跳过 %ds", countdown));
            countdown--;
            MessageHandler.postDelay(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the pending tick could still run and call the listener after the view has
        // left the window.
        MessageHandler.removeCallback(this);
    }

    public interface AdvertisementListener {
        /**
         * 点击或倒计时结束时回调
         * @param clicked 点击图片时为true，点击跳过或倒计时结束时为false
         * @param advertisementView 当前控件
         */
        void onAdvertisementChange(boolean clicked, AdvertisementView advertisementView);
    }

}
