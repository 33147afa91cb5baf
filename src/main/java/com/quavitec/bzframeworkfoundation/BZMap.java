package com.quavitec.bzframeworkfoundation;

import java.util.LinkedHashMap;

/**
 * 有序Map，按放入顺序保存参数
 */
public class BZMap<K, V> extends LinkedHashMap<K, V> {
}
