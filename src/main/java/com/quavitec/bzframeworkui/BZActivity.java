/*
 * Base activity with a fixed startup sequence. onCreate is final: it emits lifecycle events,
 * forces portrait, registers with the app manager and EventBus, installs the content view, then
 * calls initView, initEvent and the intent-driven fragment jump. Fragments are shown in
 * android.R.id.content and tagged by simple class name, so each class has at most one instance,
 * which is reused and shown while the current one is hidden. A BehaviorSubject fed by every
 * lifecycle callback backs the RxLifecycle bindings. Other helpers build intent extras from
 * prefixed keys, route key presses to visible fragments and show a no-network overlay.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.quavitec.bzframeworkcomponent.SnackbarUtils;
import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventAction;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.BZLogger;
import com.quavitec.bzframeworkpublic.BZApplication;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Description : Activity 超类
 */
public abstract class BZActivity extends AutoLayoutActivity
        implements LifecycleProvider<ActivityEvent>, BZEventAction {

    /**
     * Replays the latest ActivityEvent to each new subscriber, which lets bindToLifecycle decide
     * the matching end event at any point after creation.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * 关键字，判断从哪里跳转的
     */
    public static final String WHAT_KEY = "what_ultimate_key";
    /**
     * 特殊跳转，有特殊场景才用
     */
    public static final String WHAT_KEY_FRAG_JUMP = "key_ultimate_frag_jump";

    /**
     * 特殊跳转，跳转页面
     */
    public static final String WHAT_JUMP_CLASS = "ultimate_jump_class";

    /**
     * The view installed in onCreate. It stays null when setCustomContentView returns null and
     * setContentView returns 0.
     */
    private View contentView;

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * Final, so subclasses customize only through setContentView, setCustomContentView, initView
     * and initEvent. CREATE is emitted before those hooks run, so streams bound in them already
     * see the lifecycle.
     */
    @Override
    @CallSuper protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        BZAppManager.getAppManager().addActivity(this);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //多重试图的处理方式
        int layoutResID = setContentView();
        // A custom view takes priority. With a non-null custom view the layout id is ignored; with
        // a null custom view and id 0, no content view is set at all.
        View contentDispose = setCustomContentView();
        View fViewHolder = contentDispose != null ?
                contentDispose :
                layoutResID != 0 ?
                        LayoutInflater.from(this).inflate(layoutResID, null) : null;
        if (fViewHolder != null) {
            // Inflated with a null parent, so layout params come from setContentView rather than
            // from a container.
            contentView = fViewHolder;
            setContentView(fViewHolder);
        }

        // Runs after the content view is set, so findViewById works in initView. The fragment jump
        // comes last, after the subclass has finished its own setup.
        initView();
        initEvent(savedInstanceState);
        handleFragmentJump();
    }

    //====================================================

    /**
     * 关键字 WHAT_KEY 的值如果是 KEY_FRAG_JUMP，表示跳转到 Fragment
     */
    private void handleFragmentJump() {
        // Depends on getStringExtra giving a string that equals can be called on. Only the value
        // WHAT_KEY_FRAG_JUMP starts a jump.
        String key = getStringExtra(WHAT_KEY);
        if (key.equals(WHAT_KEY_FRAG_JUMP)) {
            //有跳转意向时
            Map<String, Object> classMap = getExtras(WHAT_JUMP_CLASS);
            // getExtras maps a missing key to "" rather than null, so a jump request without a
            // class ends in the else branch and is logged.
            Object jump_class = classMap.get(WHAT_JUMP_CLASS);
            if (jump_class instanceof Class) {
                try {
                    // Needs a public no-arg constructor. Any failure here, including in
                    // startFragment, is logged and otherwise ignored.
                    Object o = (((Class) jump_class).newInstance());
                    if (o instanceof Fragment) {
                        Bundle bundle = getIntent().getExtras();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        // The flag goes into the bundle handed to the new fragment as its
                        // arguments.
                        bundle.putBoolean("b_is_finish", true);//特殊情况下，Fragment 返回时，Activity 结束
                        startFragment((Fragment) o, bundle);
                    } else {
                        BZLogger.w("The jump class value must be extends Fragment");
                    }
                } catch (Exception e) {
                    BZLogger.w("Fragment jump failed for " + jump_class + ": " + e);
                }
            } else {
                BZLogger.w(jump_class + " is not Fragment class.");
            }
        }
    }

    /**
     * 加载 Fragment
     *
     * @param fragment 要加载的 Fragment
     */
    public void startFragment(Fragment fragment) {
        startFragment(fragment, null, false);
    }

    /**
     * 加载 Fragment
     *
     * @param fragment      要加载的 Fragment
     * @param addToBackStack 是否添加到返回数据栈中，默认 Activity 只能添加到第二个 Fragment 的数据栈中
     */
    public void startFragment(Fragment fragment, boolean addToBackStack) {
        startFragment(fragment, null, addToBackStack);
    }

    /**
     * 加载 Fragment
     *
     * @param fragment 要加载的 Fragment
     * @param bundle   Fragment 参数，传递参数的，直接在 Fragment 的 getArguments 方法中通过 key 获取值
     */
    public void startFragment(Fragment fragment, Bundle bundle) {
        startFragment(fragment, bundle, false);
    }

    /**
     * 加载 Fragment
     *
     * @param fragment      要加载的 Fragment
     * @param bundle        Fragment 参数，传递参数的，直接在 Fragment 的 getArguments 方法中
     *                      通过 key 获取值
     * @param addToBackStack 是否添加到返回数据栈中，默认 Activity 只能添加到第二个 Fragment
     *                      的数据栈中
     */
    public void startFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        // Committing a transaction on a finishing activity or a destroyed manager would fail or
        // have no effect, so both cases return early.
        if (isFinishing()) {
            return;
        }
        FragmentManager childFragmentManager = getSupportFragmentManager();
        if (childFragmentManager.isDestroyed()) {
            return;
        }

        // The simple class name serves as both tag and back-stack name, so a second call for the
        // same class finds and reuses the first instance.
        String fragmentName = fragment.getClass().getSimpleName();
        Fragment tagFragment = childFragmentManager.findFragmentByTag(fragmentName);
        BZLogger.d(getClass().getSimpleName() + "\t" + "startFragment:"
                + fragmentName + "\t" + "tagFragment:" + tagFragment);
        boolean isOpen = tagFragment != null;
        FragmentTransaction transaction1 = childFragmentManager.beginTransaction();

        // A fragment is added to the back stack only when it is new, the caller asks for it, and
        // at least one fragment already exists. The first fragment is therefore never on the back
        // stack, and popping cannot leave the container empty.
        if (!isOpen && addToBackStack && !BZUtils
                .isCollectionEmpty(getFragments(childFragmentManager))) {
            //已有 Fragment 时才加入返回栈
            transaction1.addToBackStack(fragmentName);
        }
        if (isOpen) {
            fragment = tagFragment;//如果已经打开了这个就加载原来的这个实例
        }
        // Whatever currently occupies the content container is hidden before the target is shown.
        // When that is the target itself, it is hidden and then shown again in the same
        // transaction, so it stays visible.
        Fragment currentShowFragment = childFragmentManager
                .findFragmentById(android.R.id.content);
        if (bundle != null) {
            // On reuse, the existing instance receives the new bundle as its arguments.
            fragment.setArguments(bundle);
        }
        // Adds only new fragments. A reused fragment is already in the manager and is only shown.
        if (!fragment.isAdded() && !isOpen) {
            transaction1.add(android.R.id.content, fragment, fragmentName);
        }
        if (currentShowFragment != null) {
            transaction1.hide(currentShowFragment);
        }
        transaction1.show(fragment);
        // Allows the commit after the state has been saved without throwing, at the cost that the
        // transaction may be lost if the activity is restored.
        transaction1.commitAllowingStateLoss();
    }

    /**
     * 通过 key 获取 value
     *
     * @param key 键
     *
     * @return 值
     */
    public String getStringExtra(String key) {
        return BZValue.stringValue(getIntent().getStringExtra(key));
    }

    /**
     * 通过 key 获取 value
     *
     * @param key 键
     *
     * @return 值
     */
    public Map<String, Object> getExtras(String... key) {
        // Each requested key gets an entry, with "" standing in for absent values. With no keys
        // the map is empty.
        Map<String, Object> map = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        for (String s : key) {
            Object value = bundle.get(s);
            map.put(s, value == null ? "" : value);
        }
        return map;
    }

    /**
     * 跳转页面
     *
     * @param cls           要跳转的目标
     * @param isFinish   是否结束当前 Activity
     */
    public void startActivity(Class<?> cls, boolean isFinish) {
        startActivity(cls, null, null, isFinish);
    }

    /**
     * 跳转页面
     *
     * @param cls           要跳转的目标
     * @param keys          要传递的 key
     * @param arguments     要传递的 value
     * @param isFinish      是否结束当前 Activity
     */
    public void startActivity(Class<?> cls, String[] keys, Object[] arguments,
            boolean isFinish) {
        Intent intent = new Intent(this, cls);
        // Keys and values are converted by setBundleArgument. Passing null for either gives an
        // empty bundle.
        intent.putExtras(setBundleArgument(keys, arguments));
        startActivity(intent, isFinish);
    }

    /**
     * 设置 Bundle 的 argument
     *
     * @param keys     keys   key 前缀必须有 s 或 i 或 b 或 l 或 d
     * @param arguments arguments
     *
     * @return argument
     */
    public Bundle setBundleArgument(String[] keys, Object[] arguments) {
        // The first character of each key picks the Bundle type, and the full key, prefix
        // included, is stored. For example, keys {"sTitle","iCount"} with values {"News", "12"}
        // give putString("sTitle","News") and putInt("iCount",12). Values are parsed from
        // String.valueOf, so a non-numeric value for i, l or d throws NumberFormatException. An
        // empty key throws on charAt(0), and a values array shorter than the keys array throws on
        // indexing.
        Bundle mBundle = new Bundle();
        if (keys != null && arguments != null) {
            for (int i = 0; i < keys.length; i++) {
                switch (keys[i].charAt(0)) {
                    case 's':
                        mBundle.putString(keys[i],
                                BZUtils.isEmpty(arguments[i]) ? "" : arguments[i].toString());
                        break;
                    case 'i':
                        mBundle.putInt(keys[i], Integer.valueOf(String.valueOf(arguments[i])));
                        break;
                    case 'b':
                        // Boolean.valueOf yields true only for the text "true", ignoring case; any
                        // other value, including null, stores false.
                        mBundle.putBoolean(keys[i], Boolean.valueOf(String.valueOf(arguments[i])));
                        break;
                    case 'l':
                        mBundle.putLong(keys[i], Long.valueOf(String.valueOf(arguments[i])));
                        break;
                    case 'd':
                        mBundle.putDouble(keys[i], Double.valueOf(String.valueOf(arguments[i])));
                        break;
                    default:
                        // Keys with another prefix store the value only if it is Serializable;
                        // other values are left out without notice.
                        if (arguments[i] instanceof Serializable) {
                            mBundle.putSerializable(keys[i], (Serializable) arguments[i]);
                        }
                        break;
                }
            }
        }
        return mBundle;
    }

    /**
     * 跳转
     *
     * @param intent      目的 Intent
     * @param isFinish 是否结束当前 Activity
     */
    public void startActivity(Intent intent, boolean isFinish) {
        // The new activity is started before this one is finished.
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 设置 View 点击
     *
     * @param listener 点击事件处理
     * @param ids      需要响应点击事件的 View Id
     */
    public void setOnClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Each id must exist in the current layout; otherwise findViewById returns null and
            // the View overload fails when it sets the listener.
            setOnClick(listener, findViewById(id));
        }
    }

    /**
     * 设置 View 点击
     *
     * @param listener 点击事件处理
     * @param views    需要响应点击事件的 view
     */
    public void setOnClick(View.OnClickListener listener, View... views) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    //====================sp储存工具类=================================================

    /**
     * 获取本地保存变量的值
     *
     * @param name         保存的文件名
     * @param preferenceKeys 参数名 key 前面必须带 s 或 b 或 i 或 f
     *
     * @return 返回保存后的参数值
     */
    public Map<String, Object> getPreference(String name, String[] preferenceKeys) {
        // Keys carry the same kind of type prefix as in setBundleArgument. Reading and writing are
        // delegated to BZPreferenceHelper.
        return BZPreferenceHelper.get(name, preferenceKeys);
    }

    /**
     * 保存变量
     *
     * @param name                   保存的文件名
     * @param preferenceKeys         参数名 key 前面必须带 s 或 b 或 i 或 f
     * @param preferenceArguments    保存的值
     */
    public void editPreference(String name, String[] preferenceKeys,
            Object[] preferenceArguments) {
        BZPreferenceHelper.editPreference(name, preferenceKeys, preferenceArguments);
    }

    /**
     * 获取 SharedPreferences 的编辑器
     *
     * @param name 保存文件的名字
     *
     * @return SharedPreferences.Editor
     */
    public SharedPreferences.Editor getPreferenceEditor(String name) {
        return BZPreferenceHelper.getEditor(name);
    }
    //=================================================================

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleFragmentJump, which reads getIntent, sees the
        // new extras. A jump is only attempted when extras are present.
        setIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                handleFragmentJump();
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only visible BZFragment instances take part. For each one, its current child fragment
        // gets the key first and then the fragment itself. The first handler that returns true
        // consumes the event; if none does, the default activity handling runs.
        List<Fragment> fragments = getFragments(getSupportFragmentManager());
        if (!BZUtils.isCollectionEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BZFragment && fragment.isVisible()) {
                    //1.子 Fragment 先处理
                    Fragment childFragment = ((BZFragment) fragment).getCurrentChildFragment();
                    if (childFragment instanceof BZFragment) {
                        if (dispatchKeyToFragment((BZFragment) childFragment, keyCode, event)) {
                            return true;
                        }
                    }
                    //2.当前 Fragment 再处理
                    if (dispatchKeyToFragment((BZFragment) fragment, keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dispatchKeyToFragment(BZFragment fragment, int keyCode, KeyEvent event) {
        return fragment.onKeyDown(keyCode, event);
    }

    /**
     * 获取 FragmentList
     *
     * @param fragmentManager fragmentManager
     *
     * @return 如果没有返回 null
     */
    public List<Fragment> getFragments(FragmentManager fragmentManager) {
        // Returns the manager's list unchanged, so callers must handle the null case as well as an
        // empty list.
        return fragmentManager.getFragments();
    }

    /**
     * 获得 ContentView
     */
    public View getContentView() {
        // The view chosen in onCreate, or null if none was set.
        return contentView;
    }
    //===========================================================

    /**
     * 多重视图处理，默认没有子视图，也就是没有多重试图
     */
    protected View setCustomContentView() {
        return null;
    }

    /**
     * 设置布局
     */
    @LayoutRes protected abstract int setContentView();

    /**
     * 初始化事件,抽象类的方法，逼得子类都得实现
     */
    protected abstract void initEvent(Bundle savedInstanceState);

    /**
     * EventBus sends each posted BZEventMessage to all four subscriber methods, each on its own
     * thread mode. Here every handler only logs messages addressed to this class; subclasses
     * override them to act on the message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Override public void onReceivedEventMessageWithBackground(BZEventMessage eventMessage) {
        if (eventMessage.shouldProcessEvent(this)) {
            BZLogger.d(eventMessage.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override public void onReceivedEventMessageWithPosting(BZEventMessage eventMessage) {
        if (eventMessage.shouldProcessEvent(this)) {
            BZLogger.d(eventMessage.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override public void onReceivedEventMessageWithMain(BZEventMessage eventMessage) {
        if (eventMessage.shouldProcessEvent(this)) {
            BZLogger.d(eventMessage.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Override public void onReceivedEventMessageWithAsync(BZEventMessage eventMessage) {
        if (eventMessage.shouldProcessEvent(this)) {
            BZLogger.d(eventMessage.toString());
        }
    }

    //-------------------------------------

    @CheckResult
    @NonNull
    @Override public final Observable<ActivityEvent> lifecycle() {
        // Exposes the lifecycle stream without letting callers push events into the subject.
        return lifecycleSubject.asObservable();
    }

    @CheckResult
    @NonNull
    @Override public final <T> LifecycleTransformer<T> bindUntilEvent(
            @NonNull ActivityEvent event) {
        // Ends the bound stream when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult
    @NonNull
    @Override public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event that matches the latest one, for example DESTROY for a
        // stream bound after CREATE and PAUSE for one bound after RESUME.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override @CallSuper protected void onStart() {
        super.onStart();
        // START and RESUME are emitted after super, and PAUSE and STOP before it, so bound streams
        // end before the platform tears the activity down.
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override @CallSuper protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override @CallSuper protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override @CallSuper protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override @CallSuper protected void onDestroy() {
        // DESTROY is emitted first, then EventBus registration and the app manager entry are
        // removed, undoing the steps from onCreate.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BZAppManager.getAppManager().removeActivity(this);
    }

    protected void checkNetWorkAvailable() {
        // Passes the current network type to dealNoNetOperation, whose handling depends on the
        // value.
        dealNoNetOperation(BZApplication.getAppInstance().getCurrentNetType());
    }

    // 0 表示无网络：显示无网络提示视图，点击进入网络设置
    protected void dealNoNetOperation(int netType) {
        // Type 0 shows a transparent snackbar over the content area with the lay_no_net layout
        // stretched to fill it; tapping it opens the network settings. Any other type dismisses
        // the snackbar, so calling this again after the network returns removes the overlay.
        if (netType == 0) {
            SnackbarUtils.with(
                    getWindow().getDecorView().findViewById(android.R.id.content))
                    .setBgColor(Color.TRANSPARENT)
                    .setDuration(-2)
                    .show();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            SnackbarUtils.addView(R.layout.lay_no_net, params);
            View view = SnackbarUtils.getView();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        BZApplication.startNetSetting(BZActivity.this);
                    }
                });
            }
        } else {
            SnackbarUtils.dismiss();
        }
    }
}
