// Stand-in for zhy.com.highlight.HighLight (HighLight, unserved): a guide overlay over the anchor
// view that darkens everything but the highlighted views and shows a tip layout beside each. With
// enableNext() the highlights are shown one at a time and next() moves on; after the last one the
// overlay is removed.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {

    /** Where a tip goes: fills the margins of the tip from the highlighted view's rectangle. */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** The shape cut out of the dark overlay around a highlighted view. */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF viewRect);
    }

    /** Margins of a tip inside the overlay; -1 leaves that side unset. */
    public static class MarginInfo {
        public float topMargin = -1;
        public float leftMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    private static class ViewPosInfo {
        int viewId = -1;
        View view;
        int decorLayoutId;
        OnPosCallback posCallback;
        LightShape lightShape;
        RectF rectF = new RectF();
        View tipView;
    }

    private final Context mContext;
    private View mAnchor;
    private boolean mAutoRemove = true;
    private boolean mNext;
    /**
     * The overlay colour stays at this value in this stub. The library's HighLight also offers a
     * maskColor() setter to change it, and this stub has none.
     */
    private int mMaskColor = 0xCC000000;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private int mPosition = -1;
    private HighLightView mHighLightView;
    private HighLightInterface.OnClickCallback mClickCallback;
    private HighLightInterface.OnLayoutCallback mLayoutCallback;

    public HighLight(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mAnchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback layoutCallback) {
        mLayoutCallback = layoutCallback;
        if (mAnchor != null) {
            mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mLayoutCallback != null) {
                        mLayoutCallback.onLayouted();
                    }
                }
            });
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.decorLayoutId = decorLayoutId;
        info.posCallback = onPosCallback;
        info.lightShape = lightShape;
        mViewRects.add(info);
        return this;
    }

    public HighLight show() {
        if (mHighLightView != null || mAnchor == null) {
            return this;
        }
        ViewGroup parent = mAnchor instanceof FrameLayout ? (ViewGroup) mAnchor
                : mAnchor.getRootView() instanceof ViewGroup ? (ViewGroup) mAnchor.getRootView() : null;
        if (parent == null) {
            return this;
        }
        mHighLightView = new HighLightView(mContext);
        mHighLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
                if (mAutoRemove && !mNext) {
                    remove();
                }
            }
        });
        parent.addView(mHighLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPosition = mNext ? 0 : -1;
        mHighLightView.refresh();
        return this;
    }

    /** Shows the next highlight; after the last one the guide is removed. */
    public HighLight next() {
        if (mHighLightView == null) {
            return this;
        }
        if (mPosition + 1 < mViewRects.size()) {
            mPosition++;
            mHighLightView.refresh();
        } else {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        if (mHighLightView != null && mHighLightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHighLightView.getParent()).removeView(mHighLightView);
        }
        mHighLightView = null;
        return this;
    }

    private boolean isLightShown(int index) {
        return !mNext || index == mPosition;
    }

    private class HighLightView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void refresh() {
            if (getWidth() == 0) {
                // Not laid out yet: positions are read once the overlay has its size.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHighLightView == HighLightView.this && getWidth() > 0) {
                            refresh();
                        }
                    }
                });
                return;
            }
            removeAllViews();
            int[] own = new int[2];
            getLocationInWindow(own);
            for (int i = 0; i < mViewRects.size(); i++) {
                ViewPosInfo info = mViewRects.get(i);
                View view = info.view != null ? info.view : mAnchor.findViewById(info.viewId);
                if (view == null) {
                    continue;
                }
                int[] loc = new int[2];
                view.getLocationInWindow(loc);
                info.rectF.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + view.getWidth(), loc[1] - own[1] + view.getHeight());
                if (!isLightShown(i)) {
                    continue;
                }
                View tip = LayoutInflater.from(getContext()).inflate(info.decorLayoutId, this, false);
                MarginInfo marginInfo = new MarginInfo();
                int width = getWidth();
                int height = getHeight();
                if (info.posCallback != null) {
                    info.posCallback.getPos(width - info.rectF.right, height - info.rectF.bottom, info.rectF, marginInfo);
                }
                LayoutParams lp = new LayoutParams(tip.getLayoutParams() != null ? tip.getLayoutParams()
                        : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                lp.gravity = (marginInfo.bottomMargin != -1 ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP)
                        | (marginInfo.rightMargin != -1 ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
                lp.leftMargin = (int) Math.max(0, marginInfo.leftMargin);
                lp.topMargin = (int) Math.max(0, marginInfo.topMargin);
                lp.rightMargin = (int) Math.max(0, marginInfo.rightMargin);
                lp.bottomMargin = (int) Math.max(0, marginInfo.bottomMargin);
                info.tipView = tip;
                addView(tip, lp);
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.drawColor(mMaskColor);
            for (int i = 0; i < mViewRects.size(); i++) {
                ViewPosInfo info = mViewRects.get(i);
                if (isLightShown(i) && info.lightShape != null && !info.rectF.isEmpty()) {
                    info.lightShape.shape(canvas, mPaint, info.rectF);
                }
            }
            super.dispatchDraw(canvas);
        }
    }
}
