/*
 * Keeps one shared stack of activities so any code can find, finish or clear them. Activities
 * enter through addActivity, which skips null and already listed instances; lookups and
 * class-based finishing match the exact runtime class. The finishing methods call finish on each
 * chosen activity and drop it from the stack, while removeActivity only drops the entry. The first
 * call to getAppManager or getInstance builds the singleton and the stack; several public methods
 * only forward to the named ones.
 */
package com.quavitec.bzframeworkfoundation;

import android.app.Activity;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <p>Activity工具类 - 负责管理Activity栈</p>
 *
 */
public final class BZAppManager {
    /**
     * Created once, under the class lock in getAppManager.
     */
    private static BZAppManager instance;
    /**
     * Static stack in insertion order, so the last element is the most recently added activity;
     * built by the private constructor.
     */
    private static Stack<Activity> activities;
    
    private BZAppManager() {
        activities = new Stack<>();
    }

    /**
     * Locking on the class object means concurrent first calls still create a single instance and
     * a single stack.
     */
    public static BZAppManager getAppManager() {
        synchronized (BZAppManager.class) {
            if (null == instance) {
                instance = new BZAppManager();
            }
        }
        return instance;
    }

    public static BZAppManager getInstance() {
        return getAppManager();
    }

    public Activity findActivity(Class<?> cls) {
        return findActivityByClass(cls);
    }

    public Activity getActivity(Class<?> cls) {
        return findActivityByClass(cls);
    }

    public void finishActivities(Class<?>... cls) {
        finishActivity(cls);
    }

    public void finishActivitiesExcept(Class<?>... cls) {
        finishAllActivityExcept(cls);
    }

    /**
     * finishActivitiesExcept, finishAllExcept and finishOthers all forward to
     * finishAllActivityExcept.
     */
    public void finishAllExcept(Class<?>... cls) {
        finishAllActivityExcept(cls);
    }

    public void finishOthers(Class<?>... cls) {
        finishAllActivityExcept(cls);
    }

    public void exitApp() {
        finishAllActivityAndExit();
    }

    /**
     * 添加一个Activity到栈里
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            // The same activity instance is listed at most once.
            if (!activities.contains(activity))
                activities.add(activity);
        }
    }

    /**
     * 获取当前的Activity（最后压入栈的Activity）
     */
    public Activity currentActivity() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty.
        return activities.lastElement();
    }

    /**
     * 结束指定的Activity
     * @param activity activity 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 移除指定的Activity
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        // Only drops the entry; the activity itself is not finished here.
        activities.remove(activity);
    }

    /**
     * 查找指定的Activity
     *
     * @param cls Activity.class
     * @return 返回第一个找到的activity
     */
    public Activity findActivityByClass(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class equality, so subclasses do not match; iteration runs from the oldest
            // entry, so the earliest added match is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束指定的Activity（可多个）
     * @param cls Activity class
     */
    public void finishActivity(Class<?>... cls) {
        // Matches are gathered and removed after the loop, because removing from the stack while
        // iterating it would throw ConcurrentModificationException.
        List<Activity> activitylist = null;
        for (Activity activity : activities) {
            for (Class<?> anActivityclass : cls) {
                if (activity.getClass().equals(anActivityclass)) {
                    if (activitylist == null) activitylist = new ArrayList<>();
                    activitylist.add(activity);
                    activity.finish();
                }
            }
        }
        if (!BZUtils.isCollectionEmpty(activitylist)) {
            activities.removeAll(activitylist);
        }
    }

    /**
     * 保留指定的Activity
     *
     * @param cls Activity class
     */
    public void finishAllActivityExcept(Class<?>... cls) {
        List<Activity> activitylist = null;
        for (Activity activity : activities) {
            // 只结束不属于任何指定类的Activity
            boolean keep = false;
            // An activity survives if its class equals any given class; with no classes passed,
            // every activity is finished.
            for (Class<?> anActivityclass : cls) {
                if (activity.getClass().equals(anActivityclass)) {
                    keep = true;
                    break;
                }
            }
            if (!keep) {
                if (activitylist == null) activitylist = new ArrayList<>();
                activitylist.add(activity);
                activity.finish();
            }
        }
        if (!BZUtils.isCollectionEmpty(activitylist)) {
            activities.removeAll(activitylist);
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAllActivityAndExit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after the loop for the same reason as the deferred removeAll above.
        activities.clear();
    }
}
