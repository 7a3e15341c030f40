/*
 * Download storage contract covering comic tasks, their chapters, zip tasks and game tasks. Items
 * move as IDatabaseInfo wrappers, while the generated DbChapterTaskInfo and DbZipTask entities
 * appear directly in the delete methods. Writes and deletes return a boolean for success.
 */
package com.u17.database;

import android.content.Context;

import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载模块-专用
 */
public interface IDatabaseManForDownload extends IDatabaseMan{


    boolean saveDownloadComicInfos(Context context, ArrayList<IDownLoadComic> downLoadComics);



    ArrayList<? extends IDownLoadComic> loadComicTask(Context context);


    /**
     * Overload that filters comic tasks by a list of integer task statuses; the one-argument form
     * takes no filter.
     */
    ArrayList<? extends IDownLoadComic> loadComicTask(final Context context, List<Integer> taskStatuses);


    IDownLoadComic getComicTask(Context context, long comicId);


    boolean saveChapters(Context context, final List<IDownloadChapter> chapters);


    /**
     * Narrower than loadChaptersByComicId in that it returns only downloaded chapters for the
     * comic.
     */
    ArrayList<? extends IDownloadChapter> loadDownloadedChaptersByComicId(final Context context, final long comicId);



    ArrayList<? extends IDownloadChapter> loadChaptersByComicId(final Context context, final long comicId);



    ArrayList<? extends IDownloadChapter> loadChaptersById(final Context context, final long chapterId);


    ArrayList<? extends IDownloadChapter> loadChaptersByTaskId(final Context context, final String taskId);


    /**
     * Takes raw DbChapterTaskInfo entities; deleteChapter below takes IDownloadChapter wrappers
     * instead.
     */
    boolean deleteChaptersByIds(final Context context, final List<DbChapterTaskInfo> dbChapterTaskInfos);


    boolean deleteChapter(Context context, List<IDownloadChapter> idwcs);


    boolean deleteComicTask(final Context context, final long comicId);


    boolean deleteChaptersById(final Context context, final long chapterId);

    boolean isExistDownloadComic(final Context context, final long comicId);


    boolean saveZipTask(final Context context, final ArrayList<? extends IDownloadZip> downloadZips);


    ArrayList<? extends IDownloadZip> loadAllZipTasks(final Context context);


    ArrayList<? extends IDownloadZip> loadZipTasksByGroupId(final Context context, final long groupId);


    ArrayList<? extends IDownloadZip> loadZipTasksByIds(final Context context, final List<String> taskIds);


    IDownloadZip loadZipTaskById(final Context context, final String taskId);


    /**
     * Filters zip tasks by group and a status list; IDownloadZip declares integer status constants
     * from 0 to 4.
     */
    ArrayList<? extends IDownloadZip> loadZipTasksByGroupAndStatus(final Context context, final long groupId, final List<Integer> status);


    ArrayList<? extends IDownloadZip> loadZipTasksByStatus(final Context context, final List<Integer> status);

    boolean updateZipTask(final Context context, final ArrayList<? extends IDownloadZip> downloadZips);


    boolean deleteZipTasks(final Context context, final List<DbZipTask> dbZipTasks);

    /**
     * Takes task ids as varargs, while deleteZipTasks takes entity objects.
     */
    boolean deleteZipTasksByIds(Context context, String... taskId) ;


    /**
     * 删除游戏下载任务
     */
    boolean deleteGameTaskByTaskIds(Context context, String[] gameIDs);


    /**
     * The only load here without a Context parameter.
     */
    List<? extends IDownloadGame> loadAllGameTasks();



    IDownloadGame loadGameTaskByTaskId(final Context context, final String taskId);



    List<? extends IDownloadGame> loadGameTaskByTaskIds(Context context, List<String> taskIds);


    IDownloadGame loadGameTaskById(Context context, String gameID);




    /**
     * Saves a single game task; the other save methods take lists.
     */
    boolean saveGameTaskByTask(final Context context, IDownloadGame gameInfo);


}
