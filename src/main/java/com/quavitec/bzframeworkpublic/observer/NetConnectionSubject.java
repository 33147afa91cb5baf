package com.quavitec.bzframeworkpublic.observer;

/**
 * Description : 网络连接主题接口
 */
public interface NetConnectionSubject {
    /**
     * Add net observer.
     *
     * @param netObserver the netObserver
     */
    void addNetObserver(NetConnectionObserver netObserver);

    /**
     * Remove net observer.
     *
     * @param netObserver the netObserver
     */
    void removeNetObserver(NetConnectionObserver netObserver);

    /**
     * Notify net observer.
     */
    void notifyNetObserver(int netStatus);
}
