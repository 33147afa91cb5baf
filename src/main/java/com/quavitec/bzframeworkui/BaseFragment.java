/*
 * Adapts BZFragment's lifecycle to families of alternative hook names: each hook in a chain
 * returns or calls the next one, so a screen can override any link and the end of the chain still
 * supplies a default. initEvent sets the order: view hooks, then onViewCreated, the data chain and
 * onPrepared. Dialog and popup creation and preparation run through similar chains back to
 * BZFragment's own methods. Most remaining members forward to a BZFragment helper under another
 * name; the class also builds a loading and error overlay on first use and holds an EventBus
 * helper that registers a subscriber only once.
 */
package com.quavitec.bzframeworkui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.bzframeworkcomponent.R;
import com.quavitec.bzframeworkcomponent.app.BZFlexibleAppBarLayout;
import com.quavitec.bzframeworkcomponent.app.BZFlexibleBar;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the new-generation screens (BaseRequestFragment and below). It sits on BZFragment, which
 * already holds the view, argument, preference, dialog, result and navigation machinery, and maps
 * this generation's hooks (getLayoutResId/getLayoutId, initToolbar, initViews, onViewCreated(Bundle),
 * isTitleBarEnabled) onto BZFragment's (setContentView, initView, initEvent, getFlexibleVisibility).
 * The other members are the names this generation calls BZFragment's helpers by.
 */
public abstract class BaseFragment extends BZFragment implements Refreshable {

    /**
     * Null until getLoadingView first runs, then kept for the fragment's life; hideLoadingView
     * relies on the null to do nothing before that.
     */
    private LoadingView loadingView;
    /**
     * Built on first call of getEventHelper.
     */
    private EventHelper eventHelper;

    // ---------------------------------------------------------------- lifecycle hooks
    // Screens override one hook of each group under the name they use; the defaults hand on to
    // the next name, so whichever one is overridden is reached.

    @Override
    protected int setContentView() {
        // Layout chain: setContentView, getLayoutResId, getLayoutId, getContentLayoutId, ending at
        // 0. Overriding an earlier link without calling super skips every later one.
        return getLayoutResId();
    }

    @LayoutRes
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @LayoutRes
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @LayoutRes
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * A content view built in code wins over the layout id.
     */
    @Override
    protected View setCustomContentView() {
        // Custom view chain: setCustomContentView, createView, createContentView, ending at null
        // when no screen overrides a link.
        return createView();
    }

    protected View createView() {
        return createContentView();
    }

    protected View createContentView() {
        return null;
    }

    /**
     * BZFragment's view hook. Screens of this generation override it as a hook of their own,
     * often empty and without super, so the view hooks below are run from initEvent instead.
     */
    @Override
    protected void initView() {
    }

    /**
     * Runs after the content is in place: title bar first, then the list view of list screens,
     * then the screen's own views, style and listeners.
     */
    private void initViewHooks() {
        // With back navigation turned off the bar's navigation icon is cleared; the null check
        // covers layouts that have no flexible bar.
        if (!isBackNavigable() && getFlexibleBar() != null) {
            getFlexibleBar().setNavigationIcon(null);
        }
        if (getTitleLayoutId() != 0) {
            // Inflated against the bar for its layout parameters but not attached (false); it is
            // handed to setCustomFlexTitle instead.
            setCustomFlexTitle(LayoutInflater.from(getContext()).inflate(getTitleLayoutId(), getFlexibleBar(), false));
        }
        // Title chain: initToolbar, initTitleBar, setupTitleBar, initTitle, then setTitleText(),
        // which does nothing by default; the CharSequence overload is the one that sets text.
        initToolbar();
        initListView();
        initViews();
        setupStyle();
        setupListeners();
    }

    /**
     * A layout shown in the title bar in place of the title text (0: none).
     */
    @LayoutRes
    protected int getTitleLayoutId() {
        return 0;
    }

    protected void initToolbar() {
        initTitleBar();
    }

    protected void initTitleBar() {
        setupTitleBar();
    }

    public void setupTitleBar() {
        initTitle();
    }

    public void initTitle() {
        setTitleText();
    }

    public void setTitleText() {
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    protected void initListView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void setupStyle() {
    }

    protected void setupListeners() {
    }

    /**
     * onViewCreated first (list screens set their adapter there), then the data hooks.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The view hooks run first so the title bar and screen views exist before onViewCreated
        // and the data hooks use them.
        initViewHooks();
        onViewCreated(savedInstanceState);
        // Data chain: initData(Bundle), onInit, onContentCreated, then initData(); overriding a
        // link without super cuts off the links after it.
        initData(savedInstanceState);
        // Runs last, after every data hook has returned.
        onPrepared();
    }

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
        onContentCreated(savedInstanceState);
    }

    protected void onContentCreated(Bundle savedInstanceState) {
        initData();
    }

    protected void initData() {
    }

    protected void onPrepared() {
    }

    protected void loadData() {
    }

    public void onRetry() {
    }

    /**
     * Pull-to-refresh on this screen's list.
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Whether this screen's responses may be kept and shown again.
     */
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected boolean getFlexibleVisibility() {
        // Visibility chain: getFlexibleVisibility, isTitleBarEnabled, isShowTitleBar,
        // needsTitleBar, showToolbar, isTitleVisible, which defaults to true.
        return isTitleBarEnabled();
    }

    protected boolean isTitleBarEnabled() {
        return isShowTitleBar();
    }

    protected boolean isShowTitleBar() {
        return needsTitleBar();
    }

    protected boolean needsTitleBar() {
        return showToolbar();
    }

    protected boolean showToolbar() {
        return isTitleVisible();
    }

    protected boolean isTitleVisible() {
        return true;
    }

    protected boolean isBackNavigable() {
        // Back chain: isBackNavigable, isBackEnabled, isNavigationEnabled, default true;
        // initViewHooks reads it to drop the navigation icon, and hasBackNavigation reports it.
        return isBackEnabled();
    }

    protected boolean isBackEnabled() {
        return isNavigationEnabled();
    }

    protected boolean isNavigationEnabled() {
        return true;
    }

    public boolean hasBackNavigation() {
        return isBackNavigable();
    }

    /**
     * Back key: true when the screen handled it.
     */
    @Override
    protected boolean onBackPressed() {
        // handleBack defaults to false, so the back key is not consumed here unless a screen
        // overrides it.
        return handleBack();
    }

    protected boolean handleBack() {
        return false;
    }

    // ---------------------------------------------------------------- dialogs and popups by id

    @Override
    protected Dialog onCreateDialog(int id, Bundle args, Object tag) {
        // Dialog creation chain: onCreateDialog, createDialog, onCreateBizDialog, which calls
        // super.onCreateDialog. The super call at the end matters: calling onCreateDialog there
        // would come back to this override and recurse without end.
        return createDialog(id, args, tag);
    }

    protected Dialog createDialog(int id, Bundle args, Object tag) {
        return onCreateBizDialog(id, args, tag);
    }

    protected Dialog onCreateBizDialog(int id, Bundle args, Object tag) {
        return super.onCreateDialog(id, args, tag);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
        // Preparation passes the same id, dialog, args and tag through four links before reaching
        // BZFragment's onPrepareDialog in onPrepareBizDialog.
        prepareDialog(id, dialog, args, tag);
    }

    protected void prepareDialog(int id, Dialog dialog, Bundle args, Object tag) {
        bindDialog(id, dialog, args, tag);
    }

    protected void bindDialog(int id, Dialog dialog, Bundle args, Object tag) {
        restoreDialog(id, dialog, args, tag);
    }

    protected void restoreDialog(int id, Dialog dialog, Bundle args, Object tag) {
        onPrepareBizDialog(id, dialog, args, tag);
    }

    protected void onPrepareBizDialog(int id, Dialog dialog, Bundle args, Object tag) {
        super.onPrepareDialog(id, dialog, args, tag);
    }

    @Override
    protected PopupWindow onCreatePopup(int id, Bundle args, Object tag) {
        // Same pattern for popups: createPopup, then onCreatePopupWindow, which ends in
        // super.onCreatePopup.
        return createPopup(id, args, tag);
    }

    protected PopupWindow createPopup(int id, Bundle args, Object tag) {
        return onCreatePopupWindow(id, args, tag);
    }

    protected PopupWindow onCreatePopupWindow(int id, Bundle args, Object tag) {
        return super.onCreatePopup(id, args, tag);
    }

    @Override
    protected void onPreparePopup(int id, PopupWindow popup, Bundle args, Object tag) {
        // Popup preparation chain: preparePopup, bindPopup, onShowPopupWindow, ending in
        // super.onPreparePopup.
        preparePopup(id, popup, args, tag);
    }

    protected void preparePopup(int id, PopupWindow popup, Bundle args, Object tag) {
        bindPopup(id, popup, args, tag);
    }

    protected void bindPopup(int id, PopupWindow popup, Bundle args, Object tag) {
        onShowPopupWindow(id, popup, args, tag);
    }

    protected void onShowPopupWindow(int id, PopupWindow popup, Bundle args, Object tag) {
        super.onPreparePopup(id, popup, args, tag);
    }

    /**
     * 重新请求数据; request screens load again (see BaseRequestFragment).
     */
    public void requestData() {
    }

    /**
     * refresh and reload both end in requestData, so overriding requestData covers
     * pull-to-refresh, reload and direct calls alike.
     */
    public void reload() {
        requestData();
    }

    /**
     * Loads the content again (list screens: pull-to-refresh).
     */
    @Override
    public void refresh() {
        reload();
    }

    /**
     * Key events forwarded by the host activity.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The boolean from onKeyDown goes back unchanged to the host activity.
        return onKeyDown(keyCode, event);
    }

    public Fragment getChildFragment() {
        return getCurrentChildFragment();
    }

    public boolean isAlive() {
        return isFragAttach();
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Shows frag in the host activity's content, hiding this one; with addToBackStack, back
     * returns here.
     */
    public void startFragment(Fragment frag, boolean addToBackStack) {
        // pushFragment, switchFragment, addFragment, launchFragment and startIntent all end here
        // and then in replaceFragment, so they all behave the same way.
        replaceFragment(frag, addToBackStack);
    }

    public void pushFragment(Fragment frag, boolean addToBackStack) {
        startFragment(frag, addToBackStack);
    }

    public void switchFragment(Fragment frag, boolean addToBackStack) {
        startFragment(frag, addToBackStack);
    }

    public void addFragment(Fragment frag, boolean addToBackStack) {
        startFragment(frag, addToBackStack);
    }

    public void startForResult(Fragment frag, int requestCode) {
        startFragmentForResult(frag, requestCode);
    }

    /**
     * 关闭当前页面: pops this fragment, or finishes the host when it is the only one.
     */
    public void finishFragment() {
        // Always animated; finishPage(boolean) and goBack let the caller choose.
        popViewFragmentAnimated(true);
    }

    public void closeFragment() {
        finishFragment();
    }

    public void popBack() {
        finishFragment();
    }

    public void finishPage() {
        finishFragment();
    }

    public void finishPage(boolean isAnimated) {
        popViewFragmentAnimated(isAnimated);
    }

    public void goBack(boolean isAnimated) {
        popViewFragmentAnimated(isAnimated);
    }

    /**
     * Pops the top back-stack entry of the host; false when there is none.
     */
    public boolean popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // A null manager or an empty back stack gives false and pops nothing.
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            popBackStack();
            return true;
        }
        return false;
    }

    public boolean tryPopBack() {
        return popFragment();
    }

    /**
     * 关闭宿主Activity
     */
    public void finishActivity(boolean isFinish) {
        // With false nothing happens.
        if (isFinish) finish();
    }

    /**
     * Hands resultCode/data back: to the fragment that started this one for a result, else to the
     * host activity's caller (the host then finishes).
     */
    public void finishWithResult(int resultCode, Intent data) {
        // A target fragment marks a screen opened for a result from another fragment; without one,
        // the result goes to the host activity.
        if (getTargetFragment() != null) {
            setResult(resultCode, data);
        } else {
            setActivityResult(resultCode, data);
        }
    }

    /**
     * Example: finishWithResult(Activity.RESULT_OK) sends RESULT_OK with null data along the same
     * path as the two-argument form.
     */
    public void finishWithResult(int resultCode) {
        finishWithResult(resultCode, null);
    }

    public void finishWithResultCode(int resultCode) {
        finishWithResult(resultCode, null);
    }

    public void deliverResult(int resultCode, Intent data) {
        finishWithResult(resultCode, data);
    }

    public void launchFragmentForResult(Fragment frag, int requestCode) {
        startFragmentForResult(frag, requestCode);
    }

    public void jumpTo(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void launchActivity(Class<?> clazz, boolean isFinish) {
        startActivity(clazz, isFinish);
    }

    public void launchActivity(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void launchActivity(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityWithExtras(clazz, keys, values, requestCode);
    }

    public void launch(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void startActivityWithExtrasForResult(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityWithExtras(clazz, keys, values, requestCode);
    }

    public void launchFragment(Fragment frag, boolean addToBackStack) {
        startFragment(frag, addToBackStack);
    }

    public void startIntent(Fragment frag, boolean addToBackStack) {
        startFragment(frag, addToBackStack);
    }

    /**
     * Starts clazz with the extras (keys typed by their first letter, see setBundleArgument); the
     * host activities read what_ultimate_key/ultimate_jump_class from them.
     */
    public void startActivityWithExtras(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        // The boolean overload passes isFinish on to startActivity; the int overload instead calls
        // startActivityForResult with that request code.
        startActivity(clazz, keys, values, isFinish);
    }

    public void startActivityWithExtras(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityForResult(clazz, keys, values, requestCode);
    }

    public void launchActivityWithExtras(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void openActivity(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void openActivityWithExtras(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void jumpActivity(Class<?> clazz, String[] keys, Object[] values, boolean isFinish) {
        startActivityWithExtras(clazz, keys, values, isFinish);
    }

    public void jumpToActivity(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityWithExtras(clazz, keys, values, requestCode);
    }

    public void launchActivityForResult(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityWithExtras(clazz, keys, values, requestCode);
    }

    public void startActivityForResultWithExtras(Class<?> clazz, String[] keys, Object[] values, int requestCode) {
        startActivityWithExtras(clazz, keys, values, requestCode);
    }

    /**
     * 跳转登录界面 (UIConfig's login activity)
     */
    public void goToLogin() {
        // Goes through UIConfig with this fragment's context.
        UIConfig.toLogin(getContext());
    }

    public void toLogin() {
        goToLogin();
    }

    public void startLogin() {
        goToLogin();
    }

    public boolean isNotLoggedIn(Object token) {
        // A token counts as missing only when BZUtils.isEmpty says so; isLoginMissing and
        // isTokenInvalid give the same answer, so a token that is not empty passes all three.
        return BZUtils.isEmpty(token);
    }

    public boolean isLoginMissing(Object token) {
        return isNotLoggedIn(token);
    }

    public boolean isTokenInvalid(Object token) {
        return isNotLoggedIn(token);
    }

    public String getToken() {
        return getUserToken();
    }

    public String getLoginToken() {
        return getUserToken();
    }

    /**
     * The server asked for a new login (codes 201/403/406/510/1100).
     */
    protected void onIntercepted() {
        // The default reaction opens the login screen; override it to react differently.
        goToLogin();
    }

    public FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    // ---------------------------------------------------------------- arguments

    public Map<String, Object> getArgs(String... keys) {
        // These six names pass the same keys to getArgument, so they return the same map.
        return getArgument(keys);
    }

    public Map<String, Object> getArgumentMap(String... keys) {
        return getArgument(keys);
    }

    public Map<String, Object> getArgumentValues(String... keys) {
        return getArgument(keys);
    }

    public Map<String, Object> readArguments(String... keys) {
        return getArgument(keys);
    }

    public Map<String, Object> getExtras(String... keys) {
        return getArgument(keys);
    }

    public Map<String, Object> getExtras2(String... keys) {
        return getArgument(keys);
    }

    /**
     * Sets the arguments (keys typed by their first letter) and returns this fragment, ready for
     * startFragment.
     */
    public <T extends BaseFragment> T withArguments(String[] keys, Object[] values) {
        setArgument(keys, values);
        // Unchecked cast: T is whatever type the call site expects, so assigning the result to an
        // unrelated BaseFragment subclass throws ClassCastException there, not here.
        return (T) this;
    }

    public <T extends BaseFragment> T withArgs(String[] keys, Object[] values) {
        return withArguments(keys, values);
    }

    public <T extends BaseFragment> T putArguments(String[] keys, Object[] values) {
        return withArguments(keys, values);
    }

    public <T extends BaseFragment> T withExtras(String[] keys, Object[] values) {
        return withArguments(keys, values);
    }

    public <T extends BaseFragment> T buildExtrasBundle(String[] keys, Object[] values) {
        return withArguments(keys, values);
    }

    // ---------------------------------------------------------------- preferences

    public Map<String, Object> readPreferences(String fileName, String[] keys) {
        // The three readers all call getPreference, and the five writers below all call
        // editPreference, with the same file name and key order.
        return getPreference(fileName, keys);
    }

    public Map<String, Object> readPrefs(String fileName, String[] keys) {
        return getPreference(fileName, keys);
    }

    public Map<String, Object> readStoredValues(String fileName, String[] keys) {
        return getPreference(fileName, keys);
    }

    public void writePreferences(String fileName, String[] keys, Object[] values) {
        editPreference(fileName, keys, values);
    }

    public void savePrefs(String fileName, String[] keys, Object[] values) {
        editPreference(fileName, keys, values);
    }

    public void storeValues(String fileName, String[] keys, Object[] values) {
        editPreference(fileName, keys, values);
    }

    public void savePreferences(String fileName, String[] keys, Object[] values) {
        editPreference(fileName, keys, values);
    }

    public void updateAppInfo(String fileName, String[] keys, Object[] values) {
        editPreference(fileName, keys, values);
    }

    // ---------------------------------------------------------------- views

    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    public ViewGroup getRootLayout() {
        return getRootView();
    }

    /**
     * The view popups of this page are shown against.
     */
    public View getAnchorView() {
        return getRootView();
    }

    public void setPageBackground(int color) {
        getRootView().setBackgroundColor(color);
    }

    /**
     * Background of the content area (below the title bar).
     */
    public void setContentBackgroundColor(int color) {
        // Layouts without bz_app_content are left unchanged.
        View content = findViewById(R.id.bz_app_content);
        if (content != null) content.setBackgroundColor(color);
    }

    public void setOnClickListeners(View.OnClickListener l, int... resIds) {
        // Each click alias forwards its listener and ids or views to one of setOnClick's two
        // overloads.
        setOnClick(l, resIds);
    }

    public void setOnClickListeners(View.OnClickListener l, View... views) {
        setOnClick(l, views);
    }

    public void setClickListener(View.OnClickListener l, int... resIds) {
        setOnClick(l, resIds);
    }

    public void setClickListeners(View.OnClickListener l, int... resIds) {
        setOnClick(l, resIds);
    }

    public void bindClickListener(View.OnClickListener l, int... resIds) {
        setOnClick(l, resIds);
    }

    public void bindClickListenerToViews(View.OnClickListener l, View... views) {
        setOnClick(l, views);
    }

    public void setViewVisibility(int resId, int visibility) {
        // The visibility aliases all go to setViewVisible, by id or by view.
        setViewVisible(resId, visibility);
    }

    public void setViewVisibility(View v, int visibility) {
        setViewVisible(v, visibility);
    }

    public void setViewEnabled(int resId, boolean enabled) {
        setEnable(resId, enabled);
    }

    public void setViewEnabled(View v, boolean enabled) {
        setEnable(v, enabled);
    }

    public void setViewText(int resId, Object text) {
        setText(resId, text);
    }

    public void setViewText(View v, Object text) {
        setText(v, text);
    }

    public void setTextOnView(View v, Object text) {
        setText(v, text);
    }

    public void setTextById(int resId, Object text) {
        setText(resId, text);
    }

    public void setText7(View v, Object text) {
        setText(v, text);
    }

    public String getViewText(int resId) {
        return getTextViewText(resId);
    }

    public String getTextById(int resId) {
        return getTextViewText(resId);
    }

    public void setEmptyText(View v, Object text) {
        setText(v, text);
    }

    public void setVisibilityById(int resId, int visibility) {
        setViewVisible(resId, visibility);
    }

    /**
     * Replaces the page content with the given layout (e.g. goods that no longer exist).
     */
    public void showEmptyLayout(int layoutId) {
        setContentView(layoutId);
    }

    public String getInputText(int resId) {
        return getTextViewText(resId);
    }

    public String getTextOf(int resId) {
        return getTextViewText(resId);
    }

    public void setVisibility(int resId, int visibility) {
        setViewVisible(resId, visibility);
    }

    public void setTextsByIds(int[] resIds, Object[] texts) {
        setText(resIds, texts);
    }

    public int getResColor(int colorRes) {
        return getColor(colorRes);
    }

    public int getColorCompat(int colorRes) {
        return getColor(colorRes);
    }

    public int getColorInt(int colorRes) {
        return getColor(colorRes);
    }

    public int getColorValue(int colorRes) {
        return getColor(colorRes);
    }

    public android.graphics.drawable.Drawable getResDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public boolean isNullOrEmpty(Object... objects) {
        // All four forward the varargs to isEmpty and so give the same result for the same input.
        return isEmpty(objects);
    }

    public boolean isAnyEmpty(Object... objects) {
        return isEmpty(objects);
    }

    public boolean anyEmpty(Object... objects) {
        return isEmpty(objects);
    }

    public boolean isEmptyValue(Object... objects) {
        return isEmpty(objects);
    }

    public boolean isInputEmpty(String text) {
        return isEmpty(text);
    }

    public int toInt(Object value) {
        return BZValue.intValue(value);
    }

    public String toStr(Object value) {
        return BZValue.stringValue(value);
    }

    public void showToast(String text) {
        toast(text);
    }

    public void showMessage(String text) {
        toast(text);
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        postDelay(runnable, delayMillis);
    }

    public void postDelayedTask(Runnable runnable, int delayMillis) {
        postDelay(runnable, delayMillis);
    }

    public void runDelayed(Runnable runnable, int delayMillis) {
        postDelay(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        removeCallback(runnable);
    }

    public void removeTask(Runnable runnable) {
        removeCallback(runnable);
    }

    // ---------------------------------------------------------------- dialogs and popups

    public boolean openDialog(int id) {
        return showDialog(id);
    }

    public boolean showDialogWithData(int id, Bundle bundle, Object tag) {
        return showDialog(id, bundle, tag);
    }

    public boolean showBizDialog(int id, Bundle bundle, Object tag) {
        return showDialog(id, bundle, tag);
    }

    public boolean showDialogWithArgs(int id, Bundle bundle, Object tag) {
        return showDialog(id, bundle, tag);
    }

    public boolean showPopup(int id) {
        return showPopupWindow(id);
    }

    public boolean showPopup(int id, Bundle bundle, Object tag) {
        return showPopupWindow(id, bundle, tag);
    }

    public boolean showPopupWithData(int id, Bundle bundle, Object tag) {
        return showPopupWindow(id, bundle, tag);
    }

    public Dialog getDialog(int id) {
        return findDialog(id);
    }

    public boolean isShowing(int id) {
        return isDialogShow(id);
    }

    public boolean openPopup(int id) {
        return showPopupWindow(id);
    }

    // ---------------------------------------------------------------- title bar

    public BZFlexibleBar getToolbar() {
        // Every title bar getter returns the same getFlexibleBar object; the app bar getters below
        // likewise return getFlexibleAppBarLayout.
        return getFlexibleBar();
    }

    public BZFlexibleBar getToolbarView() {
        return getFlexibleBar();
    }

    public BZFlexibleBar getTitleBar() {
        return getFlexibleBar();
    }

    public BZFlexibleBar getTitleBarView() {
        return getFlexibleBar();
    }

    public BZFlexibleBar getTopBar() {
        return getFlexibleBar();
    }

    public BZFlexibleAppBarLayout getAppBarLayout() {
        return getFlexibleAppBarLayout();
    }

    public BZFlexibleAppBarLayout getAppBar() {
        return getFlexibleAppBarLayout();
    }

    public BZFlexibleAppBarLayout getAppBarView() {
        return getFlexibleAppBarLayout();
    }

    public BZFlexibleAppBarLayout getTitleBarLayout() {
        return getFlexibleAppBarLayout();
    }

    /**
     * The line under the title bar.
     */
    public View getDividerView() {
        return findViewById(R.id.bz_flexible_divider);
    }

    public void setTitle(CharSequence title) {
        // setTitleText(CharSequence) reaches setFlexTitle through here as well.
        setFlexTitle(title);
    }

    public void setPageTitle(CharSequence title) {
        setFlexTitle(title);
    }

    public void setActionbarTitle(CharSequence title) {
        setFlexTitle(title);
    }

    public void setToolbarTitle(CharSequence title) {
        setFlexTitle(title);
    }

    public void setTitleView(View view) {
        setCustomFlexTitle(view);
    }

    public void setHeaderView(View view) {
        setCustomFlexTitle(view);
    }

    public void setToolbarEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the bar takes up no space when disabled.
        getFlexibleAppBarLayout().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setToolbarStyle(int color) {
        setFlexBackgroundColor(color);
    }

    public void setTitleBarColor(int color) {
        setFlexBackgroundColor(color);
    }

    /**
     * A resource id of 0 or less removes the navigation icon.
     */
    public void setNavigationIcon(int resId) {
        // Example: setNavigationIcon(0) clears the icon, and any positive id goes to
        // setActionNavigationIndicator.
        if (resId <= 0) {
            getFlexibleBar().setNavigationIcon(null);
        } else {
            setActionNavigationIndicator(resId);
        }
    }

    // ---------------------------------------------------------------- loading / network error

    /**
     * A layer over the content that shows a progress bar while loading, or a message with retry on
     * error.
     */
    public LoadingView getLoadingView() {
        // Built once and then reused. It goes into bz_app_content_layout when that exists, else
        // the root view, at full size, and is hidden at once so building it shows nothing. With
        // neither container addView would be called on null, which is why the callers below check
        // getRootView first.
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            ViewGroup content = findViewById(R.id.bz_app_content_layout);
            (content != null ? content : getRootView()).addView(loadingView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView.hide();
        }
        return loadingView;
    }

    public void showLoadingView() {
        // Without a root view there is nowhere to attach the overlay, so nothing is built or
        // shown.
        if (getRootView() != null) getLoadingView().show();
    }

    public void hideLoadingView() {
        // Does nothing if the overlay was never built, so no view is created just to hide it.
        if (loadingView != null) loadingView.hide();
    }

    public void showNetworkErrorView() {
        // A tap on this message retries only if setOnRetryClickListener has supplied a listener.
        if (getRootView() != null) getLoadingView().showError("网络连接失败，点击重试");
    }

    public void hideNetworkErrorView() {
        hideLoadingView();
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // Builds the overlay if needed, so a listener can be set before any error is shown.
        if (getRootView() != null) getLoadingView().setOnRetryClickListener(listener);
    }

    /**
     * Requests check the network first unless a screen turns it off.
     */
    protected boolean shouldCheckNetwork() {
        return true;
    }

    public EventHelper getEventHelper() {
        // One helper per fragment, made on first request.
        if (eventHelper == null) eventHelper = new EventHelper();
        return eventHelper;
    }

    /**
     * A full-size frame with two centred children, of which show and showError keep exactly one
     * visible; both also raise the frame above its siblings.
     */
    public static class LoadingView extends FrameLayout {
        private final ProgressBar progressBar;
        private final TextView messageView;
        private View.OnClickListener retryListener;

        public LoadingView(Context context) {
            super(context);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER);
            addView(messageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing; with one, the progress bar appears
                    // first, so feedback is visible before the listener starts its request.
                    if (retryListener != null) {
                        show();
                        retryListener.onClick(v);
                    }
                }
            });
        }

        /**
         * Loading: a progress bar over the content, which stays visible and usable.
         */
        public void show() {
            // Not clickable and transparent, so touches reach the content underneath while the
            // progress bar shows.
            setClickable(false);
            setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
            // Raised above any views added to the container after the overlay.
            bringToFront();
        }

        /**
         * Error: covers the content; a tap on the message retries.
         */
        public void showError(String message) {
            // Clickable so taps on the white cover are not passed to the content below.
            setClickable(true);
            setBackgroundColor(Color.WHITE);
            progressBar.setVisibility(View.GONE);
            // A null message falls back to a default text.
            messageView.setText(message == null ? "加载失败，点击重试" : message);
            messageView.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            bringToFront();
        }

        public void hide() {
            setVisibility(View.GONE);
        }

        public void setOnRetryClickListener(View.OnClickListener listener) {
            retryListener = listener;
        }
    }

    /**
     * EventBus registration that may be asked for again without failing: BZFragment registers
     * every fragment already.
     */
    public static class EventHelper {
        public void register(Object subscriber) {
            // The isRegistered check matters because EventBus throws when the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
        }
    }
}
