/*
 * Event payload holding a receiver class name, an int flag and an array of extra values, all kept
 * in final fields and set only through the static factories. Messages are posted over EventBus to
 * the four BZActivity handlers. Each receiver calls shouldProcessEvent, or one of its aliases
 * isFor, isTarget, isReceiver and matches, to keep only messages addressed to its own class. The
 * remaining getters are aliases that read the same three fields.
 */
package com.quavitec.bzframeworkpublic.event;

import java.util.Arrays;

/**
 * Description : 事件信息
 */
public class BZEventMessage {
    /**
     * 刷新
     */
    public static final int BZ_EVENT_MESSAGE_CODE_REFRESH = 74041;

    /**
     * 重新加载数据
     */
    public static final int BZ_EVENT_MESSAGE_CODE_RELOAD_DATA =
            BZ_EVENT_MESSAGE_CODE_REFRESH - 0x001;
    /**
     * 接受者名称
     */
    private final String receivedName;
    /**
     * 标记
     */
    private final int flag;
    /**
     * 额外数据
     */
    private final Object[] extra;

    /**
     * Private, so instances come only from getEventMessage, which both create and obtain forward
     * to.
     */
    private BZEventMessage(String receivedName, int flag, Object sender,
            Object... extra) {
        this.receivedName = receivedName;
        this.flag = flag;
        this.extra = extra;
    }

    public String getReceivedName() {
        return receivedName;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the stored array itself, not a copy, so a change made through one getter is seen by
     * every holder of this message.
     */
    public Object[] getExtra() {
        return extra;
    }

    /**
     * 获取一个事件信息实例
     *
     * @param receivedName 接受者名称
     * @param flag         标志
     * @param extra        额外数据
     * @return 返回事件信息实例
     */
    public static BZEventMessage getEventMessage(String receivedName, int flag,
            Object... extra) {
        return new BZEventMessage(receivedName, flag, null, extra);
    }

    public static BZEventMessage create(String receivedName, int flag, Object... extra) {
        return getEventMessage(receivedName, flag, extra);
    }

    public static BZEventMessage obtain(String receivedName, int flag, Object... extra) {
        return getEventMessage(receivedName, flag, extra);
    }

    public int getCode() {
        return flag;
    }

    /**
     * Boxes the int flag into an Integer, so the result is never null.
     */
    public Integer getWhat() {
        return flag;
    }

    public int getValue() {
        return flag;
    }

    public Object[] getArgs() {
        return extra;
    }

    public Object[] getParams() {
        return extra;
    }

    public Object[] getData() {
        return extra;
    }

    public String getTarget() {
        return receivedName;
    }

    public boolean isFor(Object obj) {
        return shouldProcessEvent(obj);
    }

    public boolean isTarget(Object obj) {
        return shouldProcessEvent(obj);
    }

    public boolean isReceiver(Object obj) {
        return shouldProcessEvent(obj);
    }

    public boolean matches(Object obj) {
        return shouldProcessEvent(obj);
    }

    /**
     * 判断事件是否应该被处理，事件处理条件：类名一致
     *
     * @param obj
     * @return 如果事件接受者就是 obj 类对象，返回 true
     */
    public boolean shouldProcessEvent(Object obj) {
        // Compares against the simple name of the runtime class. A message with receivedName
        // "HomeActivity" is processed by a HomeActivity instance but not by its superclass or a
        // subclass. Classes with the same simple name in different packages all match.
        // receivedName and obj must be non-null, because equals and getClass are called on them.
        return receivedName.equals(obj.getClass().getSimpleName());
    }

    @Override public String toString() {
        // Includes the name of the current thread, so the log written by each BZActivity handler
        // shows which thread that delivery ran on.
        return "BZEventMessage:" + Thread.currentThread().getName() + "\t"
                + "ReceivedName:" + receivedName + "\t"
                + "Flag:" + flag + "\t"
                + "ExtraData:" + Arrays.toString(extra);
    }
}
