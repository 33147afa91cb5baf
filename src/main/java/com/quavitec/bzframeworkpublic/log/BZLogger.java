/*
 * Debug-only logging facade. Each static method first checks BZApplication.isDebug() and only then
 * forwards the message and its format arguments to one shared DefaultLogPrinter. When debug is
 * off, nothing reaches the printer.
 */
package com.quavitec.bzframeworkpublic.log;

import com.quavitec.bzframeworkpublic.BZApplication;

/**
 * Description : 日志工具类
 */
public final class BZLogger {

    private BZLogger() {
    }

    /**
     * One printer instance, created when the class is first used and shared by every caller.
     */
    private static final LogPrinter printer = new DefaultLogPrinter();

    public static void d(String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.debug(message, args);
        }
    }

    public static void e(String message, Object... args) {
        if (BZApplication.isDebug()) {
            // Passes a null throwable, so this overload uses the same printer error path as the
            // Throwable variant below.
            printer.error(null, message, args);
        }
    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.error(throwable, message, args);
        }
    }

    public static void i(String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.info(message, args);
        }
    }

    public static void v(String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.verbose(message, args);
        }
    }

    public static void w(String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.warn(message, args);
        }
    }

    public static void wtf(String message, Object... args) {
        if (BZApplication.isDebug()) {
            printer.wtf(message, args);
        }
    }

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    public static void json(String json) {
        // The json and xml helpers take the whole document as a single string and leave the
        // formatting to the printer.
        if (BZApplication.isDebug()) {
            printer.json(json);
        }
    }

    /**
     * Formats the xml content and print it
     *
     * @param xml the xml content
     */
    public static void xml(String xml) {
        if (BZApplication.isDebug()) {
            printer.xml(xml);
        }
    }
}
