/*
 * A lazily created singleton that wraps one SharedPreferences file. init or ensureLoaded must run
 * before any getter or put, because preferences stays null until then.
 */
package com.u17.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.u17.phone.U17Comic;

/**
 * 应用的键值存储（SharedPreferences 文件 "preference_store"），用于评论草稿、表情版本等。
 * 在 application 启动时 init()，使用前可 ensureLoaded() 确保已载入。
 */
public class PreferenceStore {

    private static final String PREFS_NAME = "preference_store";

    private static PreferenceStore instance;

    private SharedPreferences preferences;

    private PreferenceStore() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /** 载入存储文件 */
    public synchronized void init() {
        // Opened through the application object, so the store is not tied to any Activity.
        preferences = U17Comic.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 还未 init 时先载入 */
    public synchronized void ensureLoaded() {
        if (preferences == null) {
            init();
        }
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // commit writes synchronously on the calling thread, and each put is a separate edit.
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
