/*
 * Routes MessageInfo payloads through one Handler bound to the main looper, so that a payload's
 * listener is called back on the main thread. The static sendMessage and sendMessageDelayed wrap
 * the payload in a pooled Message carrying the caller's what code. handleMessage unpacks that
 * Message and passes the payload, its flag and the what code to the payload's listener.
 * removeMessages cancels pending messages that match both the what code and the same MessageInfo
 * object. postDelay and removeCallback schedule and cancel plain Runnables on the same queue.
 */
package com.quavitec.bzframeworkfoundation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.view.View;

/**
 * @Description : 消息Handler
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MessageHandler extends Handler {
    // Created when the class loads, using the main Looper, so every static call queues work on the
    // main thread whichever thread makes it.
    private static final MessageHandler instance = new MessageHandler(Looper.getMainLooper());

    private MessageHandler(Looper looper) {
        super(looper);
    }

    public static MessageHandler getInstance() {
        return instance;
    }

    /**
     * 发送消息
     *
     * @param messageInfo
     * @param what
     */
    public static void sendMessage(MessageInfo messageInfo, int what) {
        // obtainMessage takes a Message from the global pool with its target already set to
        // instance, so sendMessage delivers it back to handleMessage here.
        Message message = instance.obtainMessage();
        message.what = what;
        message.obj = messageInfo;
        instance.sendMessage(message);
    }

    /**
     * 发送消息延期
     * @param messageInfo
     * @param what
     * @param delayMillis
     */
    public static void sendMessageDelayed(MessageInfo messageInfo, int what, long delayMillis) {
        Message message = instance.obtainMessage();
        message.what = what;
        message.obj = messageInfo;
        instance.sendMessageDelayed(message, delayMillis);
    }

    // The object is matched by identity, so a different MessageInfo built with equal fields is not
    // removed; passing null removes every pending message with that what code.
    public static void removeMessages(MessageInfo messageInfo, int what) {
        instance.removeMessages(what, messageInfo);
    }

    // A null Runnable is ignored instead of being posted; time is in milliseconds.
    public static void postDelay(Runnable r, int time) {
        if (r != null) {
            instance.postDelayed(r, time);
        }
    }

    public static void removeCallback(Runnable r) {
        if (r != null) {
            instance.removeCallbacks(r);
        }
    }

    @Override
    @CallSuper
    public void handleMessage(Message msg) {
        // Messages whose obj is not a MessageInfo, such as bare what codes, reach no listener and
        // are dropped.
        if (msg.obj instanceof MessageInfo) {
            notifyListener(msg, (MessageInfo) msg.obj);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 提取信息
    ///////////////////////////////////////////////////////////////////////////
    private void notifyListener(Message msg, MessageInfo messageInfo) {
        // A payload built without a listener is consumed with no effect.
        MessageInfo.OnMessageListener listener = extractListener(messageInfo);
        if (listener != null) {
            listener.onMessageFinish(messageInfo, extractFlag(messageInfo), msg.what);
        }
    }

    private int extractFlag(MessageInfo messageInfo) {
        return messageInfo.getFlag();
    }

    private MessageInfo.OnMessageListener extractListener(MessageInfo messageInfo) {
        return messageInfo.getListener();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息信息封装
    ///////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("WeakerAccess")
    public static class MessageInfo {
        private final View view;
        private final Object text;
        private final Object tag;
        private final int flag;
        /**
         * Holds the varargs array, which is an empty array rather than null when the shorter
         * factories are used.
         */
        private final Object[] extra;
        private final OnMessageListener listener;

        /**
         * Private, so payloads come only from the getMessageInfo factories.
         */
        private MessageInfo(View view, Object text, Object tag, OnMessageListener listener, int flag, Object... extra) {
            this.view = view;
            this.text = text;
            this.tag = tag;
            this.listener = listener;
            this.flag = flag;
            this.extra = extra;
        }

        public View getView() {
            return view;
        }

        public Object getText() {
            return text;
        }

        public Object getTag() {
            return tag;
        }

        public int getFlag() {
            return flag;
        }

        public Object[] getExtra() {
            return extra;
        }

        public OnMessageListener getListener() {
            return listener;
        }

        /**
         * The shorter overloads fill in a null listener and flag 0, so a payload from this form
         * triggers no callback when handled.
         */
        public static MessageInfo getMessageInfo(View view, Object text, Object tag) {
            return getMessageInfo(view, text, tag, null);
        }

        @SuppressWarnings("Unused")
        public static MessageInfo getMessageInfo(View view, Object text, Object tag, OnMessageListener listener) {
            return getMessageInfo(view, text, tag, listener, 0);
        }

        public static MessageInfo getMessageInfo(View view, Object text, Object tag, OnMessageListener listener, int flag, Object... extra) {
            return new MessageInfo(view, text, tag, listener, flag, extra);
        }

        /**
         * Invoked on the main thread; what is the code given when the message was sent.
         */
        public interface OnMessageListener {
            void onMessageFinish(MessageInfo messageInfo, int flag, int what);
        }
    }
}
