/*
 * Converts loosely typed values to primitives, String, List and Map without throwing. Each numeric
 * converter returns a value of exactly its own type directly. Anything else is parsed from the
 * text produced by stringValue, and the converter falls back to 0 on empty or unparsable input.
 * The methods at the end are aliases that forward unchanged.
 */
package com.quavitec.bzframeworkfoundation;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 值对象类型转换类
 **/
public final class BZValue {

    /**
     * char类型转换
     *
     * @param value 要转换的值
     * @return char类型结果值
     */
    public static char charValue(Object value) {
        if (value instanceof Character) {
            return (char) value;
        }
        // Other values go through intValue and keep the numeric code, so "65" becomes the char
        // with code 65 and anything unparsable becomes code 0.
        return (char) intValue(value);
    }

    /**
     * short类型转换
     *
     * @param value 要转换的值
     * @return short类型结果值
     */
    public static short shortValue(Object value) {
        // Only an exact Short is returned directly. An Integer 5 goes through its text "5" and
        // parses, while "70000", out of short range, and "1.5" both throw inside valueOf and yield
        // 0.
        if (value instanceof Short)
            return (short) value;
        else {
            String val = stringValue(value);
            if (!BZUtils.isEmpty(val)) {
                try {
                    return Short.valueOf(val);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * int类型转换
     *
     * @param value 要转换的值
     * @return int类型结果值
     */
    public static int intValue(Object value) {
        // A Long or Double is not unboxed. Double 3.0 becomes "3.0", which Integer.valueOf
        // rejects, so the result is 0.
        if (value instanceof Integer)
            return (int) value;
        else {
            String val = stringValue(value);
            if (!BZUtils.isEmpty(val)) {
                try {
                    return Integer.valueOf(val);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * long类型转换
     *
     * @param value 要转换的值
     * @return long类型结果值
     */
    public static long longValue(Object value) {
        if (value instanceof Long)
            return (long) value;
        else {
            String val = stringValue(value);
            if (!BZUtils.isEmpty(val)) {
                try {
                    return Long.valueOf(val);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * float类型转换
     *
     * @param value 要转换的值
     * @return float类型结果值
     */
    public static float floatValue(Object value) {
        if (value instanceof Float)
            return (float) value;
        else {
            String val = stringValue(value);
            if (!BZUtils.isEmpty(val)) {
                try {
                    // Unlike Integer.valueOf, this accepts surrounding whitespace and exponent
                    // forms such as "1e3", which gives 1000.0.
                    return Float.valueOf(val);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * double类型转换
     *
     * @param value 要转换的值
     * @return double类型结果值
     */
    public static double doubleValue(Object value) {
        if (value instanceof Double)
            return (double) value;
        else {
            String val = stringValue(value);
            if (!BZUtils.isEmpty(val)) {
                try {
                    return Double.valueOf(val);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * boolean类型转换
     *
     * @param value 要转换的值
     * @return boolean类型结果值
     */
    public static boolean boolValue(Object value) {
        if (value instanceof Boolean)
            return (boolean) value;
        // Boolean.valueOf(String) yields true only for "true" in any letter case, so "1", "yes"
        // and an empty value all give false.
        return Boolean.valueOf(stringValue(value));
    }

    /**
     * String类型转换
     *
     * @param value 要转换的值
     * @return String类型结果值
     */
    public static String stringValue(Object value) {
        // Every converter funnels through here. Whatever BZUtils.isEmpty accepts becomes "", and
        // anything else uses the object's own toString.
        return BZUtils.isEmpty(value)
                ? ""
                : value.toString();
    }

    /**
     * List类型转换
     *
     * @param value 要转换的值
     * @return List类型结果值
     */
    public static List<?> listValue(Object value) {
        if (value instanceof List) {
            // The caller's list itself is returned, so changes made through the result affect it.
            // A non-List gets a fresh empty ArrayList that nothing else references.
            return (List<?>) value;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Map类型转换
     *
     * @param value 要转换的值
     * @return Map类型结果值
     */
    public static Map<?, ?> mapValue(Object value) {
        if (value instanceof Map) {
            // Same rule as listValue: a Map is returned itself, and anything else gets a new empty
            // HashMap.
            return (Map<?, ?>) value;
        } else {
            return new HashMap<>();
        }
    }
    /**
     * From here on each method only forwards to the converter it calls, so behaviour changes
     * belong in that converter.
     */
    public static int asInt(Object value) {
        return intValue(value);
    }

    public static int toInt(Object value) {
        return intValue(value);
    }

    public static int toIntFromNumber(Object value) {
        return intValue(value);
    }

    public static long asLong(Object value) {
        return longValue(value);
    }

    public static long toLong(Object value) {
        return longValue(value);
    }

    public static float toFloat(Object value) {
        return floatValue(value);
    }

    public static double asDouble(Object value) {
        return doubleValue(value);
    }

    public static double toDouble(Object value) {
        return doubleValue(value);
    }

    public static boolean toBool(Object value) {
        return boolValue(value);
    }

    public static boolean toBoolean(Object value) {
        return boolValue(value);
    }

    public static String asString(Object value) {
        return stringValue(value);
    }

    public static String toStr(Object value) {
        return stringValue(value);
    }

    public static String toString(Object value) {
        return stringValue(value);
    }

    public static String toStringValue(Object value) {
        return stringValue(value);
    }

    public static String toText(Object value) {
        return stringValue(value);
    }

    public static String convert(Object value) {
        return stringValue(value);
    }

    public static String nullToEmpty(Object value) {
        return stringValue(value);
    }

    public static List asList(Object value) {
        return listValue(value);
    }

    public static List toList(Object value) {
        return listValue(value);
    }
}
