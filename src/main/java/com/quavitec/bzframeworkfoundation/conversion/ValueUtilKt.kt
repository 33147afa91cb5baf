/*
 * Converts any value, including null, to a string, number, boolean or list without throwing. Each
 * number conversion returns the value as is when it already has the target type. Otherwise it
 * parses stringValue(), which turns blank input into an empty string, and falls back to zero when
 * parsing fails.
 */
package com.quavitec.bzframeworkfoundation.conversion

import android.text.TextUtils
import com.quavitec.bzframeworkpublic.BZUtils

/**
 * null, "null" and strings made only of whitespace or control characters count as blank
 */
fun Any?.isBlank(): Boolean {
    var blank = this == null || this == "null"
    if (!blank) {
        val s = "" + this
        // Trimming every char up to ' ' strips spaces and control characters, so "\t\n" counts as
        // blank.
        blank = TextUtils.isEmpty(s.trim { it <= ' ' })
    }
    return blank
}

/**
 * any (Int,Long,Float,Double,Boolean,String) to int
 */
fun Any?.toInt(): Int{
    // A nullable type check also matches null itself, so null returns 0 here.
    if (this is Int?) {
        return this?.toInt() ?: 0
    } else {
        val value = this.stringValue()
        if (!BZUtils.isEmpty(value)) {
            try {
                // Parsing is strict: 3.7 becomes "3.7", and " 5" keeps its space, so both fail and
                // give 0, as does "3000000000", which overflows Int.
                return Integer.valueOf(value)
            } catch (ignored: Exception) {
            }

        }
    }
    return 0
}

/**
 * any (number,string) to long
 */
fun Any?.toLong(): Long{
    if (this is Long?) {
        return this?.toLong() ?: 0L
    } else {
        val value = this.stringValue()
        if (!BZUtils.isEmpty(value)) {
            try {
                return java.lang.Long.valueOf(value)
            } catch (ignored: Exception) {
            }

        }
    }
    return 0
}

fun Any?.toFloat(): Float{
    if (this is Float?) {
        return this?.toFloat() ?: 0f
    } else {
        val value = this.stringValue()
        if (!BZUtils.isEmpty(value)) {
            try {
                return java.lang.Float.valueOf(value)!!
            } catch (ignored: Exception) {
            }

        }
    }
    return 0f
}

fun Any?.toDouble(): Double {
    if (this is Double?) {
        return this?.toDouble() ?: 0.0
    } else {
        val value = this.stringValue()
        if (!BZUtils.isEmpty(value)) {
                try {
                    return java.lang.Double.valueOf(value)!!
                } catch (ignored: Exception) {
                }
            }
    }
    return 0.0
}

fun Any?.toBoolean(): Boolean {
    return if(this is Boolean) {
        this
    } else {
        // Only text equal to "true", ignoring case, gives true; null, "1" and "yes" all give
        // false.
        java.lang.Boolean.valueOf(this.stringValue())
    }
}

fun Any?.stringValue(): String {
    if (isBlank())
        return ""
    return this.toString()
}

fun Any?.toList(): List<*> {
    return if (this is List<*>?) {
        // null and non-list values both give a new empty list, while a list is returned as the
        // same object.
        this ?: ArrayList<Any>()}
    else {
        ArrayList<Any>()
    }
}
