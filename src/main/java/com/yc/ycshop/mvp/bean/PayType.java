/*
 * Read-only payment option. It has no constructor or setters, so its three strings stay null
 * unless they are filled reflectively.
 */
package com.yc.ycshop.mvp.bean;

/**
 * 支付方式: key(支付类型标识), name(名称), pic(图标地址)
 */
public class PayType {
    private String key;
    private String name;
    private String pic;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
