package com.quavitec.bzframeworkpublic.event;

/**
 * BZActivity subscribes all four methods, each with a different thread mode, so one posted message
 * reaches every method once.
 */
public interface BZEventAction {
    /**
     * 后台线程执行
     *
     * @param eventMessage
     */
    void onReceivedEventMessageWithBackground(BZEventMessage eventMessage);

    /**
     * 消息处理在哪个线程，就在哪个线程中执行
     *
     * @param eventMessage
     */
    void onReceivedEventMessageWithPosting(BZEventMessage eventMessage);

    /**
     * 主线程执行
     *
     * @param eventMessage
     */
    void onReceivedEventMessageWithMain(BZEventMessage eventMessage);

    /**
     * 异步线程执行
     *
     * @param eventMessage
     */
    void onReceivedEventMessageWithAsync(BZEventMessage eventMessage);
}
