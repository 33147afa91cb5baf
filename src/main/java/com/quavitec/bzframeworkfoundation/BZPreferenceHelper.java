/*
 * Reads and writes named SharedPreferences files, picking each entry's type from the first
 * character of its key: b for boolean, i for int, l for long, s for String. get reads a key array
 * into a map in the same order; the editPreference overloads write from parallel arrays or from a
 * map and apply the batch once. Keys with any other first letter are skipped on both read and
 * write. Every access opens the file through the application object in MODE_PRIVATE; several
 * public methods are aliases of get or editPreference.
 */
package com.quavitec.bzframeworkfoundation;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavitec.bzframeworkpublic.BZApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向 SharedPreferences 里保存数据
 *
 */
@SuppressWarnings({"UnusedParameters", "unused"})
public class BZPreferenceHelper {

    // Not instantiable; every member is static.
    private BZPreferenceHelper() {

    }

    // Preference file name constant for callers; nothing in this class uses it.
    public final static String APP_INFO = "app_info";
    
    /**
     * 获取 preference
     *
     * @param preferenceName preferenceName
     * @param key            SharedPreferences key 值 键前缀表示该项的类型，例如 bool 的前缀是 b，
     *                  Int 的前缀是 i，long 的前缀是 l, String 的前缀是 s
     *                  注意 key 不能是空的字符串，避免 key 里混了空格
     * @return Map
     */
    public static Map<String, Object> get(String preferenceName, String[] key) {
        SharedPreferences preference = getPreference(preferenceName);
        // LinkedHashMap keeps the order of the key array in the result.
        Map<String, Object> map = new LinkedHashMap<>();
        for (String s : key) {
            // An empty key throws StringIndexOutOfBoundsException; a key such as "iCount" is read
            // with getInt, while "xName" is left out of the map.
            switch (s.charAt(0)) {
                case 'b':
                    // Missing keys give the defaults false, 0, 0L or ""; SharedPreferences throws
                    // ClassCastException when a stored value has a different type.
                    map.put(s, preference.getBoolean(s, false));
                    break;
                case 'i':
                    map.put(s, preference.getInt(s, 0));
                    break;
                case 'l':
                    map.put(s, preference.getLong(s, 0));
                    break;
                case 's':
                    map.put(s, preference.getString(s, ""));
                    break;
            }
        }

        return map;
    }


    /**
     * 更新 preference
     *
     * @param preferenceName preferenceName
     * @param key            SharedPreferences key 值 键前缀表示该项的类型，例如 bool 的前缀是 b，
     *                  Int 的前缀是 i，long 的前缀是 l, String 的前缀是 s
     * @param values         values
     */
    public static void editPreference(String preferenceName, String[] key, Object[] values) {
        SharedPreferences.Editor editor = getEditor(preferenceName);
        // Keys and values pair by index; values must be at least as long as key or
        // ArrayIndexOutOfBoundsException is thrown, and extra values are ignored.
        for (int i = 0; i < key.length; i++) {
            switch (key[i].charAt(0)) {
                case 'b':
                    editor.putBoolean(key[i], BZValue.boolValue(values[i]));
                    break;
                case 'i':
                    editor.putInt(key[i], BZValue.intValue(values[i]));
                    break;
                case 'l':
                    editor.putLong(key[i], BZValue.longValue(values[i]));
                    break;
                case 's':
                    editor.putString(key[i], BZValue.stringValue(values[i]));
                    break;
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result; all keys go in one batch.
        editor.apply();
    }

    /**
     * 更新 preference
     *
     * @param preferenceName preferenceName
     * @param values         values
     */
    public static void editPreference(String preferenceName, Map<String, Object> values) {
        SharedPreferences.Editor editor = getEditor(preferenceName);
        // Same prefix rules as the array overload; entries are written in the map's own iteration
        // order, and a null key throws before anything is saved.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            switch (key.charAt(0)) {
                case 'b':
                    editor.putBoolean(key, BZValue.boolValue(value));
                    break;
                case 'i':
                    editor.putInt(key, BZValue.intValue(value));
                    break;
                case 'l':
                    editor.putLong(key, BZValue.longValue(value));
                    break;
                case 's':
                    editor.putString(key, BZValue.stringValue(value));
                    break;
            }
        }

        editor.apply();
    }

    // getValues, read and getMap forward to get; save and write below forward to the array
    // editPreference.
    public static Map<String, Object> getValues(String preferenceName, String[] key) {
        return get(preferenceName, key);
    }

    public static Map<String, Object> read(String preferenceName, String[] key) {
        return get(preferenceName, key);
    }

    public static Map<String, Object> getMap(String preferenceName, String[] key) {
        return get(preferenceName, key);
    }

    public static void save(String preferenceName, String[] key, Object[] values) {
        editPreference(preferenceName, key, values);
    }

    public static void write(String preferenceName, String[] key, Object[] values) {
        editPreference(preferenceName, key, values);
    }

    public static SharedPreferences getPreference(String name) {
        // MODE_PRIVATE restricts the file to this application; the same name always resolves to
        // the same preference file.
        SharedPreferences preferences = BZApplication.getAppInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences;
    }

    public static SharedPreferences.Editor getEditor(String name) {
        SharedPreferences sp = getPreference(name);
        // A new Editor per call; its changes only land once apply or commit is called on it.
        return sp.edit();
    }
}
