/*
 * Converts content URIs and file URIs under /sdcard or /mnt/sdcard into file system paths. Content
 * URIs are queried through the activity's content resolver. File URIs are rebased under
 * AppConfig's files path.
 */
package com.u17.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.u17.configs.AppConfig;

import java.io.File;

public class UriPathUtils {
    public static final String SDCARD_PATH = "/sdcard";
    public static final String MNT_SDCARD_PATH = "/mnt/sdcard";

    public static String getPathFromContent(Activity activity, Uri uri) {
        String path = "";
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // Takes the MediaStore DATA column of the first row. A null cursor, a missing column or no
        // rows leave the empty string.
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex != -1 && cursor.getCount() > 0 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        return path;
    }

    /**
     * 将sdcard下的uri 转换成路径，无法转换时返回null
     */
    public static String getPathFromUri(Uri uri) {
        String uri_path = Uri.decode(uri.toString());
        String sdcardPrefix = "file:///sdcard" + File.separator;
        String mntsdcardPrefix = "file:///mnt/sdcard" + File.separator;
        String path = null;
        if (uri_path.startsWith(sdcardPrefix)) {
            path = AppConfig.getInstance().getFilesDirPath() + File.separator + uri_path.substring(sdcardPrefix.length());
        } else if(uri_path.startsWith(mntsdcardPrefix)) {
            path = AppConfig.getInstance().getFilesDirPath() + File.separator + uri_path.substring(mntsdcardPrefix.length());
        }

        return path;
    }
}
