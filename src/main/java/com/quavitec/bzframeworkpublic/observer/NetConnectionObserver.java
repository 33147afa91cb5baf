package com.quavitec.bzframeworkpublic.observer;

/**
 * Description : 网络连接观察者接口
 */
public interface NetConnectionObserver {
    /**
     * Update net status.
     */
    void updateNetStatus(int netStatus);
}
