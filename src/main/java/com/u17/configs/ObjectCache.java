/*
 * Reads and writes values in the default preference store by forwarding each call to
 * PreferenceStore. The two-argument boolean calls are the same ones PrefsHelper makes, so both
 * classes see the same boolean keys. getList takes the element class so it can rebuild typed
 * items.
 */
package com.u17.configs;

import java.util.ArrayList;
import java.util.List;

/**
 * 存在默认 SharedPreferences 里的简单值和对象列表（对象列表按 JSON 存）
 */
public class ObjectCache {

    public static boolean getBoolean(String key, boolean defVal) {
        return PreferenceStore.getBoolean(key, defVal);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    public static String getString(String key, String defVal) {
        return PreferenceStore.getString(key, defVal);
    }

    public static <T> void putList(String key, List<T> list) {
        PreferenceStore.putObjectList(key, list);
    }

    public static <T> ArrayList<T> getList(String key, Class<T> clazz) {
        return PreferenceStore.getObjectList(key, clazz);
    }
}
