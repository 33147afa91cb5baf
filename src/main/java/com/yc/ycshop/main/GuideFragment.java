/*
 * Builds a full-screen pager of four guide images with a depth transition. Only the last page has
 * a rounded button at the bottom, and the button opens MainActivity. createView makes the bare
 * ViewPager and stores it in the field, and onViewCreated then fills that field with pages and an
 * adapter, so createView has to run first.
 */
package com.yc.ycshop.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.velmevia.yxgongying.R;
import com.quavitec.bzframeworkcomponent.textview.TypefaceTextView;
import com.quavitec.bzframeworkcomponent.viewpager.ViewListPagerAdapter;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.yc.ycshop.common.PlainFragment;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideFragment extends PlainFragment implements View.OnClickListener {
    private ViewPager viewPager;

    @Override
    protected View createView() {
        viewPager = new ViewPager(getContext());
        // Both -1 values are MATCH_PARENT, so the pager fills the whole fragment.
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // 去除滑动到头部或尾部时的边缘阴影
        viewPager.setFadingEdgeLength(0);
        // 不允许越界拖动
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return viewPager;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        int[] guideResIds = {
                R.drawable.welcome_guide1,
                R.drawable.welcome_guide2,
                R.drawable.welcome_guide3,
                R.drawable.welcome_guide4
        };
        List<View> guideViews = new ArrayList<>(guideResIds.length);
        // Builds one page per drawable id, so the page count always equals the length of the
        // array, which is four here.
        for (int i = 0; i < guideResIds.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the local drawable through BZImageLoader using the DRAWABLE load type rather
            // than setting the resource directly.
            BZImageLoader.getInstance().load(guideResIds[i], imageView, BZImageLoader.LoadType.DRAWABLE);
            // With four ids, only i == 3 is wrapped in a layout that also holds the button; the
            // other three pages are added as bare ImageViews.
            if (i == guideResIds.length - 1) {
                // 构造跳转按钮
                AutoRelativeLayout parent = new AutoRelativeLayout(getContext());
                parent.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                // The image is added before the button, so the button is drawn on top of it.
                parent.addView(imageView);
                TypefaceTextView button = new TypefaceTextView(getContext());
                UltimateViewHelper.setRoundedBackground(button,
                        getColorValue(R.color.color_theme), 40);
                button.setText(String.format("立即体验 %s", getString(R.string.text_ic_right_arrow)));
                button.setTextColor(Color.WHITE);

                // The size is given in raw pixels (30px), not sp.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);

                button.setOnClickListener(this);
                button.setGravity(Gravity.CENTER);
                button.setPadding(0, 0, 0, 6);
                // 326 by 80 pixels, plus the 20-pixel bottom margin below, are the values that
                // AutoUtils.auto later applies its scaling to.
                RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(326, 80);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.bottomMargin = 20;
                button.setLayoutParams(layoutParams);
                parent.addView(button);
                // Runs after the layout params and text size are set, because it adjusts the
                // values that are already on the view.
                com.zhy.autolayout.utils.AutoUtils.auto(button);
                guideViews.add(parent);
            } else {
                guideViews.add(imageView);
            }
        }
        // The true argument makes the pager draw its pages in reverse order, as
        // DepthPageTransformer's overlapping effect needs.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(new ViewListPagerAdapter(guideViews));
    }

    @Override
    public void onClick(View v) {
        // The button is the only view registered with this listener, so any click here means
        // leaving the guide for MainActivity.
        launchActivity(MainActivity.class, true);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBackNavigable() {
        return false;
    }
}
