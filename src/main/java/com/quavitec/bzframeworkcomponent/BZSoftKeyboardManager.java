/*
 * Keeps input views visible above the soft keyboard by scrolling a container view. fitSoft
 * registers a global layout listener on anchorView and stores it in the bz_soft_keyboard tag,
 * which fitSoftDestory reads back to unregister it, so both calls must get the same view. On each
 * layout pass, every anchor whose view InputHelper reports as active is checked against the
 * visible window frame. The container scrolls up by the overlap, or back to 0 when no anchor view
 * is active.
 */
package com.quavitec.bzframeworkcomponent;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quavitec.bzframeworkfoundation.InputHelper;

public final class BZSoftKeyboardManager {
    public static void fitSoft(View anchorView, BZSoftKeyboardAnchor... anchors) {
        SoftKeyboardLayoutListener layoutListener = new SoftKeyboardLayoutListener(anchorView, anchors);
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        anchorView.setTag(R.id.bz_soft_keyboard, layoutListener);
    }

    public static void fitSoftDestory(ViewGroup anchorView) {
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)anchorView.getTag(R.id.bz_soft_keyboard));
    }

    private static class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final BZSoftKeyboardAnchor[] anchors;
        private final View anchorView;

        public SoftKeyboardLayoutListener(View anchorView, BZSoftKeyboardAnchor[] anchors) {
            this.anchorView = anchorView;
            this.anchors = anchors;
        }

        @SuppressWarnings("all")
        @Override
        public void onGlobalLayout() {
            int state = 0;
            for (BZSoftKeyboardAnchor anchor : anchors) {
                View view = anchor.view;
                if (!InputHelper.isActive(view)) {
                    continue;
                }

                // Records that at least one anchor was active, so the reset at the end is skipped.
                state|=0x01;
                Rect visibleRect = new Rect();
                anchorView.getWindowVisibleDisplayFrame(visibleRect);

                int[] transformOffsets = new int[2];
                view.getLocationInWindow(transformOffsets);
                if (transformOffsets[1] + view.getMeasuredHeight() > visibleRect.bottom) {
                    // Example: a view at window y 900 with height 60 and a visible bottom of 800
                    // gives an offset of 160. A linkedView 20 pixels lower, 48 high, with a bottom
                    // margin of 12, raises it to 240.
                    int offset = transformOffsets[1] + view.getMeasuredHeight() - visibleRect.bottom;
                    View linkedView = anchor.linkedView;
                    if (null != linkedView) {
                        if (linkedView.getTop()>view.getBottom()) {
                            offset+=linkedView.getTop()-view.getBottom();
                        }

                        offset+=linkedView.getMeasuredHeight();
                        ViewGroup.MarginLayoutParams params = linkedView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams)linkedView.getLayoutParams() : null;
                        offset+=(null==params ? 0 : params.bottomMargin);
                    }

                    // With several active anchors each scroll replaces the previous one, so the
                    // last active anchor in the array decides the position.
                    anchorView.scrollTo(0, offset);
                } else {
                    anchorView.scrollTo(0, 0);
                }
            }

            if (0 == state) {
                anchorView.scrollTo(0, 0);
            }
        }
    }

    public static class BZSoftKeyboardAnchor {
        private View view;
        private View linkedView;

        public BZSoftKeyboardAnchor(View view) {
            this.view = view;
        }

        public BZSoftKeyboardAnchor(View view, View linkedView) {
            this.view = view;
            this.linkedView = linkedView;
        }
    }
}
