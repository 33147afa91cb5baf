/*
 * Activity shown with the BZThemePresent style. It plays the theme's activity-open animations when
 * it starts and its activity-close animations when it finishes, and it supplies no layout or view
 * setup of its own.
 */
package com.quavitec.bzframeworkui;

import com.quavitec.bzframeworkcomponent.R;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

public class BZPresentActivity extends BaseActivity {
    /**
     * Forces the present style over whatever theme is applied, then reads the open enter and exit
     * animation ids, where 0 means none. Only after that does it pass the theme on to the
     * superclass.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        theme.applyStyle(R.style.BZThemePresent_Light_NoActionBar, true);
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.activityOpenEnterAnimation, // 0
                android.R.attr.activityOpenExitAnimation // 1
        });
        int openEnterAnimationID = array.getResourceId(0, 0);
        int openExitAnimationID = array.getResourceId(1, 0);

        overridePendingTransition(openEnterAnimationID, openExitAnimationID);

        array.recycle();
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The transition is overridden after super.finish, so it applies to the finish that was just
     * requested.
     */
    @Override
    public void finish() {
        super.finish();

        TypedArray array =
                getTheme().obtainStyledAttributes(
                        new int[]{
                                android.R.attr.activityCloseEnterAnimation, // 0
                                android.R.attr.activityCloseExitAnimation // 1
                        });
        int openEnterAnimationID = array.getResourceId(0, 0);
        int openExitAnimationID = array.getResourceId(1, 0);

        overridePendingTransition(openEnterAnimationID, openExitAnimationID);
        array.recycle();
    }

    /**
     * With 0 here and no createContentView override, BaseActivity sets no content view.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
