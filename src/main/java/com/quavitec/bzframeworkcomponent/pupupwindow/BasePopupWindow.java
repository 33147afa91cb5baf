/*
 * A PopupWindow base that makes itself its own key listener, touch interceptor and dismiss
 * listener, then hands setup to subclasses. Every constructor ends in the View-based one, which
 * calls init. Init records the context and takes the Activity window when the context is an
 * Activity. It makes the content view focusable so it receives key events, then calls initData and
 * then initViews. Back-key presses and outside touches lead to dismiss, and onDismiss restores the
 * window alpha to 1 before calling any registered dismiss listeners. A key interceptor, when set,
 * sees key events first and can suppress the default back handling.
 */
package com.quavitec.bzframeworkcomponent.pupupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 提供基础的一些功能
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnKeyListener
        , View.OnTouchListener , PopupWindow.OnDismissListener{

    /**
     * Set only by init; getContext and getResources2 read it.
     */
    private Context context;
    /**
     * The host Activity's window, which setWindowAlpha dims; it stays null when the context is not
     * an Activity, and setWindowAlpha then does nothing.
     */
    private Window window;
    /**
     * Consulted first in onKey; a true result stops the default back-key dismiss.
     */
    private OnKeyInterceptor keyInterceptor;
    private Object tag;
    private int tagId;
    /**
     * Each listener is called in list order from onDismiss, after the alpha reset; while this is
     * null no listener is called.
     */
    private List<OnDismissListener> dismissListeners;


    public BasePopupWindow(Context context, int contentViewId, int width, int height) {
        this(context, contentViewId, width, height, true);
    }

    /**
     * @param contentViewId pop content view id
     * @param width         match_parent, wrap_content, px
     * @param height        match_parent, wrap_content, px
     */
    public BasePopupWindow(Context context, int contentViewId, int width, int height, boolean focusable) {
        // A layout id of 0 inflates nothing and passes a null content view on, so the subclass
        // must supply the content itself.
        this(context, 0 != contentViewId ? LayoutInflater.from(context).inflate(contentViewId, null) : null, width, height, focusable);
    }

    /**
     * Without a layout: the subclass sets its content view in initViews.
     */
    public BasePopupWindow(Context context, int width, int height, boolean focusable) {
        this(context, (View) null, width, height, focusable);
    }

    /**
     * @param contentView pop content view
     */
    public BasePopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        // super must run first; init then configures the popup that super created.
        super(contentView, width, height, focusable);

        init(context, contentView);
    }

    protected void init(Context context, View contentView) {
        // With a null context nothing is configured: no listeners are set and initData and
        // initViews are not called.
        if (null == context) return;
        this.context = context;

        if (this.context instanceof Activity)
            window = ((Activity) this.context).getWindow();

        if (null != contentView) {
            // The content view is made focusable in touch mode so that it, rather than the host,
            // receives the back key that onKey turns into a dismiss.
            contentView.setOnKeyListener(this);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
        }

        //为了解决setOutsideTouchable、setFocusable时，点击外部无法隐藏pop
        setBackgroundEnabled(true);
        setTouchable(true);
        // Routes every touch on the popup to onTouch, so outside taps are handled here.
        setTouchInterceptor(this);
        setOnDismissListener(this);

        // initData runs before initViews so views can be filled from data already prepared; both
        // run inside the base constructor, before any subclass field initializers have run.
        initData();
        initViews();
    }

    protected abstract void initViews();

    protected abstract void initData();

    public <V extends View> V findView(int viewId) {
        // Unchecked cast to whatever type the caller assigns the result to; a wrong type fails
        // with ClassCastException at the call site.
        return (V) getContentView().findViewById(viewId);
    }

    public void setOnClickListeners(View.OnClickListener listener, int... viewIds) {
        for (int viewId : viewIds)
            findView(viewId).setOnClickListener(listener);
    }

    public void setWindowAlpha(double alpha) {
        if (null == window) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // The alpha applies to the whole Activity window, e.g. 0.5 dims the screen behind the
        // popup to half; onDismiss sets it back to 1.
        lp.alpha = (float) alpha;
        window.setAttributes(lp);
    }

    /**
     * Background of one colour, e.g. ("#000000", 76) for black at alpha 76 of 255.
     */
    public void setColorBackGroundDrawable(String color, int alpha) {
        int c = Color.parseColor(color);
        // Only the red, green and blue of the parsed colour are kept, so an alpha written in an
        // #AARRGGBB string is replaced by the argument.
        setBackgroundDrawable(new ColorDrawable(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c))));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed: it dismisses when outside touch is allowed and returns
        // true either way; every other action returns false and is handled normally.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            if (isOutsideTouchable())
                dismiss();
            return true;
        }
        return false;
    }

    /**
     * 设置背景（仅API 23以下生效）
     *
     * @param enabled true 设置空图片背景，false 背景为null
     */
    public void setBackgroundEnabled(boolean enabled) {
        // Per the note in init, older platforms need a non-null background for outside taps to
        // reach the popup; an empty BitmapDrawable provides one that draws nothing.
        if (Build.VERSION.SDK_INT < 23) {
            if (enabled)
                setBackgroundDrawable(new BitmapDrawable(getResources2(), (Bitmap) null));
            else
                setBackgroundDrawable(null);
        }
    }

    @Override
    @CallSuper
    public void onDismiss() {
        setWindowAlpha(1f);//透明度一般在计算出结果后还原
        // Subclass overrides must call super, as CallSuper marks, or the alpha reset and these
        // listeners are skipped.
        if (null != dismissListeners)
            for (OnDismissListener listener : dismissListeners)
                listener.onDismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (null != keyInterceptor)
            result = keyInterceptor.intercept(v, keyCode, event);
        // The default handling runs only when no interceptor is set or it returns false, and only
        // on ACTION_DOWN, so one back press dismisses once; the interceptor's result is returned,
        // so the key counts as not consumed even after a dismiss.
        if (!result && KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction())
            dismiss();
        return result;
    }

    public Object getTag2() {
        return tag;
    }

    public int getTagId() {
        return tagId;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources2() {
        return context.getResources();
    }

    public interface OnKeyInterceptor {
        /**
         * @return true: do not handler, false: the superclass is processed
         */
        boolean intercept(View v, int keyCode, KeyEvent event);
    }

}
