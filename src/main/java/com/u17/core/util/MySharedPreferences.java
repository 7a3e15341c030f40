/*
 * Thin wrapper over one private SharedPreferences file named by localApp that stores and reads
 * string values; each write or clear takes a fresh editor and commits it synchronously.
 */
package com.u17.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences
{
    Context context;
    SharedPreferences preferences ;
    SharedPreferences.Editor editor ;

    // 创建SharedPreferences
    public MySharedPreferences(Context context, String localApp)
    {
        this.context = context;
        preferences = this.context.getSharedPreferences(localApp,Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    // 存放偏好设置参数值
    public void putValue(String field, String value)
    {
        editor = preferences.edit();
        editor.putString(field, value);
        editor.commit();
    }

    // 根据key获取相应的值
    public String getValue(String key)
    {
        // Returns null when the key has never been stored, or after clear has run.
        return preferences.getString(key, null);
    }

    // 清除文件中所有的值
    public void clear()
    {
        editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
