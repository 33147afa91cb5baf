/*
 * Shows a list of image addresses as a swipeable full-screen pager, one zoomable page per image,
 * with a "current / total" indicator. Its arguments pick one of two modes: "load" (the default)
 * shows a download button, and tapping an image closes the screen; "review" starts with every
 * image marked as picked, lets the menu toggle the current one, and hides or shows the bars on
 * tap. initView builds the pager and must run before initEvent, which reads the arguments,
 * attaches the adapter and the page listener, and sets the first page. In both modes, closing
 * returns the picked list under "pickImage".
 */
package com.quavitec.bzframeworkphoto;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.progress.drawable.CircularProgressDrawable;
import com.quavitec.bzframeworkcomponent.progress.drawable.ProgressDrawableWrapper;
import com.quavitec.bzframeworkcomponent.viewpager.ViewListPagerAdapter;
import com.quavitec.bzframeworkfoundation.BZColor;
import com.quavitec.bzframeworkfoundation.BZJson;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.UltimateViewHelper;
import com.quavitec.bzframeworkimageloader.BZImageLoader;
import com.quavitec.bzframeworkimageloader.BZImageLoaderUtil;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.quavitec.bzframeworkui.BZFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DisplayImageFrag extends BZFragment implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Tracks whether the done button and app bar are on screen; setupScreenAndEvents flips it on
     * each toggle.
     */
    private boolean barsVisible = true;
    /**
     * Created only in review mode, where it starts as a copy of every address; it is put into the
     * result intent on close.
     */
    private ArrayList<String> pickedImages;
    /**
     * Index of the page last selected, kept in step by PageChangeListener so the choose menu item
     * toggles the image on screen.
     */
    private int currentPosition;
    private String displayMode;
    private TextView doneButton;
    private List<String> imageUrls;
    /**
     * Ordinal of BZImageLoader.LoadType, turned back into the enum with valueOf for each load and
     * save.
     */
    private int loadType;
    private TextView indicator;

    @Override
    protected int setContentView() {
        return R.layout.lay_display_image;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles the shown image: picked becomes unpicked and the other way round, so a second
        // tap restores the first state.
        if (item.getItemId() == R.id.menu_action_choose) {
            String currentImageUrl = imageUrls.get(currentPosition);
            if (pickedImages.contains(currentImageUrl))
                pickedImages.remove(currentImageUrl);
            else
                pickedImages.add(currentImageUrl);
            removeFlexibleBarIfHidden();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        ViewGroup frameContent = (ViewGroup) findViewById(R.id.frame_content);
        // The custom pager is created in code rather than inflated so its touch interception can
        // drop exceptions.
        frameContent.addView(viewPager = new DisplayPager(getContext()));
        indicator = (TextView) findViewById(R.id.tv_indicator);
        fillContentToScreen(true);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        Map<String, Object> map = this.getArgument("i_load_type", "s_data_type", "i_position", "s_display_mode");
        // A missing or empty display mode falls back to "load".
        this.displayMode = BZUtils.isEmpty(map.get("s_display_mode")) ? "load" : map.get("s_display_mode").toString();
        this.loadType = (int) map.get("i_load_type");
        // "data_list" hands over the List itself, while "data_json" carries a JSON string that is
        // parsed into a list.
        if (map.get("s_data_type").equals("data_list"))
            imageUrls = (List<String>) this.getArgument("c_data").get("c_data");
        else if (map.get("s_data_type").equals("data_json"))
            imageUrls = (List<String>) BZJson.toList(BZValue.stringValue(this.getArgument("c_data").get("c_data")));
        BZLogger.d("Display Images:" + imageUrls.toString());
        ImagePagerAdapter adapter = new ImagePagerAdapter(null);
        viewPager.setAdapter(adapter);
        // The listener is added before setCurrentItem below so that moving to a start page other
        // than 0 updates the indicator and currentPosition.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        if (displayMode.equals("load")) {
            TextView download = (TextView) findViewById(R.id.tv_ic_download);
            download.setVisibility(View.VISIBLE);
            setOnClick(this, download);
            download.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "ultimateIconfont/iconfont.ttf"));
        } else if (displayMode.equals("review")) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(findViewById(R.id.rl_load));
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(indicator);
            findViewById(R.id.rl_review).setVisibility(View.VISIBLE);
            doneButton = (TextView) findViewById(R.id.tv_done);
            doneButton.setOnClickListener(this);
            TypedArray ta = getActivity().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            // Uses the theme's colorPrimary for the done button, or color_theme when the theme
            // does not define it.
            int primaryColor = ta.getColor(0, getResources().getColor(R.color.color_theme));
            ta.recycle();
            UltimateViewHelper.setTextColorWithStates(doneButton, primaryColor, BZColor.alphaColor(primaryColor, 80), 1, 1);
            this.pickedImages = new ArrayList<>();
            // Review starts with every image picked, so unpicking is how images are dropped.
            this.pickedImages.addAll(imageUrls);
        }
        int initPos = BZUtils.isEmpty(map.get("i_position")) ? 0 : (int) map.get("i_position");
        currentPosition = initPos;
        // Selecting page 0 on a pager already at 0 does not fire onPageSelected, so the indicator
        // is filled in here; e.g. initPos 3 instead goes through setCurrentItem(3), whose
        // onPageSelected(3) shows "4 / n".
        if (initPos == 0) {
            noDialogException(initPos);
            removeFlexibleBarIfHidden();
        } else {
            viewPager.setCurrentItem(initPos);
        }
        this.viewPager.setPageTransformer(true, new DepthPageTransformer());
        // With nine images or fewer, every page is kept alive (e.g. 5 images gives a limit of 5),
        // so swiping back never reloads; larger sets use the pager's default.
        if (imageUrls.size() <= 9) viewPager.setOffscreenPageLimit(imageUrls.size());
    }

    // Shows the "current / total" page indicator, unless in review mode
    private void noDialogException(int position) {
        if (displayMode.equals("review")) return;
        String format = getString(R.string.text_f_indicator, position + 1, viewPager.getAdapter().getCount());
        indicator.setText(format);
    }

    @Override
    protected boolean canSetSystemBar() {
        return false;
    }

    // Slides the done button and the app bar out of view or back in
    private void setupScreenAndEvents() {
        // Both views slide 400 ms: the done button drops by its own height and the app bar rises
        // by its height; the else branch plays the same moves in reverse.
        if (barsVisible) {
            barsVisible = false;
            ObjectAnimator.ofFloat(doneButton, "translationY", 0.0f, doneButton.getHeight()).setDuration(400).start();
            ObjectAnimator.ofFloat(findViewById(R.id.bz_flexible_app_bar_layout), "translationY", 0.0f, -findViewById(R.id.bz_flexible_app_bar_layout).getHeight()).setDuration(400).start();
        } else {
            barsVisible = true;
            ObjectAnimator.ofFloat(doneButton, "translationY", doneButton.getHeight(), 0.0f).setDuration(400).start();
            ObjectAnimator.ofFloat(findViewById(R.id.bz_flexible_app_bar_layout), "translationY", -findViewById(R.id.bz_flexible_app_bar_layout).getHeight(), 0.0f).setDuration(400).start();
        }
    }

    private void removeFlexibleBarIfHidden() {

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            noDialogException(position);
            removeFlexibleBarIfHidden();
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class ImagePagerAdapter extends ViewListPagerAdapter {
        ImagePagerAdapter(List<View> bindViews) {
            super(bindViews);
        }

        @Override
        public int getCount() {
            // Reports 0 until initEvent has filled imageUrls.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call inflates a fresh page, which is added to the container and returned as the
            // page key.
            View v = getActivity().getLayoutInflater().inflate(R.layout.lay_display_image_detail, null);
            final PhotoView draweeView = (PhotoView) v.findViewById(R.id.iv_img);
            draweeView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap toggles the bars in review mode and closes the screen in any other
                    // mode.
                    if (displayMode.equals("review")) {
                        setupScreenAndEvents();
                    } else {
                        DisplayImageFrag.this.finish();
                    }
                }
            });
            ImageView progressBar = (ImageView) v.findViewById(R.id.iv_pro);
            ProgressDrawableWrapper loadingDrawable = new ProgressDrawableWrapper(new CircularProgressDrawable(getContext()));
            progressBar.setImageDrawable(loadingDrawable);
            // The spinner is visible from the start and is hidden by DetailLoadingListener once
            // loading ends, whether it succeeds or fails.
            loadingDrawable.start();
            BZImageLoader.getInstance().loadImage(imageUrls.get(position), draweeView, BZImageLoader.LoadType.valueOf(loadType), true, new DetailLoadingListener(progressBar));
            container.addView(v);
            return v;
        }

        private class DetailLoadingListener extends BZImageLoader.BZSimpleImageLoadingListener {
            /**
             * The progress spinner of one page; the listener only changes its visibility.
             */
            private final View view;

            DetailLoadingListener(View progressBar) {
                this.view = progressBar;
            }

            @Override
            public void onImageLoadFailed(Drawable failedDrawable) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadFinish() {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadStart() {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ic_download) {
            // Saves the page the pager currently shows to the public Pictures folder, naming the
            // file by the current time in milliseconds plus ".png", so each save gets a new name.
            BZImageLoaderUtil.saveBitmap(imageUrls.get(viewPager.getCurrentItem()), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png", BZImageLoader.LoadType.valueOf(loadType));
        } else if (v.getId() == R.id.tv_done) {
            // RESULT_OK tells the album screen to pass the picked list on as its own result.
            finishWithResult(Activity.RESULT_OK);
        }
    }

    private void finishWithResult(int result) {
        Intent intent = new Intent();
        // The list is read back from "pickImage" by the caller; in load mode pickedImages is never
        // created.
        intent.putStringArrayListExtra("pickImage", pickedImages);
        setResult(result, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyLevel, KeyEvent event) {
        if (keyLevel == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back returns result 0, which the album screen handles as "not finished" and uses the
            // list only to restore its selection.
            finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyLevel, event);
    }

    private static class DisplayPager extends ViewPager {
        public DisplayPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                // Any exception while intercepting is dropped and false is returned, so the event
                // goes on to the page's own view.
                return super.onInterceptTouchEvent(ev);
            } catch (Exception ignore) {
            }
            return false;
        }
    }

}
