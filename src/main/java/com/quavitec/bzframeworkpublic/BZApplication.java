/*
 * Abstract Application base that, only in the app's main process, stores itself as a static
 * singleton, records whether the build is debuggable, caches the current network type and then
 * calls the initApplication hook. It also acts as the subject for network-change observers:
 * notifyNetObserver updates the cached type and informs registered observers only when the type
 * differs. Subclasses add setup by overriding initComponents, because onCreate is final. The
 * static accessors return null in any other process or before onCreate has run.
 */
package com.quavitec.bzframeworkpublic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.quavitec.bzframeworkpublic.observer.NetConnectionObserver;
import com.quavitec.bzframeworkpublic.observer.NetConnectionSubject;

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
    /**
     * Set only by onCreate in the main process; the four static getters all return this same
     * reference.
     */
    private static BZApplication instance;

    private static boolean debuggable = false;
    /**
     * -1 until onCreate stores a code from getConnectionType (0 none, 1 Wi-Fi, 2 mobile, 3 other).
     */
    private int netType = -1;
    private List<NetConnectionObserver> netObservers = new ArrayList<>();

    /**
     * 判断是否为主进程
     */
    private boolean isMainProcess() {
        // The main process is the running process with this pid whose process name equals the
        // package name; secondary processes use names such as "package:remote", so they fail the
        // match.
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
        // Seeds the cache, so the first notifyNetObserver call with the same type sends nothing to
        // observers.
        netType = getConnectionType(this);
        initApplication();
    }

    public static BZApplication getAppInstance() {
        return instance;
    }

    public static BZApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int getConnectionType(Context context) {
        // A missing service, no active network or a network that is not connected all give 0; a
        // connected type other than Wi-Fi or mobile, such as Ethernet, gives 3.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        if (null == info || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        return 3;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false without calling getConnectionType.
        return null != context && getConnectionType(context) != 0;
    }

    /**
     * 打开系统网络设置
     */
    public static void startNetSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 应用的对话框类
     */
    public Class getDialogClass() {
        // Defaults to null; subclasses override it, and getProgressDialogClass falls back to this
        // value.
        return null;
    }

    /**
     * 网络请求进度对话框类，需有(Context)构造
     */
    public Class getProgressDialogClass() {
        return getDialogClass();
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
        // The cached value is -1 before onCreate, so this also returns true then.
        return netType != 0;
    }

    /**
     * 监听网络变化
     */
    @Override
    public void addNetObserver(NetConnectionObserver o) {
        // An observer that is already registered is not added again, so it is notified once per
        // change.
        if (!netObservers.contains(o)) netObservers.add(o);
    }

    @Override
    public void removeNetObserver(NetConnectionObserver o) {
        if (null == netObservers) return;
        if (netObservers.contains(o)) netObservers.remove(o);
    }

    @Override
    public void notifyNetObserver(int type) {
        // A repeated report of the same type is dropped; the cache is updated before observers
        // run, so getCurrentNetType already gives the new value inside updateNetStatus.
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
    protected void initApplication() {
        // Called once per main process, from onCreate only.
        initComponents();
    }

    /**
     * 初始化应用组件
     */
    protected void initComponents() {
    }
}
