/*
 * Wraps Android SharedPreferences with static typed getters and setters. Each one resolves a file
 * by name, locks on the returned preferences object and writes synchronously with commit.
 * Overloads without a file name use PREFS_NAME, whose instance is cached in a static field after
 * the first lookup, while any other name is looked up from the application context on every call.
 * String lists are stored as one joined string, and objects and object lists are stored as Gson
 * JSON on top of those string methods, so readers must use the same key and class the writer used.
 */
package com.u17.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPHelper {

    /**
     * Name of the default file; only this name has its preferences instance cached by
     * getPreferences.
     */
    public static final String PREFS_NAME = "com.u17.phone.SharedPreferences";
    /**
     * Set on the first getPreferences call for the default file and never reset.
     */
    private static SharedPreferences preferences = null;
    /**
     * Shared instance handed out by getInstance; every accessor is static, so it carries no state
     * of its own.
     */
    private static final SPHelper INSTANCE = new SPHelper();

    /**
     * Returns the preferences for the given file name. Comparing against PREFS_NAME first means a
     * null name takes the uncached path, and only the default file is kept in the static field.
     */
    private static SharedPreferences getPreferences(String prefsFileName) {
        if (!PREFS_NAME.equals(prefsFileName)) {
            return U17AppCfg.getContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        // Lazy first lookup; later calls return the same object without asking the context again.
        if (preferences == null) {
            preferences = U17AppCfg.getContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 从指定文件读取int值，无值时返回defaultValue
     *
     * @param prefsFileName 文件名
     * @param key           关键字key
     * @param defaultValue  默认返回值
     */
    public static int getInt(String prefsFileName, String key,
                             int defaultValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        // Locks on the preferences object so that reads and writes made through this class on the
        // same instance run one at a time.
        synchronized (preferences) {
            return preferences.getInt(key, defaultValue);
        }
    }

    /**
     * 从默认文件读取int值，无值时返回defaultValue
     *
     * @param key          关键字key
     * @param defaultValue 默认返回值
     */
    public static int getInt(String key, int defaultValue) {
        return getInt(PREFS_NAME, key, defaultValue);
    }

    /**
     * 写入键值key对应的int值value到默认文件，有则覆盖原值，无则添加
     */
    public static void putInt(String key, int value) {
        putInt(PREFS_NAME, key, value);
    }

    /**
     * 写入int值到指定文件
     *
     * @param prefsFileName 文件名
     * @param key           关键字key
     * @param value         值
     */
    public static void putInt(String prefsFileName, String key, int value) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            // commit persists the change synchronously while the lock is held, so the calling
            // thread waits for the write; its boolean result is not passed back to the caller.
            editor.commit();
        }
    }

    /**
     * 从指定文件读取long值，无值时返回defValue
     *
     * @param prefsFileName 文件名
     * @param key           关键字key
     * @param defValue      默认返回值
     */
    public static long getLong(String prefsFileName, String key,
                               long defValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            return preferences.getLong(key, defValue);
        }
    }

    /**
     * 写入long值到指定文件
     *
     * @param prefsFileName 文件名
     * @param key           关键字key
     * @param value         值
     */
    public static void putLong(String prefsFileName, String key, long value) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLong(String key, long defValue) {
        return getLong(PREFS_NAME, key, defValue);
    }

    /**
     * The parameter is the value written, not a default, despite its name.
     */
    public static void putLong(String key, long defValue) {
        putLong(PREFS_NAME, key, defValue);
    }

    public static float getFloat(String prefsFileName, String key,
                                 float defValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            return preferences.getFloat(key, defValue);
        }
    }

    public static void putFloat(String prefsFileName, String key, float value) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * 从指定文件获取键值key的boolean值，如若无结果则返回defaultValue
     */
    public static boolean getBoolean(String prefsFileName, String key,
                                     boolean defaultValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            return preferences.getBoolean(key, defaultValue);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(PREFS_NAME, key, defaultValue);
    }

    public static void putBoolean(String key, boolean defValue) {
        putBoolean(PREFS_NAME, key, defValue);
    }


    /**
     * 写入boolean值到指定文件
     *
     * @param prefsFileName 文件名
     * @param key           关键字key
     * @param value         值
     */
    public static void putBoolean(String prefsFileName, String key,
                                  boolean value) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 从指定文件中以key-value的方式读取String值
     *
     * @param prefsFileName 文件名
     * @param key           查找对应的key
     * @param defaultValue  默认值
     */
    public static String getString(String prefsFileName, String key,
                                   String defaultValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            return preferences.getString(key, defaultValue);
        }
    }

    public static String getString(String key, String defaultValue) {
        return getString(PREFS_NAME, key, defaultValue);
    }

    public static void putString(String key, String value) {
        putString(PREFS_NAME, key, value);
    }

    /**
     * 在指定文件中写入key对应的String值
     *
     * @param prefsFileName 文件名
     * @param key           对应的key
     * @param value         要写入的值
     */
    public static void putString(String prefsFileName, String key, String value) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        synchronized (preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Store a list of strings as a single SharedPreferences entry.
     *
     * @param key  SharedPreferences key
     * @param list list of strings stored as a single entry
     */
    public static void putStringList(String key, List<String> list) {
        requireNonNullKey(key);
        // An empty list is saved as an empty string, which getStringList treats the same as a
        // missing entry, so both read back as an empty list. A list holding a single empty string
        // is also stored as an empty string and reads back empty. A null list throws
        // NullPointerException here.
        if (list.isEmpty()) {
            putString(key, "");
            return;
        }
        String[] myArray = new String[list.size()];
        list.toArray(myArray);
        // Elements are joined with a fixed separator string; an element that itself contains that
        // separator comes back as several elements when read.
        String value = TextUtils.join("‚‗‚", myArray);
        putString(key, value);
    }

    /**
     * Retrieve a list of strings from a single SharedPreferences entry.
     *
     * @param key SharedPreferences key
     * @return the ArrayList object matching the key
     */
    public static ArrayList<String> getStringList(String key) {
        // A missing key yields the empty string and so a new empty list. Otherwise the text is
        // split on the separator putStringList used; two saved elements a and b come back as a
        // modifiable ArrayList [a, b].
        String strJson = getString(key, "");
        if (strJson.equals("")) {
            return new ArrayList<String>();
        }
        String[] myArray = TextUtils.split(strJson, "‚‗‚");
        return new ArrayList<String>(Arrays.asList(myArray));
    }

    public static <T> void putObject(String key, T object) {
        requireNonNullKey(key);
        // Gson turns the object's fields into one JSON string stored under the key in the default
        // file.
        String json = new Gson().toJson(object);
        putString(key, json);
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key, "");
        // Gson maps the stored JSON fields onto a new instance of clazz.
        return new Gson().fromJson(json, clazz);
    }

    public static <T> void putObjectList(String key, List<T> objectList) {
        requireNonNullKey(key);
        Gson gson = new Gson();
        List<String> jsonList = new ArrayList<>();
        // Each element becomes its own JSON string, and the strings are then stored as one joined
        // entry, so JSON text containing the list separator would split apart on read.
        for (T object : objectList) {
            jsonList.add(gson.toJson(object));
        }

        putStringList(key, jsonList);
    }

    public static <T> ArrayList<T> getObjectList(String key, Class<T> clazz) {
        Gson gson = new Gson();
        ArrayList<String> jsonList = getStringList(key);
        ArrayList<T> list = new ArrayList<>();
        // Each stored JSON string is parsed separately into clazz, keeping the order putObjectList
        // wrote them in; an empty or missing entry yields an empty list.
        for (String json : jsonList) {
            list.add(gson.fromJson(json, clazz));
        }
        return list;
    }

    /**
     * Throws a NullPointerException with no message when the key is null; the list and object
     * writers call it before doing any work.
     */
    public static void requireNonNullKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Same check for a value, raising NullPointerException on null.
     */
    public static void requireNonNullValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    // 调用方使用的其它名字

    public static boolean readBoolean(String prefsFileName, String key, boolean defaultValue) {
        // Alias overloads under other names; each passes straight through to the matching get or
        // put method with an explicit file name.
        return getBoolean(prefsFileName, key, defaultValue);
    }

    public static void writeBoolean(String prefsFileName, String key, boolean value) {
        putBoolean(prefsFileName, key, value);
    }

    public static String readString(String prefsFileName, String key, String defaultValue) {
        return getString(prefsFileName, key, defaultValue);
    }

    public static void writeString(String prefsFileName, String key, String value) {
        putString(prefsFileName, key, value);
    }
}
