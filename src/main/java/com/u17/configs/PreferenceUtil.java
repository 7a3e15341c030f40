/*
 * Forwards a boolean write for a named preference file to PreferenceStore, the same call
 * PrefsHelper's three-argument putBoolean makes.
 */
package com.u17.configs;

/**
 * 按文件名读写 SharedPreferences
 */
public class PreferenceUtil {

    public static void putBoolean(String fileName, String key, boolean value) {
        PreferenceStore.putBoolean(fileName, key, value);
    }
}
