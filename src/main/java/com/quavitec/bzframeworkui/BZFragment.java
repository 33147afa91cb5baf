/*
 * Serves as the abstract base for screens in this framework. onCreateView inflates a shared frame
 * that holds a flexible app bar and a content area, reads the finish flag and title from the
 * arguments, registers with EventBus, installs the subclass's content, and then calls initView and
 * initEvent in that order. Navigation helpers push fragments into the support or child
 * FragmentManager, hiding the current page, and route results back through a target fragment or
 * the host Activity. Dialogs, popups, window overlays and a lazily built thread pool are kept per
 * id in this instance and torn down in onDestroy. Typed arguments use the first letter of each key
 * to pick the Bundle type.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.trello.rxlifecycle2.components.RxFragment;
import com.quavitec.bzframeworkcomponent.app.BZFlexibleAppBarLayout;
import com.quavitec.bzframeworkcomponent.app.BZFlexibleBar;
import com.quavitec.bzframeworkfoundation.BZPreferenceHelper;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkfoundation.InputHelper;
import com.quavitec.bzframeworkfoundation.MessageHandler;
import com.quavitec.bzframeworkfoundation.ScreenInfo;
import com.quavitec.bzframeworkpublic.BZToast;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventAction;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.BZLogger;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des: Fragment基类
 */
public abstract class BZFragment extends RxFragment implements BZEventAction{
    // 标识在Argument中，是否销毁标识参数
    public static final String IS_FINISH = "b_is_finish";
    // 标识是否销毁Fragment参数
    private boolean isFinish;
    // Flx状态栏Title参数名
    public static final String FLEX_TITLE = "s_flex_title";
    // 根布局
    private ViewGroup rootView;
    //Flex状态栏
    private BZFlexibleBar flexibleBar;
    //状态栏布局
    private BZFlexibleAppBarLayout flexibleAppBarLayout;
    // 公共缓存View，避免重复findViewById
    private SparseArray<View> viewCache = new SparseArray<>();
    // 当前模块相关的异步任务管理器
    private ExecutorService threadPool;
    // 统计Dialog对象的缓存数据结构
    private SparseArray<DialogInfo> dialogs;
    // 统计popup对象的缓存数据结构
    private SparseArray<PopupInfo> popups;
    // WindowManager处理弹层
    private SparseArray<View> windowViews;
    // 目标Fragment
    private Fragment targetFragment;
    // 会阻Target结果码
    private int resultCode = 0;
    // 内容布局
    private View contentView;
    // 创建Fragment时候自动生成
    protected int mScreenWidth;
    /**
     * Filled from ScreenInfo in setupScreenAndEvents during onCreateView, so they read zero before
     * the view is first created.
     */
    protected int mScreenHeight;
    protected float mScreenScale;

    //对Fragment进行初始化的入口，一般无需实现该方法
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //是否结束当前Fragment
        Map<String, Object> arguments = getArgument(new String[]{IS_FINISH, FLEX_TITLE});
        // IS_FINISH starts with 'b', so getArgument reads it with getBoolean and a default of
        // false; the cast therefore never sees null, even with no arguments at all.
        isFinish = (Boolean) arguments.get(IS_FINISH);
        BZLogger.d(getClass().getSimpleName() + " start");
        // Dumps the raw argument Bundle only when one was set; fragments created without arguments
        // skip this log.
        if(getArguments() != null)BZLogger.d("Bundle arguments:"+getArguments().toString());
        //初始化并添加默认布局到当前根View中
        rootView = (ViewGroup) inflater.inflate(R.layout.lay_base, container, false);
        //初始化flexibleBaRv状态栏
        flexibleBar = findViewById(R.id.bz_flexible_bar);
        //初始化状态栏布局
        flexibleAppBarLayout = findViewById(R.id.bz_flexible_app_bar_layout);

        // FLEX_TITLE starts with 's', so the value comes back through BZValue.stringValue; the bar
        // title is changed only when BZUtils.isEmpty reports it non-empty, and otherwise the
        // layout's own title stays.
        Object flexTitle = arguments.get(FLEX_TITLE);
        if (!isEmpty(flexTitle))
            setFlexTitle(BZValue.stringValue(flexTitle));

        //状态栏Menu点击事件监听
        flexibleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Bar menu clicks are sent through this fragment's own onOptionsItemSelected, so
                // the home-id handling there covers this path too.
                return BZFragment.this.onOptionsItemSelected(menuItem);
            }
        });
        //初始化状态栏菜单item
        onCreateOptionsMenu(flexibleBar.getMenu(), getActivity().getMenuInflater());
        // The navigation arrow first offers the press to onActionHomePress; the fragment pops
        // itself only when that hook returns false.
        flexibleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!onActionHomePress()) popViewFragmentAnimated(true);
            }
        });

        //回复转换参数
        targetFragment = getTargetFragment();
        //布局入口方法
        //初始化屏幕相关枚举值，及注册EventBus事件
        setupScreenAndEvents();
        //封装View生命周期调用
        int layoutId = setContentView();
        // A view from setCustomContentView takes precedence over the layout id; with no custom
        // view and a layout id of 0, the content area is left empty.
        View customContentView = setCustomContentView();
        if (customContentView != null){
            setContentView(customContentView);
        }else if (layoutId != 0){
            setContentView(layoutId);
        }
        //设置状态栏
        applySystemBar();

        // Page tracking starts here and is ended by the matching TCAgent.onPageEnd call in
        // onDestroy, both keyed by the simple class name.
        TCAgent.onPageStart(getContext(), getClass().getSimpleName());

        // initView runs before initEvent, and both run after the content view is installed, so
        // subclasses can look up their views with findViewById in either hook.
        initView();
        initEvent(savedInstanceState);
        return rootView;
    }

    // Flexible菜单点击监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Catches the platform home id, so a home item from either the bar or the Activity options
        // menu gets the same back handling as the navigation arrow.
        if (item.getItemId() == android.R.id.home) {
            if(!onActionHomePress()) popViewFragmentAnimated(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //状态栏返回点击监听
    public boolean onActionHomePress() {
        // Default false means the built-in pop runs; a subclass returns true after handling the
        // press itself.
        return false;
    }

    /**
     * 当他自己不是子fragment时, 关闭自己; 否则回退到正确的位置(目前只是简单回退一层)
     * @param isAnimated
     */
    public void popViewFragmentAnimated(boolean isAnimated) {
        // Checks in order: a child back stack with more than one entry is popped first; otherwise
        // a fragment marked to finish ends its Activity with resultCode; otherwise, with entries
        // on the stack, a target fragment is given the result (which also pops), or a plain pop
        // runs; with an empty stack the method falls through to the finish branch below.
        if (popChildBackStackIfNested()) return;

        if (isFinish) {
            setActivityResult(resultCode, null);
        }else if(getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (targetFragment != null) {
                    setResult(resultCode, null);
                } else {
                    popBackStack();
                }
            } else {
                // Setting the flag before recursing makes the second call take the
                // setActivityResult branch, so the recursion stops after one level and the host
                // Activity finishes.
                isFinish = true;
                popViewFragmentAnimated(isAnimated);
            }
        }
    }

    // 设置Flexible状态栏返回icon
    public void setActionNavigationIndicator(@Nullable Drawable resId){
        flexibleBar.setNavigationIcon(resId);
    }

    public void setActionNavigationIndicator(@DrawableRes int resId){
        flexibleBar.setNavigationIcon(resId);
    }

    // 初始化屏幕相关枚举值，及注册EventBus事件
    private void setupScreenAndEvents(){
        //屏幕宽度
        mScreenWidth  = ScreenInfo.getWidth();
        //屏幕高度
        mScreenHeight = ScreenInfo.getHeight();
        //屏幕系数
        mScreenScale  = ScreenInfo.getScale();

        //隐藏软键盘
        hideInput();
        //移除状态栏
        removeFlexibleBarIfHidden();

        // Guarded because onCreateView runs again for the same instance when its view is rebuilt
        // from the back stack, and EventBus throws on a second registration of the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    //如不展示flexibleBar或处于子Fragment，及移除状态栏
    private void removeFlexibleBarIfHidden() {
        // The bar is detached when the subclass hides it or when this fragment is nested in
        // another, so child pages never show a second bar. The flexibleBar field still refers to
        // the detached view, so later setters on it do not change what is on screen.
        if (!getFlexibleVisibility() || getParentFragment() != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.bz_flexible_app_bar_layout);
            viewGroup.removeView(flexibleBar);
        }
    }

    private void applySystemBar() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Status bar styling needs an attached Activity and is skipped when a subclass returns
        // false from canSetSystemBar.
        if (canSetSystemBar()) StatusBarUtils.applyStatusBarStyle(activity);
    }

    /**
     * Override to return false to leave the Activity's status bar untouched for this page.
     */
    protected boolean canSetSystemBar() {
        return true;
    }

    protected int getSystemStatusBarColor(){
        return -1;
    }
    //系统状态栏背景资源文件
    protected int getSystemStatusBarResource(){
        return -1;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    //当前Fragment是否显示状态行，默认显示
    //如需隐藏重写该方法
    protected boolean getFlexibleVisibility(){
        // Override to return false to have removeFlexibleBarIfHidden drop the bar during
        // onCreateView; changing it later has no effect because the check runs only once.
        return true;
    }
    //可统一设置状态栏显示样式
    public BZFlexibleBar getFlexibleBar(){
        return flexibleBar;
    }

    public BZFlexibleAppBarLayout getFlexibleAppBarLayout() {
        return flexibleAppBarLayout;
    }

    public void setFlexTitle(CharSequence title){
        flexibleBar.setTitle(title);
    }

    public CharSequence getFlexTitle(){
        return flexibleBar.getTitle();
    }

    public void setFlexTitle(int resId) {
        // getString needs an attached context, so the call is silently ignored before attach or
        // after detach.
        if(isAdded())
            setFlexTitle(getString(resId));
    }

    public void setCustomFlexTitle(View view) {
        flexibleBar.setCustomFlexTitle(view);
    }

    public void setFlexBackgroundColor(int color) {
        flexibleBar.setBackgroundColor(color);
    }

    /**
     * 设置紧凑全屏,FlexibleBar处于同一水平线
     * @param isFill
     */
    protected void fillContentToScreen(boolean isFill) {
        // An anchor of 0 clears the BELOW rule, so the content starts at the top of the frame
        // under the bar; otherwise it is pinned below the app bar layout. The layout params object
        // is changed in place.
        View contentLayout = findViewById(R.id.bz_app_content_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (isFill){
            params.addRule(RelativeLayout.BELOW, 0);
        }else{
            //对齐FlexibleBar
            params.addRule(RelativeLayout.BELOW, R.id.bz_flexible_app_bar_layout);
        }
    }

    public void setStatusBarBackgroundColor(@ColorInt int color){
        View view = findViewById(R.id.v_status_bar);
        // The status bar placeholder is optional in the base layout, so a missing view is skipped
        // rather than dereferenced.
        if (view != null) view.setBackgroundColor(color);
    }

    //如果有子Fragment栈，则首先pop掉子Fragment
    private boolean popChildBackStackIfNested() {
        boolean isPopped = false;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // More than one entry is required, so the bottom child entry is never popped here and the
        // child's first page stays; with one or zero entries the caller goes on to pop or finish
        // this fragment itself.
        if (childFragmentManager.getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            isPopped = true;
        }

        return isPopped;
    }

    // 设置SetIsFinish标识
    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
    // 检测是不是Frag入口
    public boolean isRootFragment() {
        // Counts every fragment in the host manager, so it is true only when exactly one fragment
        // is present there.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        return BZUtils.getCollectionSize(fragments) == 1;
    }

    // 设置返回结果码
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    // 批量设置View的游走状态
    public void setViewVisible(@IdRes int[] resIds, int[] ints) {
        // resIds and ints are walked in parallel by index; ints must be at least as long as
        // resIds.
        for(int i = 0; i < resIds.length; i++)
            setViewVisible(resIds[i], ints[i]);
    }

    public void setViewVisible(View[] views, int[] ints) {
        for(int i = 0; i < views.length; i++)
            setViewVisible(views[i], ints[i]);
    }

    // 设置控件View是否游走
    // ！！！慎用View.GONE
    public void setViewVisible(View v, int resId) {
        // The int is a View visibility constant such as View.VISIBLE or View.GONE; a null view is
        // skipped.
        if(v != null) v.setVisibility(resId);
    }

    public void setViewVisible(@IdRes int resId, int visibleStatus) {
        setViewVisible(findViewById(resId), visibleStatus);
    }

    public void setViewVisible(View v, @IdRes int resId, int visibleStatus) {
        // v must be non-null because the lookup is made on it directly, bypassing the cache.
        setViewVisible(v.findViewById(resId), visibleStatus);
    }

    // 设置文字->TextView
    public void setText(@IdRes int resId, @StringRes int text) {
        setText(findViewById(resId), text);
    }

    public void setText(@IdRes int resId, Object text) {
        setText(findViewById(resId), text);
    }

    /**
     * Views that are not TextViews, including null, are ignored; the object is turned into text
     * with BZValue.stringValue.
     */
    public void setText(View v, Object text) {
        if (v instanceof TextView)
            ((TextView) v).setText(BZValue.stringValue(text));
    }

    public void setText(View v, @IdRes int resId, Object text) {
        setText(v.findViewById(resId), text);
    }

    /**
     * A plain int picks this overload over the Object one, so setText(view, 5) looks up string
     * resource 5 instead of showing "5"; box the number as Integer or pass a String to print
     * digits.
     */
    public void setText(View v, int text) {
        if (v instanceof TextView)
            ((TextView) v).setText(text);
    }

    /**
     * Looks up each id through the cached findViewById, then hands off to the array overload; text
     * must be at least as long as resIds.
     */
    public void setText(@IdRes int[] resIds, Object... text) {
        View[] views = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++)
            views[i] = findViewById(resIds[i]);

        setText(views, text);
    }

    public void setText(View[] views, Object[] text) {
        for (int i = 0; i < views.length; i++)
            if (views[i] instanceof TextView)
                ((TextView) views[i]).setText(BZValue.stringValue(text[i]));
    }

    public void setText(@IdRes int[] resIds, String[] sText, int[] formatRes) {
        View[] views = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++)
            views[i] = findViewById(resIds[i]);

        setText(views, sText, formatRes);
    }

    /**
     * Arrays are read in parallel by index. A formatRes of 0 sets the raw string; otherwise the
     * resource is used as a format with sText[i] as its one argument, so a resource "Total: %s"
     * with "5" shows "Total: 5".
     */
    public void setText(View[] views, String[] sText, int[] formatRes) {
        for (int i = 0; i < views.length; i++)
            if (views[i] instanceof TextView){
                if (formatRes[i]==0)
                    ((TextView) views[i]).setText(sText[i]);
                else
                    ((TextView) views[i]).setText(getString(formatRes[i], sText[i]));
            }
    }

    public String getTextViewText(int resId) {
        return getTextViewText(findViewById(resId));
    }

    /**
     * Returns null for null or non-TextView views, so callers must check before using the result.
     */
    public String getTextViewText(View v) {
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            return text.toString();
        }
        return null;
    }

    public String getTextViewText(int resId, String defaultText) {
        return getTextViewText(findViewById(resId), defaultText);
    }

    /**
     * The default comes back both for views that are not TextViews and for text that
     * BZUtils.isEmpty treats as empty.
     */
    public String getTextViewText(View v, String defaultText) {
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            return isEmpty(s) ? defaultText : s;
        }
        return defaultText;
    }

    public void setTextHint(int resId, Object text) {
        setTextHint(findViewById(resId), text);
    }

    public void setTextHint(View v, Object text) {
        if (v instanceof TextView) {
            ((TextView) v).setHint(BZValue.stringValue(text));
        }
    }

    /**
     * Resources.getColor(int) resolves the color without the current theme; the theme-aware lookup
     * is getColor further down.
     */
    public void setTextColorResource(int resId, int colorId) {
        setTextColor(resId, getResources().getColor(colorId));
    }

    public void setTextColorResource(View v, int colorId) {
        setTextColor(v, getResources().getColor(colorId));
    }

    public void setTextColor(int resId, @ColorInt int color) {
        setTextColor(findViewById(resId), color);
    }

    public void setTextColor(View v, @ColorInt int color) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }
    }

    /**
     * Varargs form: callers pass one or more objects and BZUtils decides what counts as empty.
     */
    public boolean isEmpty(Object... objects){
        return BZUtils.isEmpty(objects);
    }

    // 1.传入R.id.btn1,R.id.btn2
    public void setOnClick(View.OnClickListener l, int... resIds) {
        // Each id is looked up through the cached findViewById and passed on one at a time to the
        // View overload.
        for (int id : resIds) {
            setOnClick(l, new View[]{findViewById(id)});
        }
    }
    // 2.传入view，View..args
    public void setOnClick(View.OnClickListener l, View... views) {
        for (View view : views) {
            view.setOnClickListener(l);
        }
    }

    public void setEnables(int[] resIds, boolean[] boolen, boolean... isSub) {
        for (int i = 0; i < resIds.length; i++)
            setEnable(resIds[i], boolen[i], isSub);
    }

    public void setEnables(View[] views, boolean[] boolen, boolean... isSub) {
        for (int i = 0; i < views.length; i++)
            setEnable(views[i], boolen[i], isSub);
    }

    public void setEnable(int resId, boolean boolen, boolean... isSub) {
        setEnable(findViewById(resId), boolen, isSub);
    }

    public void setEnable(View v, boolean boolen, boolean... isSub) {
        v.setEnabled(boolen);

        // Only direct children are toggled when isSub[0] is true; grandchildren keep their state.
        // Leaving out isSub changes v alone.
        if (isSub.length > 0 && isSub[0] && v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                vg.getChildAt(i).setEnabled(boolen);
            }
        }
    }

    public boolean isEnable(int resId) {
        return isViewEnabled(findViewById(resId));
    }

    private boolean isViewEnabled(View v) {
        return v.isEnabled();
    }

    public void setViewTag(int resId, Object tag) {
        setViewTag(findViewById(resId), tag);
    }

    public void setViewTag(View v, Object tag) {
        v.setTag(tag);
    }

    public Object getViewTag(int resourceId) {
        return getViewTagOf(findViewById(resourceId));
    }

    private Object getViewTagOf(View v) {
        return v.getTag();
    }

    public final boolean showDialog(int id) {
        return showDialog(id, null, null);
    }

    public final boolean showDialog(int id, Bundle bundle) {
        return showDialog(id, bundle, null);
    }

    /**
     * Each id's dialog is created once through onCreateDialog and cached; later calls reuse it,
     * replace its bundle and tag, run onPrepareDialog and show it. If creation returns null
     * nothing is cached, so the next call asks onCreateDialog again.
     */
    public final boolean showDialog(int id, Bundle bundle, Object tag) {
        if(dialogs == null)
            dialogs = new SparseArray<>();
        DialogInfo dialogInfo = dialogs.get(id);
        if(dialogInfo == null){
            dialogInfo = new DialogInfo();
            dialogInfo.dialog = createDialog(id, null, bundle, tag);
            if(dialogInfo.dialog == null)
                return false;
            dialogs.put(id, dialogInfo);
        }
        dialogInfo.bundle = bundle;
        dialogInfo.tag = tag;
        onPrepareDialog(id, dialogInfo.dialog, bundle, tag);
        dialogInfo.dialog.show();

        return true;
    }

    public final boolean showDialog(int id, Dialog dialog) {
        return showDialog(id, dialog, null, null);
    }

    /**
     * A passed dialog is stored only when the id is new; if the id already has a cached dialog,
     * the argument is ignored and the cached one is shown.
     */
    public final boolean showDialog(int id, Dialog dialog, Bundle bundle, Object tag) {
        if(dialog == null)
            return false;
        if(dialogs == null)
            dialogs = new SparseArray<>();
        DialogInfo dialogInfo = dialogs.get(id);
        if(dialogInfo == null){
            dialogInfo = new DialogInfo();
            dialogInfo.dialog = dialog;
            dialogs.put(id, dialogInfo);
        }
        dialogInfo.bundle = bundle;
        dialogInfo.tag = tag;
        onPrepareDialog(id, dialogInfo.dialog, bundle, tag);
        dialogInfo.dialog.show();

        return true;
    }

    private Dialog createDialog(Integer idObj, Bundle bundle, Bundle dialogBundle, Object tag) {
        // No dialog is built when the fragment is detached or its Activity is finishing; in that
        // case showDialog returns false.
        boolean close = !isFragAttach();
        if(close)
            return null;

        // Only dialogBundle reaches the subclass hook, together with the id and tag.
        Dialog dialog = onCreateDialog(idObj, dialogBundle, tag);
        if(dialog == null)
            return null;

        return dialog;
    }

    /**
     * Subclass hook keyed by id; returning null makes showDialog return false.
     */
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        return null;
    }

    /**
     * Runs on every show, including reuse of a cached dialog, so per-show state such as text
     * belongs here rather than in onCreateDialog.
     */
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
    }

    /**
     * Throws IllegalArgumentException for an id never shown; the dialog stays cached so a later
     * showDialog reuses it.
     */
    public final void dismissDialog(int id) {
        if(dialogs == null)
            throw noDialogException(id);
        DialogInfo dialogInfo = dialogs.get(id);
        if(dialogInfo == null) {
            throw noDialogException(id);
        }else {
            dialogInfo.dialog.dismiss();
        }
    }

    private IllegalArgumentException noDialogException(int id) {
        return new IllegalArgumentException("no dialog with id " + id + " was ever shown via BZFragment#showDialog");
    }

    /**
     * Dismisses and drops the cached dialog, so the next showDialog for this id builds a new one;
     * unknown ids are ignored.
     */
    public final void removeDialog(int id) {
        if(dialogs != null) {
            DialogInfo dialogInfo = dialogs.get(id);
            if(dialogInfo != null) {
                dialogInfo.dialog.dismiss();
                dialogs.remove(id);
            }
        }
    }

    public final Dialog findDialog(int id) {
        if(dialogs != null) {
            DialogInfo dialogInfo = dialogs.get(id);
            if(dialogInfo != null) {
                return dialogInfo.dialog;
            }
        }
        return null;
    }

    /**
     * False both for unknown ids and for cached dialogs that are not currently showing.
     */
    public final boolean isDialogShow(int id) {
        return dialogs != null && dialogs.get(id) != null && dialogs.get(id).dialog
                .isShowing();
    }

    public final boolean showPopupWindow(int id) {
        return showPopupWindow(id, null, null);
    }

    public final boolean showPopupWindow(int id, Bundle bundle) {
        return showPopupWindow(id, bundle, null);
    }

    /**
     * Only builds or reuses the popup and calls onPreparePopup; nothing here shows it, since a
     * PopupWindow needs an anchor or location, so showing has to happen inside onPreparePopup.
     */
    public final boolean showPopupWindow(int id, Bundle bundle, Object tag) {
        if(popups == null)
            popups = new SparseArray<>();
        PopupInfo popupInfo = popups.get(id);
        if(popupInfo == null){
            popupInfo = new PopupInfo();
            popupInfo.popup = createPopup(id, null, bundle, tag);
            if(popupInfo.popup == null)
                return false;
            popups.put(id, popupInfo);
        }
        popupInfo.bundle = bundle;
        popupInfo.tag = tag;
        onPreparePopup(id, popupInfo.popup, bundle, tag);

        return true;
    }

    private PopupWindow createPopup(Integer idObj, Bundle bundle, Bundle popupBundle, Object tag) {
        PopupWindow popup = onCreatePopup(idObj, popupBundle, tag);
        if(popup == null)
            return null;

        return popup;
    }

    /**
     * Subclass hook keyed by id; returning null makes showPopupWindow return false and caches
     * nothing.
     */
    protected PopupWindow onCreatePopup(int id, Bundle args, Object tag) {
        return null;
    }

    protected void onPreparePopup(int id, PopupWindow popup, Bundle args, Object tag) {
    }

    /**
     * Unlike dismissDialog, an unknown id is only logged, not thrown, and the popup stays cached
     * for reuse.
     */
    public final void dismissPopup(int id) {
        if(popups == null) {
            BZLogger.d("no popupwindow with id " + id + " was ever shown via BZFragment#showPopupWindow");
        }else {
            PopupInfo popupInfo = popups.get(id);
            if(popupInfo != null) {
                popupInfo.popup.dismiss();
            }else {
                BZLogger.d("no popupwindow with id " + id + " was ever shown via BZFragment#showPopupWindow");
            }
        }
    }

    /**
     * Dismisses and forgets the popup so the next showPopupWindow for this id calls onCreatePopup
     * again.
     */
    public final void removePopup(int id) {
        if(popups != null) {
            PopupInfo popupInfo = popups.get(id);
            if(popupInfo != null) {
                popupInfo.popup.dismiss();
                popups.remove(id);
            }
        }
    }

    public final PopupWindow findPopup(int id) {
        if(popups != null) {
            PopupInfo popupInfo = popups.get(id);
            if(popupInfo != null) {
                return popupInfo.popup;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // getSupportFragmentManager returns null once detached, so the lookup then yields null
        // instead of failing.
        return supportFragmentManager == null ? null : supportFragmentManager.findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return getSupportFragmentManager() == null ? null : getSupportFragmentManager().findFragmentById(id);
    }

    public Fragment findChildFragmentById(int id) {
        return getChildFragmentManager().findFragmentById(id);
    }

    public Fragment findChildFragmentByTag(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    public FragmentManager getSupportFragmentManager() {
        // Despite the name this is the manager that holds this fragment, which is a child manager
        // when this fragment is nested; it is null when not added or when the Activity is
        // finishing.
        return isFragAttach() ? getFragmentManager() : null;
    }

    public Fragment getCurrentChildFragment() {
        Fragment result = null;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (!BZUtils.isCollectionEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                // Picks the first fragment in the manager's list that is visible, user-visible and
                // resumed; null when none qualify or the list is empty.
                if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint() && fragment.isResumed()) {
                    result = fragment;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据standard特性#启动新的Fragment
     * @param clazz
     * @param statusBar
     */
    public void replaceFragment(Class<? extends Fragment> clazz, boolean statusBar) {
        try {
            // Needs a public no-argument constructor; instantiation failures are printed and no
            // fragment is started.
            replaceOrStartFragment(getSupportFragmentManager(), clazz.newInstance(), android.R.id
                    .content, statusBar);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据standard特性#启动新的Fragment
     * @param frag
     * @param statusBar
     */
    public void replaceFragment(Fragment frag, boolean statusBar) {
        replaceOrStartFragment(getSupportFragmentManager(), frag, android.R.id.content, statusBar);
    }

    /**
     * 根据standard特性#启动新的Fragment
     * @param frag
     * @param resId
     * @param statusBar
     */
    public void replaceFragment(Fragment frag, int resId, boolean statusBar) {
        replaceOrStartFragment(getSupportFragmentManager(), frag, resId, statusBar);
    }

    /**
     * 启动子fragment
     * @param frag
     * @param resId
     * @param statusBar
     */
    public void replaceChildFragment(Fragment frag, int resId, boolean statusBar) {
        replaceOrStartFragment(getChildFragmentManager(), frag, resId, statusBar);
    }

    public void replaceChildFragment(Class<? extends Fragment> clazz, int resId, boolean statusBar) {
        try {
            replaceChildFragment(clazz.newInstance(), resId, statusBar);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动新的Fragment并携带requestCode
     * VeryDoc: 当前Fragment支持Fragment间通讯，前提是两个Fragment所在同一个FragmentManager中
     * @param frag
     * @param requestCode
     */
    public void startFragmentForResult(Fragment frag, int requestCode) {
        startFragmentForResult(frag, this, requestCode);
    }

    public void startFragmentForResult(Fragment frag, Fragment targetFrag, int requestCode) {
        // The target defaults to this fragment, and the new fragment always goes on the back stack
        // inside android.R.id.content.
        frag.setTargetFragment(targetFrag == null ? this : targetFrag, requestCode);
        commitFragment(getSupportFragmentManager(), frag, android.R.id.content, true);
    }

    /**
     * 首先判断当前是否存在targetFragment<br>
     * 存在则携带requestCode启动，否则直接添加
     *
     * @param manager
     * @param frag
     * @param resId
     * @param statusBar
     */
    private void replaceOrStartFragment(FragmentManager manager, Fragment frag, int resId, boolean statusBar) {
        // When this fragment has a target of its own, a new page inherits that target and request
        // code, so a result skips this page and goes back to the original requester. In that
        // branch the manager and resId passed in are replaced by the support manager and
        // android.R.id.content.
        if (targetFragment != null){
            startFragmentForResult(frag, targetFragment, getTargetRequestCode());
        }else{
            commitFragment(manager, frag, resId, statusBar);
        }
    }

    private void commitFragment(FragmentManager manager, Fragment frag, int resId, boolean statusBar) {
        // Nothing is committed once the Activity is gone or finishing, or when the fragment or
        // manager is null.
        if (isActHasRemoved() || frag == null || manager == null) return;

        hideInput();
        FragmentTransaction transaction = manager.beginTransaction();

        // Fragments are tagged by simple class name; if one with that tag already exists, the new
        // fragment's arguments are merged into the existing one's arguments.
        String fragTag = frag.getClass().getSimpleName();
        Fragment current = manager.findFragmentByTag(fragTag);
        boolean hasInAdded = current != null;
        boolean isChildManager = manager == getChildFragmentManager();
        // Without a parent, the support manager hides this fragment and the child manager hides
        // the visible child; with a parent, the support manager hides the parent and the child
        // manager hides the visible child.
        Fragment hide = getParentFragment();
        if (hide == null){
            if (isChildManager){
                hide = getCurrentChildFragment();
            }else{
                hide = BZFragment.this;
            }
        }else if (isChildManager){
            hide = getCurrentChildFragment();
        }
        // statusBar true puts the transaction on the back stack under the class-name tag so back
        // pops it; false forbids adding it to the back stack.
        if (statusBar){
            transaction.addToBackStack(fragTag);
        }else{
            //设置默认模式,用于Fragment-Frag
            transaction.disallowAddToBackStack();
        }
        if (hasInAdded){
            Bundle bundle = frag.getArguments();
            Bundle freshBundle = current.getArguments();
            if(bundle != null && freshBundle != null) freshBundle.putAll(bundle);
        }
        // A fragment that is already added is not added again, only shown.
        if (!frag.isAdded()) transaction.add(resId, frag, fragTag);

        if (hide != null) transaction.hide(hide);
        transaction.show(frag);
        // Allows state loss so a commit after onSaveInstanceState does not throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * true:Activity是否被移除
     * @return
     */
    public boolean isActHasRemoved(){
        // True when there is no host Activity or it is finishing; most navigation and dialog
        // helpers use this to bail out.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * true:Fragment已添加且Activity未被移除
     * @return
     */
    public boolean isFragAttach(){
        return isAdded() && !isActHasRemoved();
    }

    /**
     * 设置TargetFragment的value
     * @param resultCode
     */
    public void setResult(int resultCode) {
        // Uses the request code stored with setTargetFragment, so it only reaches a target when
        // the page was started for a result.
        setResult(getTargetRequestCode(), resultCode, null, null, 0);
    }

    /**
     * 设置TargetFragmentData值
     * @param resultCode
     * @param data
     */
    public void setResult(int resultCode, Intent data) {
        setResult(getTargetRequestCode(), resultCode, data, null, 0);
    }

    public void setResult(int requestCode, int resultCode, Intent data) {
        setResult(requestCode, resultCode, data, null, 0);
    }

    /**
     * 设置TargetFragment的值,并回退到自身
     * @param resultCode
     * @param tag
     * @param flag
     */
    public void setResult(int resultCode, String tag, int flag) {
        setResult(resultCode, null, tag, flag);
    }

    public void setResult(int resultCode, Intent data, String tag, int flag) {
        setResult(getTargetRequestCode(), resultCode, data, tag, flag);
    }

    /**
     * The result is delivered before the pop, so the target sees it while this page is still on
     * the stack; tag and flag go to FragmentManager.popBackStack unchanged.
     */
    public void setResult(int requestCode, int resultCode, Intent data, String tag, int flag) {
        dispatchResultToTarget(requestCode, resultCode, data);
        popBackStack(tag, flag);
    }

    /**
     * 设置TargetResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    private boolean dispatchResultToTarget(int requestCode, int resultCode, Intent data) {
        // Returns whether a target existed; onKeyDown relies on that to decide whether to pop.
        boolean result = targetFragment != null ? true : false;
        if (result) {
            onsetResult(requestCode, resultCode, data);
            // The target receives the result through a direct, synchronous onActivityResult call
            // after the onsetResult hook.
            targetFragment.onActivityResult(requestCode, resultCode, data);
        }
        return result;
    }

    /**
     * Hook that runs just before the target receives the result, only when a target exists.
     */
    protected void onsetResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 回退到之前最后一个fragment<br>
     * 并清空队列中之前所有的fragment
     *
     * @param resultCode
     */
    public void setResultToTop(int resultCode) {
        setResultToTop(resultCode, null);
    }

    /**
     * 回退到之前最后一个fragment<br>
     * 并清空队列中之前所有的fragment
     */
    public void setResultToTop(int resultCode, Intent data) {
        // A null tag with POP_BACK_STACK_INCLUSIVE pops every entry of the back stack, so the page
        // under the whole stack becomes visible.
        setResult(getTargetRequestCode(), resultCode, data, null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popBackStack() {
        popBackStack(null, 0);
    }

    public void popBackToTop() {
        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Every pop path in this class ends here, so the soft keyboard is hidden first.
     */
    public void popBackStack(String tag, int flag) {
        hideInput();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager != null) {
            try {
                //反射调用noteStateNotSaved，清除已保存状态标识
                supportFragmentManager.getClass().getMethod("noteStateNotSaved").invoke(supportFragmentManager);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            supportFragmentManager.popBackStack(tag, flag);
        }
    }

    public void childPopBackStack(){
        childPopBackStack(null, 0);
    }

    public void childPopBackToTop() {
        childPopBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    //当前Fragment回退出子Fragment队列
    public void childPopBackStack(String tag, int flag) {
        hideInput();
        // Works on this fragment's own child stack; unlike popBackStack it skips the reflection
        // step.
        getChildFragmentManager().popBackStack(tag, flag);
    }

    /**
     * 设置Activity的result,并finish
     *
     * @param resultCode
     * @param data
     */
    public void setActivityResult(int resultCode, Intent data) {
        // The result is set on the host Activity before finishing, so the Activity that started it
        // receives resultCode in onActivityResult.
        getActivity().setResult(resultCode, data);
        finish();
    }

    public void hideInput() {
        if (isFragAttach()) {
            // Uses the Activity's focused view, so the keyboard is hidden only while the fragment
            // is attached.
            InputHelper.hideInput(getActivity().getCurrentFocus());
        }
    }

    /**
     * 关闭当前Fragment所在容器Activity
     */
    public void finish() {
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null){
            fragmentActivity.finish();
        }
    }

    public <T extends View> T findViewById(int resId) {
        // Views are cached by id after the first lookup under rootView. A missing id caches null,
        // which reads back as a miss, so lookups for absent ids are repeated. The cast is
        // unchecked, so the caller's type must match or a ClassCastException is thrown at the call
        // site.
        View view = viewCache.get(resId);
        if (view == null && rootView != null) {
            view = rootView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return (T) view;
    }

    /**
     * 仅处理RootView上view通过findViewById获取的view
     * 因为当前仅保存了这里面的view<br>
     *
     * @param resId
     */
    public void removeView(int resId) {
        removeView(findViewById(resId));
    }

    /**
     * The cache entry is dropped so findViewById does not return the removed view;
     * ViewGroup.removeView only affects direct children of rootView.
     */
    public void removeView(View view) {
        if (view != null) {
            if (viewCache.get(view.getId()) != null) {
                viewCache.remove(view.getId());
            }

            rootView.removeView(view);
        }
    }

    /**
     * 启动目标Activity
     * @param clazz
     * @param isFinish
     */
    public void startActivity(Class<?> clazz, boolean isFinish) {
        // Skipped entirely when the fragment has no context, so isFinish then does not finish the
        // Activity either.
        if (getContext() == null) return;
        startActivity(new Intent(getContext(), clazz));
        if(isFinish) finish();
    }

    public void startActivity(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), clazz);
        Bundle bundle = new Bundle();
        // Keys follow the prefix rules of setBundleArgument, so a key like "i_id" stores an int.
        setBundleArgument(bundle, keys, values);
        intent.putExtras(bundle);
        startActivity(intent);
        if (isFinish) finish();
    }

    public void startActivity(Class<?> clazz, Map<String, Object> constants, boolean isFinish) {
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), clazz);
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, constants);
        intent.putExtras(bundle);
        startActivity(intent);
        if (isFinish) finish();
    }

    /**
     * 外域Activity,结束时将会回调相同飞RequestCode
     * @param clazz
     * @param args
     * @param requestCode 唯一标识
     */
    public void startActivityForResult(Class<?> clazz, Map<String, Object> args, int requestCode) {
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), clazz);
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, args);
        intent.putExtras(bundle);
        // A nested fragment starts through its parent so the result arrives in the parent's
        // onActivityResult; a BZFragment parent then forwards it to the child held in
        // bz_app_content.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void startActivityForResult(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), clazz);
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, keys, values);
        intent.putExtras(bundle);
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int arg0, int resultCode, Intent data) {
        //处理子Fragment事件  栈问题
        super.onActivityResult(arg0, resultCode, data);
        // After the normal handling, the result is also passed to the child fragment in
        // bz_app_content, so pages nested through startActivityForResult above receive it.
        if (!BZUtils.isCollectionEmpty(getChildFragmentManager().getFragments())){
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bz_app_content);
            if (fragment != null) fragment.onActivityResult(arg0, resultCode, data);
        }
    }

    /**
     * 默认传参
     *
     * @param bundle
     * @return
     */
    public BZFragment setArgument(Bundle bundle) {
        // Replaces the arguments as a whole and returns this for chaining.
        super.setArguments(bundle);
        return this;
    }

    /**
     * key可以带以下几种前缀(首写字母)<br>
     * l:Long,i:Int,s:String,d:Double,b:Boolean<br>
     * B:Bundle(合并到参数中),L:String类型的ArrayList<br>
     * 注意:<br>
     * 1、Key必须与Value的顺序对应相同<br>
     * 2、带特别前缀的key将自动按其相应类型进行解析，其它可解析Serializable类型<br>
     *
     * @param keys
     * @param param
     * @return
     */
    public BZFragment setArgument(String[] keys, Object[] param) {
        // Builds a new Bundle by the prefix rules and replaces any existing arguments; use
        // appendArgument to keep them.
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, keys, param);
        setArguments(bundle);
        return this;
    }

    /**
     * 参考setArgument(String[] keys, Object[] param)
     * @param args
     * @return
     */
    public BZFragment setArgument(Map<String, Object> args) {
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, args);
        setArguments(bundle);
        return this;
    }

    /**
     * 参考setArgument(String[] keys, Object[] param)
     * @param bundle
     * @return
     */
    public BZFragment appendArguments(Bundle bundle) {
        if (bundle != null) {
            Bundle arguments = getArguments();
            // Without existing arguments a copy of the given bundle is set, so later changes to
            // that bundle do not reach this fragment; otherwise the entries are merged in and
            // same-named keys are overwritten.
            if (arguments == null) {
                Bundle newBundle = new Bundle();
                newBundle.putAll(bundle);
                setArgument(newBundle);
            } else {
                arguments.putAll(bundle);
            }
        }
        return this;
    }

    /**
     * 参考setArgument(String[] keys, Object[] param)
     * @param keys
     * @param param
     * @return
     */
    public BZFragment appendArgument(String[] keys, Object[] param) {
        Bundle bundle = new Bundle();
        setBundleArgument(bundle, keys, param);
        appendArguments(bundle);
        return this;
    }

    /**
     * 参考setArgument(String[] keys, Object[] param)
     * @param bundle
     * @param keys
     * @param param
     */
    public static void setBundleArgument(Bundle bundle, String[] keys, Object[] param) {
        if (bundle != null) {
            if (keys != null && param != null) {
                // Mismatched lengths throw; a null keys or param array is silently ignored.
                if (keys.length != param.length) {
                    throw new IllegalArgumentException("must be equal to the length");
                } else {
                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        if (!BZUtils.isEmpty(key)) {
                            // Example: keys {"i_count", "s_name", "x_item"} with values {"3", 7, a
                            // Serializable} store int 3, string "7" and the Serializable. Number
                            // prefixes parse the value's text, so "3.0" under 'l' or 'i' throws
                            // NumberFormatException; 'b' is true only for "true", ignoring case.
                            // 'B' merges the given Bundle and ignores the key; other values that
                            // are not Serializable are dropped. Empty keys are skipped.
                            switch (key.charAt(0)) {
                                case 'l':
                                    bundle.putLong(key, Long.valueOf(String.valueOf(param[i])));
                                    break;
                                case 'i':
                                    bundle.putInt(key, Integer.valueOf(String.valueOf(param[i])));
                                    break;
                                case 's':
                                    bundle.putString(key, BZValue.stringValue(param[i]));
                                    break;
                                case 'd':
                                    bundle.putDouble(key, Double.valueOf(String.valueOf(param[i])));
                                    break;
                                case 'b':
                                    bundle.putBoolean(key, Boolean.valueOf(String.valueOf(param[i])));
                                    break;
                                case 'B':
                                    bundle.putAll((Bundle) param[i]);
                                    break;
                                case 'L':
                                    bundle.putStringArrayList(key, (ArrayList<String>) param[i]);
                                    break;
                                default:
                                    if (param[i] instanceof Serializable) {
                                        bundle.putSerializable(key, (Serializable) param[i]);
                                    }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 参考setArgument(String[] keys, Object[] param)
     * @param bundle
     * @param arguments
     */
    public static void setBundleArgument(Bundle bundle, Map<String, Object> arguments) {
        // Same prefix rules as the array form, applied in the map's iteration order, so a later
        // 'B' bundle can overwrite earlier keys.
        if (bundle != null) {
            if (arguments != null) {
                for (Map.Entry<String, Object> entry : arguments.entrySet()) {
                    String key = entry.getKey();
                    if (!BZUtils.isEmpty(key)) {
                        switch (key.charAt(0)) {
                            case 'l':
                                bundle.putLong(key, Long.valueOf(String.valueOf(entry.getValue())));
                                break;
                            case 'i':
                                bundle.putInt(key, Integer.valueOf(String.valueOf(entry.getValue())));
                                break;
                            case 's':
                                bundle.putString(key, BZValue.stringValue(entry.getValue()));
                                break;
                            case 'd':
                                bundle.putDouble(key, Double.valueOf(String.valueOf(entry.getValue())));
                                break;
                            case 'b':
                                bundle.putBoolean(key, Boolean.valueOf(String.valueOf(entry.getValue())));
                                break;
                            case 'B':
                                bundle.putAll((Bundle) entry.getValue());
                                break;
                            case 'L':
                                bundle.putStringArrayList(key, (ArrayList<String>) entry.getValue());
                                break;
                            default:
                                if (entry.getValue() instanceof Serializable) {
                                    bundle.putSerializable(key, (Serializable) entry.getValue());
                                }
                        }
                    }
                }
            }
        }
    }

    //设置默认值
    public Map<String, Object> getArgument(String... keys){
        // Reads each key by its prefix with defaults: 0 for 'l', 'i' and 'd', false for 'b', and
        // the stringValue of the stored string for 's'. Any other prefix, 'B' and 'L' included,
        // returns the raw value or null. The map keeps the order of keys, and an empty key throws
        // from charAt(0).
        Bundle bundle = getArguments();
        if(bundle == null) bundle = new Bundle();
        Map<String, Object> map = new LinkedHashMap<>();

        for (String key : keys){
            switch (key.charAt(0)){
                case 'l':map.put(key ,bundle.getLong(key, 0l));break;
                case 'i':map.put(key ,bundle.getInt(key, 0));break;
                case 's':
                    map.put(key ,BZValue.stringValue(bundle.getString(key)));
                    break;
                case 'd':map.put(key ,bundle.getDouble(key, 0.0d));break;
                case 'b':map.put(key , bundle.getBoolean(key, false));break;
                default:
                    map.put(key , bundle.get(key));
            }
        }

        return map;
    }

    public void sendMessage(View view, Object what, Object args, int timeStamp) {
        sendMessage(view, what, args, timeStamp, null);
    }

    public void sendMessage(View view, Object what, Object agrs, int timeStamp, MessageHandler.MessageInfo.OnMessageListener listener, Object... objs) {
        sendMessage(view, what, agrs, timeStamp, listener, 0, objs);
    }

    /**
     * Packs the view, id, payload, listener, delay and extra objects into a MessageInfo and hands
     * it to MessageHandler together with timeStamp.
     */
    public void sendMessage(View view, Object what, Object param, int timeStamp, MessageHandler.MessageInfo.OnMessageListener l, int delayMillis, Object... objs) {
        MessageHandler.MessageInfo messageInfo = MessageHandler.MessageInfo.getMessageInfo(view, what, param, l, delayMillis, objs);
        MessageHandler.sendMessage(messageInfo, timeStamp);
    }

    public void toast(String text){
        BZToast.showShort(text);
    }

    /**
     * Delegates to MessageHandler, so removeCallback must be called with the same Runnable
     * instance to cancel it.
     */
    public void postDelay(Runnable runnable, int timeStamp) {
        MessageHandler.postDelay(runnable, timeStamp);
    }

    public void removeCallback(Runnable runnable) {
        MessageHandler.removeCallback(runnable);
    }

    /**
     * Returns the values for the given keys from the named preference file; getUserToken reads
     * "s_user_token" this way.
     */
    public Map<String, Object> getPreference(String fileName, String... keys) {
        return BZPreferenceHelper.get(fileName, keys);
    }

    /**
     * 提交多个键值对
     * @param fileName
     * @param keys
     * @param values
     */
    public void editPreference(String fileName, String[] keys, Object[] values) {
        BZPreferenceHelper.editPreference(fileName, keys, values);
    }

    /**
     * 详细见editPreference
     * @param fileName
     * @param keyValues
     */
    public void editPreference(String fileName, Map<String, Object> keyValues) {
        BZPreferenceHelper.editPreference(fileName, keyValues);
    }

    public SharedPreferences.Editor getPreferenceEditor(String fileName) {
        return BZPreferenceHelper.getEditor(fileName);
    }

    /**
     * 开始线程池
     * @param what 标识
     * @param args
     * @return
     */
    public Future<?> run(final int what, final Object... args) {
        // A two-thread pool is created on the first call and reused; onBackground then runs on a
        // worker thread with the same what and args, so UI work there must go through
        // runOnUiThread.
        buildThreadPool(2);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                onBackground(what, args);
            }
        });
        return null;
    }

    /**
     * Has an effect only when no pool exists, so a count passed after the first run is ignored;
     * after shutdownAll the field stays set and no new pool is built.
     */
    public void buildThreadPool(int threadCount) {
        if(threadPool == null)
            threadPool = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Subclass hook run on a pool thread; the what value tells apart the jobs queued with run.
     */
    public void onBackground(int what, Object... args){
    }

    public void shutdownAll() {
        if (threadPool != null && !threadPool.isShutdown()) {
            // shutdownNow interrupts running jobs and discards queued ones; onDestroy calls this
            // first.
            threadPool.shutdownNow();
        }
    }

    public boolean isThreadPoolShutdown() {
        return threadPool == null || threadPool.isShutdown();
    }

    /**
     * The action is dropped without notice when the fragment is detached or the Activity is
     * finishing.
     */
    public final void runOnUiThread(Runnable action) {
        if(isFragAttach()) {
            getActivity().runOnUiThread(action);
        }
    }

    /**
     * 如果是在主线程，再次调用主线程方法，直接执行逻辑
     * @param runnable
     */
    public final void maskRunOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline and at once; otherwise it is posted through
        // the Activity and may be dropped when detached.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }

    /**
     * Fragment has no key callback, so this runs only when something forwards key events to it. On
     * back key down it takes onBackPressed's answer; if a target exists it also sends result code
     * 0, pops, and reports the event as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                result = onBackPressed();
                if (dispatchResultToTarget(getTargetRequestCode(), 0, null)) {
                    result = true;
                    popBackStack();
                }
            }
        }
        return result;
    }

    protected boolean onBackPressed() {
        // Override to return true to mark the back press as consumed.
        return false;
    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getActivity().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The label comes from the PackageManager entry for this app's package and is cast to
        // String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public final Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public final void addViewToWindow(View view, WindowManager.LayoutParams param) {
        addViewToManager(getWindowManager(), view, param, 0);
    }

    public final void addViewToAppWindow(View view, WindowManager.LayoutParams params, int flag){
        addViewToManager(getAppWindowManager(), view, params, flag);
    }

    /**
     * Views are stored by flag, with 0 meaning the Activity window; a second view under the same
     * flag replaces the stored one, and onDestroy removes only the view last stored under 0.
     */
    private void addViewToManager(WindowManager windowManager, View view, WindowManager.LayoutParams params, int flag){
        if(windowViews == null)
            windowViews = new SparseArray<>();
        windowViews.put(flag, view);

        // Only the two application window types count as needing no overlay permission; any other
        // type on Android M and later opens the overlay settings screen when drawing over other
        // apps is not yet allowed.
        boolean permission = params.type == WindowManager.LayoutParams.TYPE_APPLICATION || params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        windowManager.addView(view, params);

        if(!permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 8888);
            }
        }
    }

    public final WindowManager getWindowManager() {
        return getActivity().getWindowManager();
    }

    public final WindowManager getAppWindowManager() {
        return (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Nullable
    public final int getColor(int color) {
        // Resolves the color with the current theme; a color id is expected despite the parameter
        // name.
        return ResourcesCompat.getColor(getResources(), color, getContext().getTheme());
    }

    @Nullable
    public final Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public void startMainEntryAct() {
        if(UltimateOptions.entryActClass != null) {
            // Clears the whole "app_info" preference file, which also holds the user token read by
            // getUserToken, before starting the entry Activity without finishing this one.
            SharedPreferences.Editor editor = getPreferenceEditor("app_info");
            editor.clear().commit();
            startActivity(UltimateOptions.entryActClass, false);
        }
    }

    public void startSingleAct() {
        if (UltimateOptions.singleFragClass != null){
            // Neither key starts with a typed prefix ('w' and 'u'), so both values go through the
            // Serializable branch: the string and the Class object.
            startActivity(BZPresentActivity.class, new String[]{
                    "what_ultimate_key",
                    "ultimate_jump_class"
            }, new Object[]{
                    "key_ultimate_frag_jump",
                    UltimateOptions.singleFragClass,
            }, false);
        }
    }

    //Destroy
    @Override
    public void onDestroy() {
        // Order matters: background work stops first, then dialogs, popups and Activity-window
        // views are removed while the Activity is still reachable, then EventBus and page tracking
        // are released before the super call.
        shutdownAll();
        if(dialogs != null) {
            int size = dialogs.size();
            for(int i = 0; i < size; i++) {
                DialogInfo dialogInfo = dialogs.valueAt(i);
                if(dialogInfo.dialog.isShowing())
                    dialogInfo.dialog.dismiss();
            }
            dialogs = null;
        }
        if(popups != null) {
            int popupSize = popups.size();
            for(int i1 = 0; i1 < popupSize; i1++) {
                PopupInfo popupInfo = popups.valueAt(i1);
                if(popupInfo.popup.isShowing())
                    popupInfo.popup.dismiss();
            }
            popups = null;
        }
        if(windowViews != null) {
            int size = windowViews.size();
            WindowManager wm = getWindowManager();

            for(int i = 0; i < size; i++) {
                int key = windowViews.keyAt(i);
                // 仅移除添加到Activity窗口的View
                switch (key) {
                    // Only flag 0, added by addViewToWindow, is removed here; views added to the
                    // application window with another flag stay attached.
                    case 0:
                        wm.removeView(windowViews.valueAt(i));
                        break;
                    default:
                        break;
                }
            }
        }
        // Pairs with the guarded register in setupScreenAndEvents, so this instance stops
        // receiving events once destroyed.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        TCAgent.onPageEnd(getContext(), getClass().getSimpleName());

        super.onDestroy();
    }

    //布局资源文件初始化
    @LayoutRes
    protected abstract int setContentView();
    /**
     * Called from onCreateView after the content view is installed and before the view is
     * returned.
     */
    protected abstract void initView();
    protected abstract void initEvent(Bundle savedInstanceState);

    //自定义View
    public void setContentView(@LayoutRes int resId) {
        // Inflated with the content area as parent only so the layout's own params apply;
        // attaching happens in the View overload.
        ViewGroup contentLayout = findViewById(R.id.bz_app_content);
        View contentView = LayoutInflater.from(getContext()).inflate(resId, contentLayout, false);
        setContentView(contentView);
    }

    public void setContentView(View contentView) {
        ViewGroup contentLayout = findViewById(R.id.bz_app_content);
        // Any earlier content is removed first, so calling this again swaps the page body rather
        // than stacking views.
        contentLayout.removeAllViews();
        this.contentView = contentView;
        contentLayout.addView(contentView);
    }

    protected View setCustomContentView() {
        return null;
    }

    protected String getUserToken() {
        // The "s_" prefix matches the string convention, and the cast assumes the helper returns a
        // String or null for that key.
        return (String) getPreference("app_info", new String[]{"s_user_token"}).get("s_user_token");
    }

    //EventBus事件接收
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedEventMessageWithBackground(BZEventMessage message) {
        // Each of the four handlers receives the same event type on a different EventBus thread
        // mode and logs it only when shouldProcessEvent accepts this fragment; subclasses override
        // the one whose thread they need.
        if (message.shouldProcessEvent(this)){
            BZLogger.d(message.toString());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onReceivedEventMessageWithPosting(BZEventMessage message) {
        if (message.shouldProcessEvent(this)){
            BZLogger.d(message.toString());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        if (message.shouldProcessEvent(this)){
            BZLogger.d(message.toString());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReceivedEventMessageWithAsync(BZEventMessage message) {
        if (message.shouldProcessEvent(this)){
            BZLogger.d(message.toString());
        }
    }

    /**
     * Per-id cache entry for showDialog; tag and bundle hold the values from the latest show call.
     */
    private static class DialogInfo {
        Dialog dialog;
        Object tag;
        Bundle bundle;
    }

    /**
     * Per-id cache entry for showPopupWindow, with the same role as DialogInfo.
     */
    private static class PopupInfo{
        PopupWindow popup;
        Object tag;
        Bundle bundle;
    }
}
