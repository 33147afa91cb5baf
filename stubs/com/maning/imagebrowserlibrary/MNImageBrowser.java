// Stand-in for MNImageBrowser 1.1.6 (com.github.maning0303:MNImageBrowser, JitPack only).
// with(context)...show(view) opens a full-screen pager over the image list, starting at the current
// position; each page's image is loaded by the ImageEngine, a "n/total" indicator shows unless
// hidden, a tap goes to the OnClickListener, or closes the browser when there is none.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {

    private final Context context;
    private int currentPosition;
    private ImageEngine imageEngine;
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * transformType, indicatorType and screenOrientationType are stored but never read, so this
     * stub always uses the pager's default page change, a "n/total" number indicator and the
     * screen's current orientation, while the library applies these settings.
     */
    private ImageBrowserConfig.TransformType transformType = ImageBrowserConfig.TransformType.Transform_Default;
    private ImageBrowserConfig.IndicatorType indicatorType = ImageBrowserConfig.IndicatorType.Indicator_Number;
    private boolean indicatorHide;
    private ImageBrowserConfig.ScreenOrientationType screenOrientationType = ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;
    private OnClickListener onClickListener;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> imageList) {
        this.imageList = imageList == null ? new ArrayList<String>() : imageList;
        return this;
    }

    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType transformType) {
        this.transformType = transformType;
        return this;
    }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean indicatorHide) {
        this.indicatorHide = indicatorHide;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType screenOrientationType) {
        this.screenOrientationType = screenOrientationType;
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Opens the browser over the window of the given view.
     */
    public void show(View view) {
        // The library starts its own browser Activity; this stub shows a full-screen Dialog
        // instead and never reads the view argument.
        if (imageList.isEmpty()) return;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        indicator.setVisibility(indicatorHide ? View.GONE : View.VISIBLE);

        final FragmentActivity activity = findActivity(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (imageEngine != null) {
                    imageEngine.loadImage(context, imageList.get(position), imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(activity, imageView, position, imageList.get(position));
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + imageList.size());
            }
        });
        int start = Math.max(0, Math.min(currentPosition, imageList.size() - 1));
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + imageList.size());
        dialog.setContentView(root);
        dialog.show();
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
