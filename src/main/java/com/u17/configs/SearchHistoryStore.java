/*
 * Loads and saves a list of search keywords under a caller-chosen key by forwarding to
 * PreferenceStore's string-list calls, keeping no copy of its own.
 */
package com.u17.configs;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史关键字，存在默认 SharedPreferences 里
 */
public class SearchHistoryStore {

    public static ArrayList<String> getStringList(String key) {
        return PreferenceStore.getStringList(key);
    }

    public static void saveStringList(String key, List<String> keywords) {
        PreferenceStore.putStringList(key, keywords);
    }
}
