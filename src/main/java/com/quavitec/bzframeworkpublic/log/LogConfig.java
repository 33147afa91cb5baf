/*
 * Lazily created singleton holding logging settings, created under the class lock so concurrent
 * first calls get one instance. Defaults are VERBOSE level, disabled, count 0 and FULL mode, and
 * they are exposed through getters only.
 */
package com.quavitec.bzframeworkpublic.log;

import android.util.Log;

class LogConfig {

    private static LogConfig instance;
    private int level = Log.VERBOSE;
    private boolean enabled = false;
    private int count = 0;
    private LogLevel mode = LogLevel.FULL;
    private LogConfig() {
    }

    static LogConfig getInstance() {
        synchronized (LogConfig.class) {
            if (instance == null)
                instance = new LogConfig();
            return instance;
        }
    }

    int getLevel() {
        return level;
    }

    boolean isEnabled() {
        return enabled;
    }

    LogLevel getMode() {
        return mode;
    }

    int getCount() {
        return count;
    }
}
