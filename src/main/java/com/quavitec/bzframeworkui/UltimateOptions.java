/*
 * Holds two process-wide class settings in public static fields. Each stays null until its setter
 * or a direct assignment sets it, and nothing shown reads them.
 */
package com.quavitec.bzframeworkui;

/**
 * 此类用于存储一些全局的配置项目
 */
public class UltimateOptions {
    public static Class singleFragClass;
    public static Class entryActClass;

    public static void setOnStartSingleClass(Class onStartSingleClass) {
        singleFragClass = onStartSingleClass;
    }

    public static void setOnStartEntryActClass(Class onStartEntryActClass) {
        entryActClass = onStartEntryActClass;
    }
}
