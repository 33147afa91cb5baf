/*
 * Immutable pair of the label shown to the user and the value sent for sorting. Both are set once,
 * in the constructor.
 */
package com.yc.ycshop.mvp.bean;

/**
 * 排序方式: name(显示名称), value(提交给接口的排序值)
 */
public class SortType {
    private String name;
    private String value;

    public SortType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
