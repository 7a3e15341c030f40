/*
 * Builds keys by passing a type prefix plus item ids to HashUtil.hash. Apk names append ".apk" to
 * the URL's hash.
 */
package com.u17.utils;

import com.u17.configs.CommonUtil;

public class TaskIds {

    public static String chapterTaskId(long comicId, long chapterId) {

        // Example: comic 5 and chapter 7 hash "chapter_task_id5_7".
        return HashUtil.hash("chapter_task_id" + comicId + "_" + chapterId);
    }

    public static String gameTaskId(int gameId) {

        return HashUtil.hash("game_task_id" + gameId);
    }

    public static String skinTaskId(String skinId) {

        return HashUtil.hash("skin_task_id" + skinId);
    }

    public static String getApkFileName(String downloadUrl) {
        if (CommonUtil.isBlank(downloadUrl)) {

            return "";
        }
        return HashUtil.hash(downloadUrl) + ".apk";
    }
}
