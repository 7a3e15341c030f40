/*
 * Declares Uri-addressed query, insert, update and delete with the same parameters as Android's
 * ContentProvider methods. update and delete return an int, as ContentProvider's methods do.
 */
package com.u17.phone.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 按 Uri 读写下载与收藏数据的存储
 */
public interface DataStore {

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Uri uri, String selection, String[] selectionArgs);
}
