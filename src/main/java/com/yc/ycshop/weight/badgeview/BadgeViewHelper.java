/*
 * Holds a badge's state and geometry for a view that implements BadgeTarget, which forwards its
 * drawing and touch events here. drawBadge places badgeRectF at the target's right edge according
 * to gravity, then paints a round or pill text badge, or a bitmap. A press near a visible
 * draggable badge sets dragging, which hides the in-place badge, and passes the gesture to a
 * lazily created BadgeDragView anchored at the badge centre. The drag view ends the gesture
 * through endDragWithDismiss or endDragWithoutDismiss.
 */
package com.yc.ycshop.weight.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a text (or bitmap) badge on a BadgeTarget and lets the user drag it away: a touch on the
 * badge hands the gesture to a BadgeDragView overlay, which calls back endDragWithDismiss or
 * endDragWithoutDismiss.
 */
public class BadgeViewHelper {

    public enum BadgeGravity {
        RightTop,
        RightCenter,
        RightBottom
    }

    private final BadgeTarget target;
    private final Context context;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Badge bounds in target coordinates from the latest draw. Only placeBadge sets them, so touch
     * hit-testing uses the last drawn position, and the rect stays empty until the first draw.
     */
    private final RectF badgeRectF = new RectF();
    private BadgeGravity badgeGravity;
    private int badgeBgColor = Color.RED;
    private int badgeTextColor = Color.WHITE;
    private int badgeTextSize;
    private int badgePadding;
    private int badgeHorizontalMargin;
    private int badgeVerticalMargin;
    private String badgeText;
    private Bitmap bitmap;
    private boolean showBadge;
    private boolean showDrawable;
    private boolean draggable;
    private boolean restoreOnReturn = true;
    /**
     * True from a press that starts a drag until an endDrag method or hideBadge runs. While it is
     * true, the badge is not drawn in place and later events of the gesture go to dragView.
     */
    private boolean dragging;
    /**
     * Touch slop around the badge in pixels, so a press slightly outside the badge still starts a
     * drag.
     */
    private int dragExtra;
    private BadgeDragView dragView;
    private DragDismissDelegate dragDismissDelegate;

    public BadgeViewHelper(BadgeTarget target, Context context, AttributeSet attrs, BadgeGravity badgeGravity) {
        this.target = target;
        this.context = context;
        this.badgeGravity = badgeGravity;
        // Defaults are 10sp text, with 4dp each for padding, both margins and touch slop. They are
        // converted once with this context.
        badgeTextSize = BadgeUtils2.sp2px(context, 10);
        badgePadding = BadgeUtils2.dp2px(context, 4);
        badgeHorizontalMargin = BadgeUtils2.dp2px(context, 4);
        badgeVerticalMargin = BadgeUtils2.dp2px(context, 4);
        dragExtra = BadgeUtils2.dp2px(context, 4);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setTextSize(badgeTextSize);
    }

    public void setBadgeHorizontalMarginDp(int badgeHorizontalMarginDp) {
        // Negative values are ignored and leave the current margin unchanged.
        if (badgeHorizontalMarginDp >= 0) {
            badgeHorizontalMargin = BadgeUtils2.dp2px(context, badgeHorizontalMarginDp);
            // Uses postInvalidate, so this may be called off the UI thread. The next draw places
            // the badge again.
            target.postInvalidate();
        }
    }

    /** Distance in pixels between the badge and the target's right edge. */
    public void setBadgeMargin(int badgeMarginPx) {
        if (badgeMarginPx >= 0) {
            badgeHorizontalMargin = badgeMarginPx;
            target.postInvalidate();
        }
    }

    public void setDragDismissDelegate(DragDismissDelegate delegate) {
        dragDismissDelegate = delegate;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the badge rect grown by dragExtra on each side. For example, a
                // 20 px badge with 4 px slop accepts presses across 28 px.
                RectF touchRect = new RectF(badgeRectF.left - dragExtra, badgeRectF.top - dragExtra,
                        badgeRectF.right + dragExtra, badgeRectF.bottom + dragExtra);
                // isEmpty excludes the case where no draw has placed the badge yet.
                if (draggable && showBadge && !badgeRectF.isEmpty() && touchRect.contains(event.getX(), event.getY())) {
                    dragging = true;
                    if (target.getParent() != null) {
                        // Stops scrolling parents from intercepting the gesture once the drag
                        // starts.
                        target.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    Rect globalRect = new Rect();
                    target.getGlobalVisibleRect(globalRect);
                    if (dragView == null) {
                        dragView = new BadgeDragView(context, this);
                    }
                    // Adds the badge centre's offset within the target to the target's
                    // visible-rect origin from getGlobalVisibleRect, giving the anchor in
                    // root-view coordinates.
                    dragView.setAnchor(globalRect.left + badgeRectF.left + badgeRectF.width() / 2.0F,
                            globalRect.top + badgeRectF.top + badgeRectF.height() / 2.0F);
                    // The down event is forwarded too, so the drag view sees the gesture from its
                    // start.
                    dragView.onTouchEvent(event);
                    // Triggers a redraw in which drawBadge, now seeing dragging, leaves the
                    // in-place badge out.
                    target.postInvalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Events of a gesture that did not start a drag fall through to the target's own
                // handling.
                if (dragging) {
                    dragView.onTouchEvent(event);
                    return true;
                }
                break;
            default:
                break;
        }
        // Falls back to the target's normal touch handling, such as clicks.
        return target.superOnTouchEvent(event);
    }

    public void endDragWithDismiss() {
        // hideBadge also clears dragging.
        hideBadge();
        if (dragDismissDelegate != null) {
            dragDismissDelegate.onDragDismiss(target);
        }
    }

    public void endDragWithoutDismiss() {
        // showBadge stays true, so clearing dragging lets drawBadge paint the badge in place
        // again.
        dragging = false;
        target.postInvalidate();
    }

    public void drawBadge(Canvas canvas) {
        if (!showBadge || dragging) {
            return;
        }
        if (showDrawable && bitmap != null) {
            // A bitmap badge is drawn at its own pixel size, with no padding or scaling.
            placeBadge(bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, badgeRectF.left, badgeRectF.top, badgePaint);
        } else {
            String text = badgeText == null ? "" : badgeText;
            Rect textBounds = new Rect();
            badgePaint.getTextBounds(text, 0, text.length(), textBounds);
            // Height is the measured text bounds plus padding above and below. Width is computed
            // the same way unless the text has at most one character.
            float height = textBounds.height() + badgePadding * 2;
            // One character or none gives a circle, longer text a pill.
            float width = text.length() <= 1 ? height : textBounds.width() + badgePadding * 2;
            placeBadge(width, height);
            badgePaint.setColor(badgeBgColor);
            // A corner radius of half the height fully rounds the ends, giving a circle when width
            // equals height.
            canvas.drawRoundRect(badgeRectF, height / 2.0F, height / 2.0F, badgePaint);
            // Empty or null text leaves a plain dot that is twice the padding across.
            if (!text.isEmpty()) {
                badgePaint.setColor(badgeTextColor);
                // The baseline sits badgePadding above the bottom edge. The paint's CENTER
                // alignment centres the text horizontally on the badge.
                canvas.drawText(text, badgeRectF.centerX(), badgeRectF.bottom - getBadgeTextOffset(), badgePaint);
            }
        }
    }

    private void placeBadge(float width, float height) {
        // The right edge is fixed by the horizontal margin, and the badge grows leftward. For
        // example, target width 100, margin 10 and badge width 24 give left 66 and right 90.
        float right = target.getWidth() - badgeHorizontalMargin;
        float top;
        if (badgeGravity == BadgeGravity.RightCenter) {
            // RightCenter centres the badge vertically and ignores the vertical margin.
            top = (target.getHeight() - height) / 2.0F;
        } else if (badgeGravity == BadgeGravity.RightBottom) {
            top = target.getHeight() - height - badgeVerticalMargin;
        } else {
            // RightTop and a null gravity both fall through to the top margin.
            top = badgeVerticalMargin;
        }
        badgeRectF.set(right - width, top, right, top + height);
    }

    public void showTextBadge(String badgeText) {
        showDrawable = false;
        // Switches from a bitmap badge back to text. Null text is drawn as an empty dot.
        this.badgeText = badgeText;
        showBadge = true;
        target.postInvalidate();
    }

    public void hideBadge() {
        showBadge = false;
        dragging = false;
        target.postInvalidate();
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isShowDrawable() {
        return showDrawable;
    }

    public boolean isRestoreOnReturn() {
        return restoreOnReturn;
    }

    public int getBadgeBgColor() {
        return badgeBgColor;
    }

    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    public int getBadgeTextSize() {
        return badgeTextSize;
    }

    /** Distance from the badge's bottom edge to the text baseline. */
    public float getBadgeTextOffset() {
        // Equals the padding, which is how drawBadge places the text baseline.
        return badgePadding;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getBadgeRectF() {
        return badgeRectF;
    }

    public View getTargetView() {
        // Throws ClassCastException if the BadgeTarget is not a View.
        return (View) target;
    }
}
