/*
 * Typed get and put helpers that forward each call, with arguments unchanged, to PreferenceStore.
 * Every method except the three-argument putBoolean works on the default file, so its keys are
 * shared with ObjectCache and with U17AppCfg.setVolumeKeyTurnPage.
 */
package com.u17.configs;

/**
 * 默认偏好文件的读写，实现在 PreferenceStore。
 */
public class PrefsHelper {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceStore.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceStore.putBoolean(key, value);
    }

    /**
     * Targets the named file, the same as PreferenceUtil.putBoolean.
     */
    public static void putBoolean(String fileName, String key, boolean value) {
        PreferenceStore.putBoolean(fileName, key, value);
    }

    public static int getInt(String key, int defValue) {
        return PreferenceStore.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceStore.putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return PreferenceStore.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        PreferenceStore.putLong(key, value);
    }

    public static void putString(String key, String value) {
        PreferenceStore.putString(key, value);
    }
}
