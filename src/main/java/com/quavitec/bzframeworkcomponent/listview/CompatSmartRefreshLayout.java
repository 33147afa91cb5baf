/*
 * SmartRefreshLayout subclass whose constructor installs one library OnRefreshListener that runs
 * each stored Callback in insertion order when a refresh starts. Callers register callbacks
 * through addRefreshListener or the deprecated overload. Calling the library's
 * setOnRefreshListener(OnRefreshListener) directly replaces that fan-out listener, after which the
 * stored callbacks no longer run.
 */
package com.quavitec.bzframeworkcomponent.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavitec.bzframeworkcomponent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SmartRefreshLayout with the same listener API as CompatPtrFrame: a pull to refresh runs every
 * added callback. refreshEnabled is only stored by this class.
 */
public class CompatSmartRefreshLayout extends SmartRefreshLayout {
    private static boolean sCompatMode;
    private final List<Callback> refreshListeners = new ArrayList<>();
    private boolean refreshEnabled;

    public CompatSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public CompatSmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultCompatPtrFrameAttr);
    }

    public CompatSmartRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Installed once in the constructor. The list is read on every refresh, so callbacks added
        // later are still run.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                for (Callback callback : refreshListeners) {
                    callback.execute();
                }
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
        // A null callback is ignored; the equals-based contains check keeps one entry per distinct
        // callback.
        if (callback != null) {
            setRefreshEnable(true);
            if (!refreshListeners.contains(callback)) {
                refreshListeners.add(callback);
            }
        }
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPtrFrameBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
