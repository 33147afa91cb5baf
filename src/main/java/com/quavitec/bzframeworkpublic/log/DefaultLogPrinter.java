/*
 * Sends every log level to android.util.Log under one fixed tag, each message first passing
 * through the private format helper. json and xml print their text at debug level, and JSON
 * objects and arrays are re-indented before printing.
 */
package com.quavitec.bzframeworkpublic.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogPrinter writing to android.util.Log under one tag. Arguments are applied with String.format
 * when there are any.
 */
class DefaultLogPrinter implements LogPrinter {

    /**
     * All output shares this tag, so filtering logcat by it shows this printer's lines.
     */
    private static final String TAG = "BZLogger";

    private static final int JSON_INDENT = 2;

    /**
     * Gives "null" for a null message, the message unchanged when there are no arguments, and the
     * message unformatted if String.format throws (for example %d given a string), so a bad
     * pattern never makes a log call throw.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) return "null";
        if (args == null || args.length == 0) return msg;
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    @Override
    public void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    @Override
    public void error(Throwable t, String msg, Object... args) {
        // The throwable goes to Log.e as the third argument, so its stack trace is printed after
        // the message.
        Log.e(TAG, format(msg, args), t);
    }

    @Override
    public void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    @Override
    public void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    @Override
    public void verbose(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    @Override
    public void wtf(String msg, Object... args) {
        Log.wtf(TAG, format(msg, args));
    }

    @Override
    public void json(String json) {
        if (json == null) {
            debug("Empty/Null json content");
            return;
        }
        // Trimmed so leading whitespace can't hide the opening brace or bracket; text starting
        // with neither is printed as it is.
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                // debug gets no arguments here, so format returns the text untouched and a %
                // inside the JSON is never read as a pattern.
                debug(new JSONObject(text).toString(JSON_INDENT));
                return;
            }
            if (text.startsWith("[")) {
                debug(new JSONArray(text).toString(JSON_INDENT));
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON logs the parse exception at error level in place of the text.
            error(e, "Invalid Json");
            return;
        }
        debug(text);
    }

    @Override
    public void xml(String xml) {
        debug(xml == null ? "Empty/Null xml content" : xml);
    }
}
