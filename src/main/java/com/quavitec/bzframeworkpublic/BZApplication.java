package com.quavitec.bzframeworkpublic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.FragmentManager;

import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.quavitec.bzframeworkpublic.observer.NetConnectionObserver;
import com.quavitec.bzframeworkpublic.observer.NetConnectionSubject;
import com.quavitec.bzframeworkpublic.observer.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 如果是debuggable版本，则允许：
 * FragmentManager日志
 * <p>
 * 集成实现：
 * 网络状态获取、网络改变监听
 */

public abstract class BZApplication extends Application implements NetConnectionSubject {
    private static BZApplication instance;

    private static boolean debuggable = false;
    private int netType = -1;
    private List<NetConnectionObserver> netObservers = new ArrayList<>();

    /**
     * 判断是否为主进程
     */
    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        //只在主进程开行以下内容
        if (!isMainProcess()) return;
        instance = this;
        debuggable = hasDebugFlag(instance);
        if (debuggable) {
            //FragmentManager日志
            FragmentManager.enableDebugLogging(true);
        }
        BZLogger.d("App init:" + instance);
        netType = NetWorkUtil.getConnectionType(this);
        initApplication();
    }

    /**
     * Null before onCreate and in non-main processes.
     */
    public static BZApplication getAppInstance() {
        return instance;
    }

    private boolean hasDebugFlag(Context context) {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isDebug() {
        return debuggable;
    }

    public int getCurrentNetType() {
        return netType;
    }

    public boolean isNetConnection() {
        // Only 0 means disconnected; the initial -1 counts as connected.
        return netType != 0;
    }

    /**
     * 监听网络变化
     */
    @Override
    public void addNetObserver(NetConnectionObserver o) {
        // Adding an observer twice has no effect.
        if (!netObservers.contains(o)) netObservers.add(o);
    }

    @Override
    public void removeNetObserver(NetConnectionObserver o) {
        if (null == netObservers) return;
        if (netObservers.contains(o)) netObservers.remove(o);
    }

    @Override
    public void notifyNetObserver(int type) {
        // A repeated type is ignored; observers hear only changes.
        if (netType == type) return;
        netType = type;
        if (null != netObservers && netObservers.size() > 0) {
            for (NetConnectionObserver o : netObservers) {
                o.updateNetStatus(type);
            }
        }
    }

    /**
     * 全局只会被初始化一次
     */
    protected abstract void initApplication();
}
