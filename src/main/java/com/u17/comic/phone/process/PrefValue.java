/*
 * Builds and reads the Bundle that carries one SharedPreferences request between processes: a key,
 * an operation code, a value-type tag and a value. query or edit starts a request with the key and
 * the operation. One with* call then stores the value together with its matching tag. The
 * receiving side wraps the Bundle again and reads the value with the getter that matches the tag.
 */
package com.u17.comic.phone.process;

import android.os.Bundle;

/**
 * 跨进程读写 SharedPreferences 的一个值，经 MainCommonContentProvider.call 以 Bundle 传递。
 * <p>
 * key_key 键名；key_op_type 操作（1 查询，2 写入）；key_value_type 值类型（1 String，2 int，3 long，
 * 4 float，5 boolean）；key_value 查询时为默认值、返回时为读到的值，写入时为要写的值。
 */
public class PrefValue {

    public static final String KEY_KEY = "key_key";
    public static final String KEY_OP_TYPE = "key_op_type";
    public static final String KEY_VALUE_TYPE = "key_value_type";
    public static final String KEY_VALUE = "key_value";

    public static final int OP_QUERY = 1;
    public static final int OP_EDIT = 2;

    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_BOOLEAN = 5;

    private final Bundle bundle;

    public PrefValue(Bundle bundle) {
        // A null Bundle becomes an empty one, so every getter then returns its default instead of
        // throwing.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    private PrefValue(String key, int opType) {
        this(new Bundle());
        bundle.putString(KEY_KEY, key);
        bundle.putInt(KEY_OP_TYPE, opType);
    }

    public static PrefValue query(String key) {
        return new PrefValue(key, OP_QUERY);
    }

    public static PrefValue edit(String key) {
        return new PrefValue(key, OP_EDIT);
    }

    /**
     * Each with* method writes the same two keys, so a second call replaces both the first value
     * and its type. It returns this for chaining.
     */
    public PrefValue withInt(int value) {
        bundle.putInt(KEY_VALUE_TYPE, TYPE_INT);
        bundle.putInt(KEY_VALUE, value);
        return this;
    }

    public PrefValue withLong(long value) {
        bundle.putInt(KEY_VALUE_TYPE, TYPE_LONG);
        bundle.putLong(KEY_VALUE, value);
        return this;
    }

    public PrefValue withFloat(float value) {
        bundle.putInt(KEY_VALUE_TYPE, TYPE_FLOAT);
        bundle.putFloat(KEY_VALUE, value);
        return this;
    }

    public PrefValue withString(String value) {
        bundle.putInt(KEY_VALUE_TYPE, TYPE_STRING);
        bundle.putString(KEY_VALUE, value);
        return this;
    }

    public PrefValue withBoolean(boolean value) {
        bundle.putInt(KEY_VALUE_TYPE, TYPE_BOOLEAN);
        bundle.putBoolean(KEY_VALUE, value);
        return this;
    }

    public Bundle toBundle() {
        // Returns the live Bundle, not a copy, so later with* calls still change what was
        // returned.
        return bundle;
    }

    public int getInt(int defaultValue) {
        // Bundle returns the default when the value is missing or was stored as another type, for
        // example getInt after withLong.
        return bundle.getInt(KEY_VALUE, defaultValue);
    }

    public long getLong(long defaultValue) {
        return bundle.getLong(KEY_VALUE, defaultValue);
    }

    public float getFloat(float defaultValue) {
        return bundle.getFloat(KEY_VALUE, defaultValue);
    }

    public String getString(String defaultValue) {
        return bundle.getString(KEY_VALUE, defaultValue);
    }

    public boolean getBoolean(boolean defaultValue) {
        return bundle.getBoolean(KEY_VALUE, defaultValue);
    }
}
