/*
 * Printer contract behind Logger: each message method takes a message with arguments, error also
 * takes a throwable, and json and xml take raw text.
 */
package com.quavitec.bzframeworkpublic.log;

interface LogPrinter {
    void info(String msg, Object... args);

    void error(Throwable t, String msg, Object... args);

    void warn(String msg, Object... args);

    void debug(String msg, Object... args);

    void verbose(String msg, Object... args);

    void wtf(String msg, Object... args);

    void json(String json);

    void xml(String xml);
}
