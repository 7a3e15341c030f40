/*
 * Acts as the single entry point for downloads. init creates the database helpers, the
 * file-location handler and the DownloadManager, then puts interrupted zip tasks and comics back
 * to status 0. addComicTasks and addGameTask write new task records to the database. The start,
 * stop, restart and delete methods look up task ids and turn them into Intents for
 * DownloadService, carrying an action name, the ids, a task type (0 for comic chapters, 1 for
 * games) and a comic id. State lives in the static instance and its context, so init must have
 * run, directly or through getInstance, before any other call.
 */
package com.u17.downloader;

import android.content.Context;
import android.content.Intent;

import com.u17.configs.AppConfig;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.downloader.task.ChapterDownloader;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.util.ArrayList;
import java.util.List;

public class Downloader {
    private static String TAG = Downloader.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Shared singleton, replaced by whichever object last ran init.
     */
    private static Downloader instance;

    private Context context;
    private DownloadManager downloadManager;

    private ZipTaskDbHelper zipTaskDbHelper;
    private GameTaskDbHelper gameTaskDbHelper;
    private ComicInfoDbHelper comicInfoDbHelper;
    private DownloadTaskDbHelper downloadTaskDbHelper;
    private DownloadEntityHandler entityHandler;


    /**
     * Returns the shared object, creating it on first use; a Downloader built with new and passed
     * to init becomes the object this returns from then on.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        // The application only initialises DownloadController, so the first use here initialises
        // this instance with the application context, as DownloadController.initIfNull does.
        if (instance.context == null) {
            instance.init(AppConfig.getContext());
        }

        return instance;
    }

    public ZipTaskDbHelper getZipTaskDbHelper() {
        return zipTaskDbHelper;
    }

    public GameTaskDbHelper getGameTaskDbHelper() {
        return gameTaskDbHelper;
    }

    public ComicInfoDbHelper getComicInfoDbHelper() {
        return comicInfoDbHelper;
    }

    public DownloadTaskDbHelper getDownloadTaskDbHelper() {
        return downloadTaskDbHelper;
    }

    public DownloadEntityHandler getEntityHandler() {
        return entityHandler;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public Context getContext() {
        if (this.context == null) {

        }
        return this.context;
    }

    /**
     * Must run before any other method, because the helpers, the manager and the context stay null
     * until it does; getInstance runs it with the application context when nothing has. It also
     * replaces any instance that getInstance created earlier.
     */
    public void init(Context context) {
        instance = this;

        // The context is set first because every helper created below is built from it.
        this.context = context;
        this.zipTaskDbHelper = new ZipTaskDbHelper(this.context);
        this.gameTaskDbHelper = new GameTaskDbHelper(this.context);
        this.comicInfoDbHelper = new ComicInfoDbHelper(this.context);
        this.downloadTaskDbHelper = new DownloadTaskDbHelper(this.context);
        this.entityHandler = new DownloadEntityHandler();
        this.entityHandler.init(this.context);

        // DownloadManager is a separate singleton and is initialised with the same context.
        this.downloadManager = DownloadManager.getInstance();
        this.downloadManager.init(this.context);


        // Runs last because it reads and writes through zipTaskDbHelper and comicInfoDbHelper,
        // which are only set above.
        resetInterruptedTasks();
    }

    // Tasks left in an active state by a previous run are reset to status 0
    private void resetInterruptedTasks() {
        // Statuses 2, 3 and 5 are the ones ZipTaskComparator.isRunning counts as running, and 4 is
        // included as well. Each matched task is saved one at a time with status 0; for example, a
        // task left at 3 is stored again at 0.
        List<DbZipTask> retryBackList = zipTaskDbHelper.getZipTasksByStatus(new Integer[]{2, 4, 5, 3});
        if (!DataTypeUtils.isEmpty(retryBackList)) {
            for (DbZipTask task : retryBackList) {
                task.setStatus(0);
                zipTaskDbHelper.saveSingleZipTask(task);
            }
        }

        // The same four values are passed to getComicsByIds, and each comic returned is saved back
        // with status 0.
        List<DbComicInfo> loadingComics = comicInfoDbHelper.getComicsByIds(2, 4, 5, 3);
        if (!DataTypeUtils.isEmpty(loadingComics)) {
            for (DbComicInfo comic : loadingComics) {
                comic.setStatus(0);
                comicInfoDbHelper.saveComicInfo(comic);
            }
        }
    }

    public void stopAll() {
        this.downloadManager.cancelAll();
    }

    /**
     * Returns false at once when comicInfo is null or no chapter tasks are given. Otherwise it
     * finds or creates the local comic record, adds one zip task per chapter to it and saves the
     * comic. It then caches comicInfo and chapterInfo with ChapterDownloader and, only when
     * isRerun is true, asks the service to start the new tasks as type 0. The result is true only
     * when the comic save succeeded and at least one task id was produced.
     */
    public boolean addComicTasks(ComicStaticReturnData comicInfo, ComicRealtimeReturnData chapterInfo, boolean isRerun, DbChapterTaskInfo... taskInfos) {
        if (DataTypeUtils.isEmptyArray(taskInfos) || comicInfo == null) {
            return false;
        }

        System.currentTimeMillis();

        ComicStatic comicStatic = comicInfo.getComicStatic();
        String[] taskIds = null;
        boolean flag = false;
        DbComicInfo localComicInfo = comicInfoDbHelper.getComic(comicStatic.getComicId());
        List<ComicStaticChapter> chapterInfos = comicInfo.getComicStaticChapterList();
        // The chapter total comes from the static chapter list; for example, a list of 12 chapters
        // gives 12, and a null or empty list gives 0.
        int totalChapter = DataTypeUtils.isEmpty(chapterInfos) ? 0 : chapterInfos.size();
        // A comic seen for the first time gets a fresh record with its loading bytes reset and is
        // stored with saveComic; a known comic keeps its record and is stored with saveComicInfo.
        if (localComicInfo == null) {
            localComicInfo = DownloadEntityHelper.createComicInfo(comicStatic, totalChapter);

            DownloadEntityHelper.resetLoadingBytes(localComicInfo);
            // Chapter tasks are attached to the comic record before it is saved, so the saved
            // comic already includes them.
            taskIds = createChapterTasks(localComicInfo, taskInfos);
            flag = comicInfoDbHelper.saveComic(localComicInfo);
        } else {
            taskIds = createChapterTasks(localComicInfo, taskInfos);
            flag = comicInfoDbHelper.saveComicInfo(localComicInfo);
        }

        if (flag && !DataTypeUtils.isEmptyArray(taskIds)) {
            System.currentTimeMillis();

            // Caching happens only after a successful save, so a failed add leaves nothing cached.
            ChapterDownloader.cacheData(comicStatic.getComicId(), comicInfo, chapterInfo);

            if (isRerun) {
                this.startDownload(0, comicStatic.getComicId(), taskIds);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one DbZipTask per chapter, attaches each to the comic record and collects its task id
     * in input order, so the returned array has taskInfos.length entries. The chapter rows are
     * saved before the zip task rows.
     */
    private String[] createChapterTasks(DbComicInfo comicInfo, DbChapterTaskInfo... taskInfos) {
        List<DbZipTask> zipTasks = new ArrayList<>();
        String[] taskIds = new String[taskInfos.length];
        DbZipTask task;
        int index = 0;

        for (DbChapterTaskInfo taskInfo : taskInfos) {
            task = DownloadEntityHelper.createZipTask(taskInfo);

            DownloadEntityHelper.addTaskToComic(comicInfo, task);
            zipTasks.add(task);

            taskIds[index] = task.getTaskId();
            index++;
        }

        this.downloadTaskDbHelper.saveChapters(taskInfos);
        this.zipTaskDbHelper.saveZipTasks(zipTasks);

        return taskIds;
    }

    /**
     * Creates the matching zip task as type 1, with zero bytes done, the game's total bytes and
     * status 0. The zip task is saved only if the game task save succeeded, because && stops at
     * the first false. A null taskInfo returns false without touching the database.
     */
    public boolean addGameTask(DbGameTaskInfo taskInfo) {
        boolean isOk = false;

        if (taskInfo != null) {
            DbZipTask zipTask = new DbZipTask();
            zipTask.setTaskId(taskInfo.getTaskId());
            zipTask.setType(1);
            zipTask.setCurrBytes(0L);
            zipTask.setTotalBytes(taskInfo.getTotalBytes());
            zipTask.setStatus(0);

            isOk = this.gameTaskDbHelper.saveGameTask(taskInfo);
            isOk = isOk && this.zipTaskDbHelper.saveZipTask(zipTask);
        }

        return isOk;
    }

    /**
     * Does nothing for task type -1 or for a null or empty id list. Otherwise it sends
     * action_start to DownloadService with the ids and the type, and with rootId under the comicid
     * key.
     */
    public void startDownload(int taskType, long rootId, String... taskIds) {
        if (taskType != -1 && !DataTypeUtils.isEmptyArray(taskIds)) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action", "action_start");
            serviceIntent.putExtra("downloadtaskids", taskIds);
            serviceIntent.putExtra("downloadtasktype", taskType);
            serviceIntent.putExtra("comicid", rootId);

            context.startService(serviceIntent);
        }
    }

    /**
     * Same as startDownload, but with action_restart.
     */
    private void restartDownload(int taskType, long rootId, String... taskIds) {
        if (taskType != -1 && !DataTypeUtils.isEmptyArray(taskIds)) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action", "action_restart");
            serviceIntent.putExtra("downloadtaskids", taskIds);
            serviceIntent.putExtra("downloadtasktype", taskType);
            serviceIntent.putExtra("comicid", rootId);

            context.startService(serviceIntent);
        }
    }

    /**
     * Sends the same action_start Intent as startDownload, so resuming and starting look identical
     * to the service.
     */
    private void resumeDownload(int taskType, long rootId, String... taskIds) {
        if (taskType != -1 && !DataTypeUtils.isEmptyArray(taskIds)) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action", "action_start");
            serviceIntent.putExtra("downloadtaskids", taskIds);
            serviceIntent.putExtra("downloadtasktype", taskType);
            serviceIntent.putExtra("comicid", rootId);

            context.startService(serviceIntent);
        }
    }

    /**
     * Stop requests carry only the ids and the type, with no comicid extra.
     */
    private void stopDownload(int taskType, String... taskIds) {
        if (taskType != -1 && !DataTypeUtils.isEmptyArray(taskIds)) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action", "action_stop");
            serviceIntent.putExtra("downloadtaskids", taskIds);
            serviceIntent.putExtra("downloadtasktype", taskType);

            context.startService(serviceIntent);
        }
    }

    /**
     * Delete requests carry the comicid; game deletes pass -1 there.
     */
    private void deleteDownload(int taskType, long rootId, String... taskIds) {
        if (taskType != -1 && !DataTypeUtils.isEmptyArray(taskIds)) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action", "action_delete");
            serviceIntent.putExtra("downloadtaskids", taskIds);
            serviceIntent.putExtra("downloadtasktype", taskType);
            serviceIntent.putExtra("comicid", rootId);

            context.startService(serviceIntent);
        }
    }

    public void deleteTasks(long comicId, String... taskIds) {
        this.deleteDownload(0, comicId, taskIds);
    }

    /**
     * Negative ids are ignored. Every chapter stored for the comic is started, and nothing is sent
     * when none are stored.
     */
    public void startComic(long comicId) {
        if (comicId >= 0) {
            String[] taskIds = this.getTaskIds(this.downloadTaskDbHelper.getChaptersByComicId(comicId));
            if (!DataTypeUtils.isEmptyArray(taskIds)) {
                this.startDownload(0, comicId, taskIds);
            }
        }
    }

    public void stopComic(long comicId) {
        if (comicId >= 0) {
            // getTaskIds may return null here, and stopDownload's own emptiness check then drops
            // the call.
            String[] taskIds = this.getTaskIds(this.downloadTaskDbHelper.getChaptersByComicId(comicId));
            this.stopDownload(0, taskIds);
        }
    }

    public void stopTasks(String... taskIds) {
        this.stopDownload(0, taskIds);
    }

    public void deleteComic(long comicId) {
        if (comicId >= 0) {
            String[] taskIds = this.getTaskIds(this.downloadTaskDbHelper.getChaptersByComicId(comicId));
            this.deleteDownload(0, comicId, taskIds);
        }
    }

    /**
     * Copies each chapter's task id in list order; for example, three chapters give a
     * three-element array. A null or empty list returns null.
     */
    private String[] getTaskIds(List<DbChapterTaskInfo> taskInfos) {
        if (!DataTypeUtils.isEmpty(taskInfos)) {
            int index = 0;
            String[] taskIds = new String[taskInfos.size()];
            for (DbChapterTaskInfo taskInfo : taskInfos) {
                taskIds[index] = taskInfo.getTaskId();
                index++;
            }

            return taskIds;
        } else {
            return null;
        }
    }

    /**
     * Looks the chapter up by its numeric id and, if found, sends action_start for its task id and
     * comic id through resumeDownload, not action_restart. An unknown id sends nothing.
     */
    public void restartChapter(long taskId) {
        DbChapterTaskInfo taskInfo = this.downloadTaskDbHelper.getChapterById(taskId);
        if (taskInfo != null) {
            this.resumeDownload(0, taskInfo.getComicId(), taskInfo.getTaskId());
        }
    }

    public void stopChapter(long taskId) {
        DbChapterTaskInfo taskInfo = this.downloadTaskDbHelper.getChapterById(taskId);
        if (taskInfo != null) {
            this.stopDownload(0, taskInfo.getTaskId());
        }
    }

    /**
     * Games have no comic, so -1 is sent as the comicid. Unlike restartChapter, this sends
     * action_restart.
     */
    public void restartGame(int taskId) {
        DbGameTaskInfo taskInfo = this.gameTaskDbHelper.getGameTaskById(taskId);
        if (taskInfo != null) {
            this.restartDownload(1, -1, taskInfo.getTaskId());
        }
    }

    public void resumeGame(int taskId) {
        DbGameTaskInfo taskInfo = this.gameTaskDbHelper.getGameTaskById(taskId);
        if (taskInfo != null) {
            this.resumeDownload(1, -1, taskInfo.getTaskId());
        }
    }

    public void stopGame(int taskId) {
        DbGameTaskInfo taskInfo = this.gameTaskDbHelper.getGameTaskById(taskId);
        if (taskInfo != null) {
            this.stopDownload(1, taskInfo.getTaskId());
        }
    }

    public void deleteGame(int taskId) {
        DbGameTaskInfo taskInfo = this.gameTaskDbHelper.getGameTaskById(taskId);
        if (taskInfo != null) {
            this.deleteDownload(1, -1, taskInfo.getTaskId());
        }
    }
}
