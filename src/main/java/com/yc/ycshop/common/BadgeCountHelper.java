/*
 * Shows a count on a badge: zero or negative clears it by setting number 0, above 99 shows "99+",
 * otherwise the number itself.
 */
package com.yc.ycshop.common;

import q.rorbin.badgeview.Badge;

import com.quavitec.bzframeworkfoundation.BZValue;

public class BadgeCountHelper {
    public static void setBadgeCount(Badge badge, Object count) {
        int badgeNumber = BZValue.intValue(count);
        if (badgeNumber <= 0) {
            badge.setBadgeNumber(0);
        } else {
            badge.setBadgeText(badgeNumber > 99? "99+" : BZValue.stringValue(badgeNumber));
        }
    }

}
