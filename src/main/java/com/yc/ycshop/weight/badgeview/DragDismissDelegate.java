/*
 * Callback interface taking a BadgeTarget, registered on the helper through
 * BadgeLayout.setDragDismissDelegage.
 */
package com.yc.ycshop.weight.badgeview;

public interface DragDismissDelegate {
    void onDragDismiss(BadgeTarget target);
}
