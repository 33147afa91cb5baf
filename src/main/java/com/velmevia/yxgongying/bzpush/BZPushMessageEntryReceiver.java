/*
 * Inherits all receiving behavior from BZPushMessageReceiver without adding members.
 */
package com.velmevia.yxgongying.bzpush;

import com.quavitec.bzframeworkpush.jpush.BZPushMessageReceiver;

public class BZPushMessageEntryReceiver extends BZPushMessageReceiver {
}
