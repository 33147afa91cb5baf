/*
 * Opens the MNImageBrowser viewer over a list of image urls, starting at the given index and
 * opening from the given thumbnail view. Images load through BZImageEngine, the indicator shows
 * page numbers and stays visible, and transform and screen orientation use the library defaults.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class ImageBrowserImpl implements ImageBrowser {
    @Override
    public void show2(Context context, int position, ArrayList<String> imageUrl, View thumbnailView) {
        ImageBrowserConfig.TransformType type = ImageBrowserConfig.TransformType.Transform_Default;
        ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
        ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;
        // Each call builds a fresh configuration and engine; nothing is kept between calls.
        MNImageBrowser.with(context)
                .setCurrentPosition(position)//当前位置
                .setImageEngine(new BZImageEngine())//加载引擎
                .setImageList(imageUrl)//图片url
                .setTransformType(type)//动画效果
                .setIndicatorType(indicatorType)//指示器的样式
                .setIndicatorHide(false)//是否隐藏指示器
                .setScreenOrientationType(screenOrientationType)//屏幕方向
                .setOnClickListener(new OnClickListener() {//点击的回调
                    @Override
                    public void onClick(FragmentActivity activity, ImageView view, int position, String showurl) {
                        // A tap inside the browser only hides the tapped image view; this listener
                        // does nothing else.
                        view.setVisibility(View.GONE);
                    }
                })
                .show(thumbnailView);//大图展示的View
    }
}
