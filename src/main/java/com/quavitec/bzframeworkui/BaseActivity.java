/*
 * Abstract activity base. Its final onCreate locks portrait, registers with BZAppManager and
 * EventBus, builds the content view, then calls initView, initData and initJumpFragment in that
 * order. addFragment shows fragments in android.R.id.content and reuses an existing one found by
 * its class simple name. Intent extras can request a jump to a fragment class, both at creation
 * and in onNewIntent. Key presses go first to visible BaseFragments, and onDestroy undoes the
 * EventBus and BZAppManager registration.
 */
package com.quavitec.bzframeworkui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.quavitec.bzframeworkfoundation.BZAppManager;
import com.quavitec.bzframeworkfoundation.BZValue;
import com.quavitec.bzframeworkpublic.BZUtils;
import com.quavitec.bzframeworkpublic.event.BZEventMessage;
import com.quavitec.bzframeworkpublic.log.Logger;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends com.trello.rxlifecycle2.components.RxAppCompatActivity {

    private View contentView;

    /**
     * Replaces the three framework layouts with their AutoLayout counterparts when they are
     * inflated by short tag name; for example, a LinearLayout tag yields an AutoLinearLayout. Any
     * other name, including fully qualified ones, falls through to default inflation.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        //AutoLayout
        View view = null;
        if (name.equals("FrameLayout")) {

            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals("LinearLayout")) {

            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals("RelativeLayout")) {

            view = new AutoRelativeLayout(context, attrs);
        }
        if (view != null) {

            return view;
        }


        return super.onCreateView(name, context, attrs);
    }


    /**
     * Final, so subclasses customise through getLayoutId, createContentView, initView and
     * initData. EventBus registration happens before the view is built, so events posted during
     * initView or initData can already reach this activity. The content view is
     * createContentView's result, else the inflated getLayoutId layout, else none at all.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          BZAppManager.getInstance().addActivity(BaseActivity.this);
          // The guard avoids a second register call for the same instance, which EventBus rejects
          // with an exception.
          if (!EventBus.getDefault().isRegistered(BaseActivity.this)) {
              EventBus.getDefault().register(BaseActivity.this);
          }

        int layoutId = getLayoutId();
        View body = createContentView();
          if (body == null) {
              body = layoutId != 0 ? LayoutInflater.from(this).inflate(layoutId, null) : null;
          }

          if (body != null) {
              contentView = body;
              this.setContentView(body);
          }
          this.initView();
          this.initData(savedInstanceState);
          this.initJumpFragment();
    }

    /**
     * Hook for building the content view in code; a non-null result takes precedence over
     * getLayoutId.
     */
    protected View createContentView() {
        return null;
    }

    /**
     * Acts only when what_ultimate_key is key_ultimate_frag_jump and ultimate_jump_class holds a
     * Fragment class with a public no-arg constructor. Any instantiation failure is logged and
     * nothing is shown.
     */
    private void initJumpFragment() {
        // getExtraString turns a missing extra into an empty string, so an intent without this key
        // skips the jump.
        String what = this.getExtraString("what_ultimate_key");
        if (what.equals("key_ultimate_frag_jump")) {
            // getExtras2 maps a missing key to an empty string, which is not a Class, so the code
            // ends in the warning branch below.
            Map<String, Object> maps = this.getExtras2(new String[]{"ultimate_jump_class"});
            Object object = maps.get("ultimate_jump_class");
            if (object instanceof Class) {
                try {
                    object = ((Class) object).newInstance();
                    if (object instanceof Fragment) {
                        Bundle bundle = getIntent().getExtras();
                        if (bundle == null) {
                            bundle = new Bundle();
                        }

                        // The fragment receives all the intent's extras plus b_is_finish set to
                        // true.
                        bundle.putBoolean("b_is_finish", true);
                        this.addFragment((Fragment) object, bundle);
                    } else {
                        Logger.warn("The jump class value must be extends Fragment");
                    }
                } catch (Exception e) {
                    Logger.warn("Failed to open jump fragment " + maps.get("ultimate_jump_class") + ": " + e);
                }
            } else {
                Logger.warn(object + " is not Fragment class.");
            }
        }

    }

    public void addFragment(Fragment fragment) {
        this.addFragment(fragment, (Bundle) null, false);
    }

    public void addFragment(Fragment fragment, Bundle bundle) {
        this.addFragment(fragment, bundle, false);
    }

    /**
     * Does nothing once the activity is finishing or the fragment manager is destroyed. Fragments
     * are tagged by class simple name, so adding another instance of the same class reuses the
     * fragment already in the manager and only passes it the new bundle. commitAllowingStateLoss
     * lets this run after state has been saved, at the cost that the change may not survive a
     * restore.
     */
    public void addFragment(Fragment fragment, Bundle bundle, boolean backStack) {
        if (!this.isFinishing()) {
            FragmentManager manager = getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                String tag = fragment.getClass().getSimpleName();
                Fragment tagFragment = manager.findFragmentByTag(tag);
                Logger.info(this.getClass().getSimpleName() + "\tstartFragment:" + tag + "\ttagFragment:" + tagFragment);
                boolean isAdded = tagFragment != null;
                FragmentTransaction transaction = manager.beginTransaction();
                    // A back-stack entry is added only for a new fragment, when backStack is
                    // requested and BZUtils.isEmpty reports that the manager already holds
                    // fragments.
                    if (!isAdded && backStack && !BZUtils.isEmpty(this.getFragments(manager))) {
                      transaction.addToBackStack(tag);
                    }

                  fragment = !isAdded ? fragment : tagFragment;
                  // Whatever currently occupies android.R.id.content is hidden below. If the
                  // reused fragment is that same one, it is hidden and then shown, so it stays
                  // visible.
                  Fragment oldFragment = manager.findFragmentById(android.R.id.content);
                  if (bundle != null) {
                      fragment.setArguments(bundle);
                  }

                  // The fragment is added only when neither the tag lookup nor the instance itself
                  // shows it as already in the manager.
                  if (!fragment.isAdded() && !isAdded) {
                      transaction.add(android.R.id.content, fragment, tag);
                  }

                  if (oldFragment != null) {
                      transaction.hide(oldFragment);
                  }
                  transaction.show(fragment);
                  transaction.commitAllowingStateLoss();

            }
        }
    }

    public List<Fragment> getFragments(FragmentManager manager) {
        return manager.getFragments();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);


   public String getExtraString(String key){
        return BZValue.nullToEmpty(getIntent().getStringExtra(key));
   }

    /**
     * A missing or null extra maps to an empty string, and a missing extras bundle behaves like an
     * empty one, so no value in the map is null. Duplicate keys collapse into one entry.
     */
    public Map<String, Object> getExtras2(String... keys) {
        Map<String, Object> maps = new HashMap<>();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        for (String key : keys) {
            Object value = bundle.get(key);
            maps.put(key, value == null ? "" : value);
        }
        return maps;
    }

    /**
     * keys and values are paired by index; buildExtrasBundle decides how each value is typed.
     */
    public void startActivityWithExtras(Class<?> clazz, String[] keys, Object[] values, boolean finish) {
        Intent intent = new Intent(this, clazz);
        Bundle bundle = buildExtrasBundle(keys, values);
        intent.putExtras(bundle);
        this.startIntent(intent, finish);
    }

    // The first letter of each key selects the value type stored in the bundle.
    public Bundle buildExtrasBundle(String[] keys, Object[] values) {
        // Each value is parsed from its String.valueOf form. For example, key "iPage" with value 3
        // or "3" stores int 3, and "bShow" with "yes" stores false. An unparsable number throws
        // NumberFormatException, an empty key throws on charAt(0), and fewer values than keys
        // throws ArrayIndexOutOfBoundsException; extra values are ignored. If either array is
        // null, the bundle comes back empty.
        Bundle bundle = new Bundle();
        if (keys != null && values != null) {
            for(int i = 0; i < keys.length; ++i) {
                switch(keys[i].charAt(0)) {
                    case 'b':
                        bundle.putBoolean(keys[i], Boolean.valueOf(String.valueOf(values[i])));
                        break;
                    case 'd':
                        bundle.putDouble(keys[i], Double.valueOf(String.valueOf(values[i])));
                        break;
                    case 'i':
                        bundle.putInt(keys[i], Integer.valueOf(String.valueOf(values[i])));
                        break;
                    case 'l':
                        bundle.putLong(keys[i], Long.valueOf(String.valueOf(values[i])));
                        break;
                    case 's':
                        // Values that BZUtils.isEmpty treats as empty are stored as an empty
                        // string.
                        bundle.putString(keys[i], BZUtils.isEmpty(new Object[]{values[i]}) ? "" : values[i].toString());
                        break;
                    default:
                        // Any other first letter, including uppercase ones such as 'S' or 'I',
                        // stores the value only if it is Serializable; anything else is left out
                        // silently.
                        if (values[i] instanceof Serializable) {
                            bundle.putSerializable(keys[i], (Serializable) values[i]);
                        }
                }
            }
        }
        return bundle;
    }

    /**
     * When finish is true, finish runs right after startActivity, so the new activity is launched
     * before this one closes.
     */
    public void startIntent(Intent intent, boolean finish) {
        this.startActivity(intent);
        if (finish) {
            this.finish();
        }
    }

    /**
     * The stored intent is replaced first so initJumpFragment and the extra getters read the new
     * extras. An intent without extras leaves the current fragments untouched.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            this.initJumpFragment();
        }
    }

    /**
     * Offers the key to each visible BaseFragment in the manager's order, trying its child
     * fragment first and the fragment itself second. The first one returning true consumes the
     * event; otherwise the activity's default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragments = this.getFragments(getSupportFragmentManager());
        if (!BZUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    Fragment cFragment = baseFragment.getChildFragment();
                    if (((cFragment instanceof BaseFragment)  && dispatchKeyToFragment((BaseFragment) cFragment, keyCode, event))  || dispatchKeyToFragment(baseFragment, keyCode, event)){
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dispatchKeyToFragment(BaseFragment parent, int keyCode, KeyEvent event) {
        return parent.handleKeyDown(keyCode, event);
    }


    /**
     * Four subscribers receive each posted BZEventMessage, one per EventBus thread mode. A message
     * aimed at this activity is therefore logged four times, each time from a different thread
     * mode, and messages for other targets are ignored.
     */
    @Subscribe(
            threadMode = ThreadMode.BACKGROUND
    )
    public void onReceivedEventMessageWithBackground(BZEventMessage message) {
        if (message.isTarget(this)) {
            Logger.info(message.toString());
        }
    }

    @Subscribe(
            threadMode = ThreadMode.POSTING
    )
    public void onReceivedEventMessageWithPosting(BZEventMessage message) {
        if (message.isTarget(this)) {
            Logger.info(message.toString());
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceivedEventMessageWithMain(BZEventMessage message) {
        if (message.isTarget(this)) {
            Logger.info(message.toString());
        }
    }

    @Subscribe(
            threadMode = ThreadMode.ASYNC
    )
    public void onReceivedEventMessageWithAsync(BZEventMessage message) {
        if (message.isTarget(this)) {
            Logger.info(message.toString());
        }
    }

    /**
     * Undoes the EventBus registration and BZAppManager entry made in onCreate; subclasses
     * overriding this must call super.
     */
    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BZAppManager.getInstance().removeActivity(this);
    }
}
