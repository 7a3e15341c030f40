/*
 * Builds MD5-hashed keys for chapter and game tasks and MD5-based APK file names.
 */
package com.u17.utils;

import com.u17.configs.DataTypeUtils;

public class KeyGenerator {

    /**
     * For example, comic 12 and chapter 34 hash the string "chapter_task_id12_34".
     */
    public static String chapterTaskKey(long comicId, long chapterId)  {
        return MD5.getMD5("chapter_task_id" + comicId + "_" + chapterId);
    }

    public static String gameTaskKey(int id) {
        return MD5.getMD5("game_task_id" + id);
    }

    public static String apkFileName(String downloadUrl) {
        // An empty url gives "" instead of a hashed name.
        return DataTypeUtils.isEmpty(downloadUrl) ? "" : MD5.getMD5(downloadUrl) + ".apk";
    }

}
