// Stand-in for SmartRefreshHeader 1.1.x header.MaterialHeader (com.scwang.smartrefresh.header), not served on Maven Central.
// A header with a spinning progress circle while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    protected final ProgressBar mProgress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int pad = size / 4;
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(INVISIBLE);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mProgress.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only the spinner's rotation follows the pull here. The library's header also grows its
        // progress arc and moves its circle with the drag.
        mProgress.setRotation(percent * 360);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgress.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
