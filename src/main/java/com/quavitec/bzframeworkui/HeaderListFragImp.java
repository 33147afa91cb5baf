package com.quavitec.bzframeworkui;

import java.util.List;
import java.util.Map;

/**
 * 本接口继承于我们普通的ListViewFragment，并添加了新的功能特性，即插入的数据有可能会包含一些Header Title信息
 */
public interface HeaderListFragImp<Data> extends ListFragImp<Data> {
    /**
     * @param clear   true 清空所有原始数据，并重新载入数据；false 添加到列表的后方
     */
    void insertAllData(List<Data> datas, Map<Integer, Data> headers, boolean clear);
}
