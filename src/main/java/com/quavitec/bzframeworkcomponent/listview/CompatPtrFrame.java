/*
 * Pull-to-refresh container built on PtrFrameLayout that picks one of three header setups at
 * construction, gates pulls on an enabled flag, and fans each refresh out to a list of Callback
 * objects. Construction reads styled attributes, applies timing settings and a header, installs
 * the PtrHandler, and writes the library's paging slop by reflection. A pull must pass
 * checkCanDoRefresh; onRefreshBegin then arms a timeout and calls notifyRefreshStart, which marks
 * refreshing and runs every callback. finishRefreshing clears the flag and closes the header. The
 * static compat flag is shared by all instances and is read only during construction.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CompatPtrFrame extends PtrFrameLayout {
    /**
     * Shared by all instances and read only in initAttributes, so enableCompatMode must run before
     * a frame is created or inflated for that frame to get the Lottie header.
     */
    private static boolean sCompatMode;
    private final List<Callback> refreshListeners = new ArrayList<>();
    /**
     * Starts false, so pulls are refused until addRefreshListener or setRefreshEnable(true) runs;
     * checkCanDoRefresh reads it on every pull.
     */
    private boolean refreshEnabled;
    /**
     * Set by notifyRefreshStart and cleared only by finishRefreshing; it is tracked here apart
     * from the library's own refresh state.
     */
    private boolean refreshing;
    private final Runnable refreshTimeout = new Runnable() {
        @Override
        public void run() {
            finishRefreshing();
        }
    };

    public CompatPtrFrame(Context context) {
        this(context, null);
    }

    public CompatPtrFrame(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultCompatPtrFrameAttr);
    }

    public CompatPtrFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, R.attr.defaultCompatPtrFrameAttr);
    }

    /**
     * Values missing from both the XML and the theme attribute fall back to
     * DefaultCompatPtrFrameStyle, then to the literal defaults (custom false, speed 1, min loading
     * time 1000). Every value is copied out before recycle, because the TypedArray cannot be read
     * afterwards.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DefaultCompatPtrFrameAttr, defStyle, R.style.DefaultCompatPtrFrameStyle);

        boolean isGif = a.getBoolean(R.styleable.DefaultCompatPtrFrameAttr_custom, false);
        int gifHeight = a.getInt(R.styleable.DefaultCompatPtrFrameAttr_gif_height, 160);
        int gif = a.getResourceId(R.styleable.DefaultCompatPtrFrameAttr_gif_resource, -1);
        float speed = a.getFloat(R.styleable.DefaultCompatPtrFrameAttr_gif_speed, 1f);
        int loadingMinTime = a.getInt(R.styleable.DefaultCompatPtrFrameAttr_loading_min_time, 1000);
        a.recycle();

        setPtrFrameBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
        // Compat mode takes precedence over the custom flag: with it on, the gif attributes are
        // read but not used.
        if (sCompatMode) {
            applyShortConfig();
            setupCustomHeader();
        } else {
            if (isGif) {
                setPullToRefresh(false);
                setKeepHeaderWhenRefresh(true);
                setDurationToCloseHeader(900);
                // Only the GIF branch takes its minimum loading time from the loading_min_time
                // attribute; the other branches use fixed values.
                setLoadingMinTime(loadingMinTime);
                setupGifHeader(gif, gifHeight, speed);
            } else {
                applyDefaultConfig();
                setupMaterialHeader();
            }
        }
        setupPtrHandler();
        disableWhenHorizontalMove(true);
        // 用系统 touch slop 作为横向滑动的判定距离
        try {
            Field field = PtrFrameLayout.class.getDeclaredField("mPagingTouchSlop");
            field.setAccessible(true);
            field.setInt(this, ViewConfiguration.get(getContext()).getScaledTouchSlop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableCompatMode() {sCompatMode = true;}

    /**
     * Material header timings: resistance 3.1 makes the header trail the finger, and the refresh
     * fires once the pull reaches 1.2 times the header height. Because pull-to-refresh is off, the
     * user must release to trigger it.
     */
    private void applyDefaultConfig() {
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setResistance(3.1f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setLoadingMinTime(100);
    }

    private void applyShortConfig() {
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setDurationToCloseHeader(900);
        setLoadingMinTime(900);
    }

    /**
     * Precondition: gif must name a resource that loads as a GifDrawable, because the cast before
     * setSpeed fails on any other drawable. Both the header and its image take the full screen
     * width and the AutoUtils-scaled gifHeight.
     */
    private void setupGifHeader(int gif, int gifHeight, float speed) {
        GifHeaderView headerView = new GifHeaderView(getContext());
        headerView.setLayoutParams(new FrameLayout.LayoutParams(ScreenInfo.getScreenWidth(), AutoUtils.getPercentHeightSize(gifHeight)));
        GifImageView gifImageView = headerView.getGifImageView();
        ViewGroup.LayoutParams layoutParams = gifImageView.getLayoutParams();
        layoutParams.height = AutoUtils.getPercentHeightSize(gifHeight);
        layoutParams.width = ScreenInfo.getScreenWidth();
        gifImageView.setLayoutParams(layoutParams);
        gifImageView.setImageResource(gif);
        ((pl.droidsonroids.gif.GifDrawable) gifImageView.getDrawable()).setSpeed(speed);
        setHeaderView(headerView);
    }

    /**
     * The Lottie header gets a reference to this frame and is registered as a UI handler, so it
     * receives the library's pull and refresh events.
     */
    private void setupCustomHeader() {
        LottieRefreshHeader headerView = new LottieRefreshHeader(getContext());
        headerView.setLayoutParams(new FrameLayout.LayoutParams(ScreenInfo.getScreenWidth(), AutoUtils.getPercentHeightSize(160)));
        headerView.setPtrFrame(this);
        addPtrUIHandler(headerView);
        setHeaderView(headerView);
    }

    private void setupMaterialHeader() {
        MaterialHeader headerView = new MaterialHeader(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        headerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        headerView.setPtrFrameLayout(this);
        headerView.setColorSchemeColors(getResources().getIntArray(R.array.c_array_light));
        addPtrUIHandler(headerView);
        setHeaderView(headerView);
    }

    private void setupPtrHandler() {
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both must hold: refresh must be enabled, and PtrDefaultHandler must find the
                // content scrolled to its top.
                return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Fallback: the header closes after 10 s even if no callback calls
                // finishRefreshing. A pending runnable is removed when the next refresh begins,
                // but otherwise it still runs after a refresh has already finished.
                frame.removeCallbacks(refreshTimeout);
                frame.postDelayed(refreshTimeout, 10000L);
                notifyRefreshStart();
            }
        });
    }

    /**
     * @param callback 请使用 {@link #addRefreshListener(Callback)}
     */
    @Deprecated
    public void setOnRefreshListener(Callback callback) {
        addRefreshListener(callback);
    }

    /**
     * 给view添加下拉回调监听, 并启用下拉刷新
     *
     * @param callback 下拉刷新回调, callback 为null时不会执行
     */
    public void addRefreshListener(Callback callback) {
        // A null callback is ignored and does not enable refresh. Duplicates are found with
        // equals, so the same Callback added twice still runs once per refresh.
        if (callback != null) {
            setRefreshEnable(true);
            if (!refreshListeners.contains(callback)) {
                refreshListeners.add(callback);
            }
        }
    }


    /**
     * 给view添加下拉刷新监听, 并启用下拉刷新
     */
    public void addOnRefreshListener(final OnRefreshListener listener) {
        if (listener != null) {
            // Each call wraps the listener in a new Callback, so passing the same
            // OnRefreshListener twice makes it run twice per refresh.
            addRefreshListener(new Callback() {
                @Override
                public void execute() {
                    listener.onRefresh();
                }
            });
        }
    }

    /**
     * 通知刷新控件进行刷新
     */
    public void notifyRefreshStart() {
        // The flag is set before the callbacks run, so a callback sees isRefreshInProgress as
        // true. Callbacks run in insertion order; adding a listener from inside one makes the
        // ArrayList iterator throw.
        refreshing = true;
        for (Callback callback : refreshListeners) {
            callback.execute();
        }
    }

    /**
     * 通知刷新控件关闭刷新
     */
    public void finishRefreshing() {
        refreshing = false;
        // Reached from the timeout runnable, from callers, and through the onRefreshComplete alias
        // and the subclass stopRefresh.
        super.refreshComplete();
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPtrFrameBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public boolean isRefreshInProgress() {return refreshing;}

    /**
     * Reads the same flag as isRefreshInProgress.
     */
    public boolean isRefresh() {return refreshing;}

    public boolean isRefreshEnable() {return refreshEnabled;}

    /**
     * 不显示下拉头, 直接通知刷新回调
     */
    public void onRefresh() {
        // Skips the header and the 10 s timeout, so refreshing stays true until finishRefreshing
        // is called.
        notifyRefreshStart();
    }

    /**
     * 后台刷新
     */
    public void backgroundRefresh() {
        onRefresh();
    }

    public void onRefreshComplete() {
        finishRefreshing();
    }
}
