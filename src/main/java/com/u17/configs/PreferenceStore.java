/*
 * Wraps Android SharedPreferences in static typed getters and setters, keyed by file name, with a
 * default shared file. getPrefs opens each file once through the application object and caches the
 * handle in a concurrent map. When the application is not yet available it returns null; then
 * every reader returns its default and every writer does nothing. Writes go through apply, which
 * updates memory at once and persists in the background. String lists are joined with a fixed
 * separator, objects are stored as Gson JSON strings, and object lists are built on top of string
 * lists.
 */
package com.u17.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import u17.basesplitcore.U17BaseApplication;

public class PreferenceStore {

	/**
	 * Default file used by every overload that takes no file name, and the only file contains
	 * checks.
	 */
	public static final String PREFS_FILE_NAME = "com.u17.phone.SharedPreferences";
	private static final ConcurrentHashMap<String, SharedPreferences> prefsCache = new ConcurrentHashMap<>();

	private static SharedPreferences getPrefs(String fileName) {
		U17BaseApplication app = AppConfig.getApplication();
		// putIfAbsent keeps the first handle stored for a name, so later callers share that one
		// SharedPreferences per file name.
		if (prefsCache.get(fileName) == null && app != null) {
			prefsCache.putIfAbsent(fileName, app.getSharedPreferences(fileName,
					Context.MODE_PRIVATE));
		}
		// Still null when the application is null and no handle was cached earlier.
		return prefsCache.get(fileName);
	}

	public static boolean contains(String key) {
		SharedPreferences prefs = getPrefs(PREFS_FILE_NAME);
		if (prefs != null) {
			return prefs.contains(key);
		}
		return false;
	}

	public static int getInt(String fileName, String key, int defVal) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			return prefs.getInt(key, defVal);
		}
		return defVal;
	}

	public static int getInt(String key, int defVal) {
		return getInt(PREFS_FILE_NAME, key, defVal);
	}

	public static void putInt(String key, int i) {
		putInt(PREFS_FILE_NAME, key, i);
	}

	public static void putInt(String fileName, String key, int i) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putInt(key, i);
			e.apply();
		}
	}

	public static long getLong(String fileName, String key, long defVal) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			return prefs.getLong(key, defVal);
		}
		return defVal;
	}

	public static void putLong(String fileName, String key, long l) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putLong(key, l);
			e.apply();
		}
	}

	public static long getLong(String key, long defVal) {
		return getLong(PREFS_FILE_NAME, key, defVal);
	}

	public static void putLong(String key, long i) {
		putLong(PREFS_FILE_NAME, key, i);
	}

	public static float getFloat(String fileName, String key, float defVal) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			return prefs.getFloat(key, defVal);
		}
		return defVal;
	}

	public static void putFloat(String fileName, String key, float f) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putFloat(key, f);
			e.apply();
		}
	}

	public static boolean getBoolean(String fileName, String key, boolean defVal) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			return prefs.getBoolean(key, defVal);
		}
		return defVal;
	}

	public static boolean getBoolean(String key, boolean defVal) {
		return getBoolean(PREFS_FILE_NAME, key, defVal);
	}

	public static void putBoolean(String key, boolean b) {
		putBoolean(PREFS_FILE_NAME, key, b);
	}

	public static void putBoolean(String fileName, String key, boolean b) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putBoolean(key, b);
			e.apply();
		}
	}

	/** 同 putLong(key, l) */
	public static void put(String key, long l) {
		putLong(key, l);
	}

	/** 同 putBoolean(fileName, key, b) */
	public static void putBooleanToFile(String fileName, String key, boolean b) {
		putBoolean(fileName, key, b);
	}

	public static void remove(String key) {
		remove(PREFS_FILE_NAME, key);
	}

	public static void remove(String fileName, String key) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.remove(key);
			e.apply();
		}
	}

	public static String getString(String fileName, String key, String defVal) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			return prefs.getString(key, defVal);
		}
		return defVal;
	}

	public static String getString(String key, String defVal) {
		return getString(PREFS_FILE_NAME, key, defVal);
	}

	public static void putString(String key, String s) {
		putString(PREFS_FILE_NAME, key, s);
	}

	public static void putString(String fileName, String key, String s) {
		SharedPreferences prefs = getPrefs(fileName);
		if (prefs != null) {
			Editor e = prefs.edit();
			e.putString(key, s);
			e.apply();
		}
	}

	/**
	 * A null key throws NullPointerException before anything is stored. An empty list is stored as
	 * an empty string, which getStringList maps back to an empty list. Otherwise the elements are
	 * joined with the separator, so a two-element list becomes first, separator, second.
	 */
	public static void putStringList(String key, List<String> stringList) {
		ensureKey(key);
		if (stringList.isEmpty()) {
			putString(key, "");
		} else {
			final String eol = "\u201a\u2017\u201a";
			putString(key, TextUtils.join(eol, stringList.toArray(new String[stringList.size()])));
		}
	}

	public static ArrayList<String> getStringList(String key) {
		// A missing key and a stored empty list both read as "", and either gives a fresh empty
		// list.
		String json = getString(key, "");
		if (json.equals("")) {
			return new ArrayList<>();
		}
		final String eol = "\u201a\u2017\u201a";
		String[] myStringArray = TextUtils.split(json, eol);
		// Wraps the split result in a new ArrayList, so the caller can add or remove elements.
		return new ArrayList<>(Arrays.asList(myStringArray));
	}

	/**
	 * The object is turned into one JSON string under the key, replacing any earlier value.
	 */
	public static <T> void putObject(String key, T obj) {
		ensureKey(key);
		Gson gson = new Gson();
		putString(key, gson.toJson(obj));
	}

	/**
	 * With nothing stored, Gson is given an empty string, which yields null rather than an
	 * exception.
	 */
	public static <T> T getObject(String key, Class<T> clazz) {
		String value = getString(key, "");
		Gson gson = new Gson();
		return gson.fromJson(value, clazz);
	}

	/**
	 * Each element is serialized on its own, and the JSON strings are stored as a string list, so
	 * getObjectList decodes them one by one with the given class.
	 */
	public static <T> void putObjectList(String key, List<T> list) {
		ensureKey(key);
		Gson gson = new Gson();
		List<String> list2 = new ArrayList<>();
		for (T s : list) {
			String string = gson.toJson(s);
			list2.add(string);
		}
		putStringList(key, list2);
	}

	public static <T> ArrayList<T> getObjectList(String key,Class<T> clazz) {
		Gson gson = new Gson();
		ArrayList<String> arrayList = getStringList(key);
		ArrayList<T> returnList = new ArrayList<>();
		for (String s : arrayList) {
			returnList.add(gson.fromJson(s,clazz));
		}
		return returnList;
	}

	/**
	 * Rejects only null; any other string, including an empty one, passes.
	 */
	public static void ensureKey(String key) {
		if (key == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Performs the same null-only check as ensureKey.
	 */
	public static void ensureKeyValid(String key) {
		if (key == null) {
			throw new NullPointerException();
		}
	}

}
