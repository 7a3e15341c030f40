/*
 * Static helpers that keep a comic's aggregate download counters (loading and loaded byte totals,
 * loading and loaded zip-task counts) in step with its zip tasks, plus factories for fresh comic
 * and zip-task records. A task contributes its remaining bytes to the loading total and its
 * current bytes to the loaded total, and counts as loaded only when its status is 1.
 * accumulateTask adds that contribution, subtractTask removes it, and applyProgress moves newly
 * downloaded bytes from loading to loaded. resetLoading zeroes only the byte totals, leaving the
 * task counts as they are.
 */
package com.u17.downloader;

import com.u17.configs.PreferenceStore;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ComicStatic;

public class ComicTaskStats {
    /**
     * Clears both byte totals so they can be rebuilt by calling accumulateTask for each task.
     */
    public static void resetLoading(DbComicInfo dbComicInfo) {
        dbComicInfo.setLoadingBytes(0L);
        dbComicInfo.setLoadedBytes(0L);
    }

    /**
     * Example: a task with total 1000 and current 300 adds 700 to loading bytes and 300 to loaded
     * bytes, then raises the loaded count if its status is 1 and the loading count otherwise.
     */
    public static void accumulateTask(DbComicInfo dbComicInfo, DbZipTask zipTask) {
        long loadingbytes = dbComicInfo.getLoadingBytes();
        long loadedbytes = dbComicInfo.getLoadedBytes();
        int loadingZipTaskSize = dbComicInfo.getLoadingTaskSize();
        int loadedZipTaskSize = dbComicInfo.getLoadedTaskSize();

        loadingbytes += (zipTask.getTotalBytes() - zipTask.getCurrBytes());
        loadedbytes += zipTask.getCurrBytes();
        if (zipTask.getStatus() == 1) {
            loadedZipTaskSize++;
            loadedZipTaskSize = Math.max(0, loadedZipTaskSize);
        } else {
            loadingZipTaskSize++;
            loadingZipTaskSize = Math.max(0, loadingZipTaskSize);
        }
        dbComicInfo.setLoadingBytes(loadingbytes);
        dbComicInfo.setLoadedBytes(loadedbytes);
        dbComicInfo.setLoadingTaskSize(loadingZipTaskSize);
        dbComicInfo.setLoadedTaskSize(loadedZipTaskSize);
    }

    /**
     * Builds a zeroed comic record with status 0 and a start time of now.
     */
    public static DbComicInfo createComicInfo(ComicStatic comic, int chapterCount) {
        DbComicInfo dbComicInfo = new DbComicInfo();
        dbComicInfo.setComicId((long) comic.getComicId());
        dbComicInfo.setCover(comic.getCover());
        dbComicInfo.setLoadingBytes(0L);
        dbComicInfo.setLoadedBytes(0L);
        dbComicInfo.setLoadedTaskSize(0);
        dbComicInfo.setLoadingTaskSize(0);
        dbComicInfo.setStatus(0);
        // The local directory is the stored sd_card_path_type integer as a string, "0" when
        // nothing is stored.
        dbComicInfo.setLocalDir("" + PreferenceStore.getInt("sd_card_path_type", 0));
        dbComicInfo.setName(comic.getName());
        dbComicInfo.setStartTime(System.currentTimeMillis());
        dbComicInfo.setComicChapterCount(chapterCount);
        return dbComicInfo;
    }

    /**
     * The new zip task takes its group id from the chapter's comic id and starts with status 0, no
     * error and zero current bytes, so accumulateTask counts its full size as loading.
     */
    public static DbZipTask createZipTask(DbChapterTaskInfo chapterInfo) {
        DbZipTask zipTask = new DbZipTask();
        zipTask.setTaskId(chapterInfo.getTaskId());
        zipTask.setStatus(0);
        zipTask.setGroupId(chapterInfo.getComicId());
        zipTask.setErrorInfo("");
        zipTask.setErrorCode(0);
        zipTask.setTotalBytes(chapterInfo.getTotalbytes());
        zipTask.setCurrBytes(0L);
        zipTask.setType(0);
        return zipTask;
    }

    /**
     * Mirrors accumulateTask but clamps every result at zero. Example: loading 500 minus a task
     * with total 1000 and current 300 gives -200, which is stored as 0.
     */
    public static void subtractTask(DbComicInfo dbComicInfo, DbZipTask zipTask) {

        long loadingbytes = dbComicInfo.getLoadingBytes();
        long loadedbytes = dbComicInfo.getLoadedBytes();
        int loadingZipTaskSize = dbComicInfo.getLoadingTaskSize();
        int loadedZipTaskSize = dbComicInfo.getLoadedTaskSize();

        loadingbytes -= (zipTask.getTotalBytes() - zipTask.getCurrBytes());
        loadedbytes -= zipTask.getCurrBytes();
        loadingbytes = Math.max(0, loadingbytes);
        loadedbytes = Math.max(0, loadedbytes);

        if (zipTask.getStatus() == 1) {
            loadedZipTaskSize--;
            loadedZipTaskSize = Math.max(0, loadedZipTaskSize);
        } else {
            loadingZipTaskSize--;
            loadingZipTaskSize = Math.max(0, loadingZipTaskSize);
        }

        dbComicInfo.setLoadingBytes(loadingbytes);
        dbComicInfo.setLoadedBytes(loadedbytes);
        dbComicInfo.setLoadingTaskSize(loadingZipTaskSize);
        dbComicInfo.setLoadedTaskSize(loadedZipTaskSize);
    }

    /**
     * Example: with loading 700, loaded 300 and newBytes 200 the totals become 500 and 500; only
     * when the task's status is 1 is one task moved from the loading count to the loaded count,
     * each clamped at zero.
     */
    public static void applyProgress(DbComicInfo dbComicInfo, DbZipTask zipTask, long newBytes) {
        long loadingbytes = dbComicInfo.getLoadingBytes();
        long loadedbytes = dbComicInfo.getLoadedBytes();
        int loadingZipTaskSize = dbComicInfo.getLoadingTaskSize();
        int loadedZipTaskSize = dbComicInfo.getLoadedTaskSize();
        loadingbytes -= newBytes;
        loadedbytes += newBytes;
        loadingbytes = Math.max(0, loadingbytes);
        loadedbytes = Math.max(0, loadedbytes);
        if (zipTask.getStatus() == 1) {
            loadedZipTaskSize++;
            loadedZipTaskSize = Math.max(0, loadedZipTaskSize);
            loadingZipTaskSize--;
            loadingZipTaskSize = Math.max(0, loadingZipTaskSize);
        }
        dbComicInfo.setLoadingBytes(loadingbytes);
        dbComicInfo.setLoadedBytes(loadedbytes);
        dbComicInfo.setLoadingTaskSize(loadingZipTaskSize);
        dbComicInfo.setLoadedTaskSize(loadedZipTaskSize);
    }
}
