/*
 * Read-only payment result flag. It has no setter or constructor, so it stays false unless it is
 * filled reflectively.
 */
package com.yc.ycshop.mvp.bean;

/**
 * 支付状态
 */
public class PayStatus {
    private boolean pay_status;

    public boolean isPay_status() {
        return pay_status;
    }
}
