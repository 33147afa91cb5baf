package com.yc.ycshop.common;

import badge.view.widget.BadgeView;

import com.quavitec.bzframeworkfoundation.ConvertUtils;

public class BadgeCountHelper {
    /**
     * A count of zero or less sets the number to 0. Counts above 99 show "99+": 150 shows "99+",
     * 42 shows "42".
     */
    public static void setBadgeCount(BadgeView badge, Object count) {
        int badgeNumber = ConvertUtils.toInt(count);
        if (badgeNumber <= 0) {
            badge.setBadgeNumber(0);
        } else {
            badge.setBadgeText(badgeNumber > 99? "99+" : ConvertUtils.toStr(badgeNumber));
        }
    }

}
