/*
 * Reads and writes fields and calls methods by name through reflection, turning off access checks
 * with setAccessible so private members can be reached. Each method looks the member up on the
 * given class only, not its superclasses, and catches every exception, printing its stack trace.
 * On failure the setters and invoke do nothing and the getters return 0 or null, so a failure
 * looks the same as a stored zero or null.
 */
package com.quavitec.bzframeworkfoundation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>通过反射的方法修改,获取值</p>
 * <p>可以改修final的值</p>
 *
 */
public final class BZHacker {

    public static void setInt(Object object, Class clazz, String fieldName, int value) {
        try {
            // getDeclaredField finds only fields declared on clazz itself, so pass the class that
            // declares the field; for a static field the object argument is ignored.
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            keybyEditField.setInt(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFloat(Object object, Class clazz, String fieldName, float value) {
        try {
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            keybyEditField.setFloat(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Object object, Class clazz, String fieldName) {
        int result = 0;
        try {
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            // On any failure result keeps its initial 0.
            result = keybyEditField.getInt(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getFloat(Object object, Class clazz, String fieldName) {
        float result = 0;
        try {
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            result = keybyEditField.getFloat(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setObject(Object object, Class clazz, String fieldName, Object value) {
        try {
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            keybyEditField.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Object object, Class clazz, String fieldName) {
        Object result = null;
        try {
            Field keybyEditField = clazz.getDeclaredField(fieldName);
            keybyEditField.setAccessible(true);
            // Primitive field values come back boxed; null on failure.
            result = keybyEditField.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void invoke(Object object, Class<?> clazz, String methodName, Class[] objects, Object[] params) {
        try {
            // objects holds the exact parameter types of the declared signature; the call's return
            // value is discarded, and exceptions thrown by the target arrive wrapped in
            // InvocationTargetException and are caught below.
            Method method = clazz.getDeclaredMethod(methodName, objects);
            method.setAccessible(true);
            method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
