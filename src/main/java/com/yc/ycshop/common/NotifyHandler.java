/*
 * Shows a count on a badge. Zero or a negative count clears it through setBadgeNumber(0), and
 * counts above 99 are capped, so 150 displays 99+ and 42 displays 42.
 */
package com.yc.ycshop.common;

import com.quavitec.bzframeworkfoundation.BZValue;

import q.rorbin.badgeview.Badge;

/**
 * 角标通知处理类
 */

public class NotifyHandler {

    public static void processBadgeNotifyNumber(Badge badge, Object notify_number) {
        int count = BZValue.intValue(notify_number);
        if (count <= 0) {
            badge.setBadgeNumber(0);
        } else {
            badge.setBadgeText(count > 99 ? "99+" : BZValue.stringValue(count));
        }
    }


}
