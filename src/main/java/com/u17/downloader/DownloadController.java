/*
 * Creates, starts, pauses, restarts and deletes comic-chapter and game downloads. It writes task
 * records through the comic, chapter, zip and game DAOs, then hands the work to DownloadService by
 * sending intents that carry an "action" extra with task ids, a task type and a comic id. init
 * must run before anything else: it stores the context, builds the DAOs, initializes the shared
 * DownloadManager and resets interrupted zip and comic records to status 0. Each getter runs init
 * with the application context when its field is still null. A new comic download flows from
 * createComicTask through createChapterTasks, which builds one zip task per chapter, then caches
 * the details and optionally starts the tasks.
 */
package com.u17.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cache.DownloadCache;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.utils.LogUtils;
import download.ChapterTaskDao;
import download.ComicTaskDao;
import download.GameTaskDao;
import download.ZipTaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 下载任务申请类
 */

public class DownloadController {

    /**
     * Held constant false, so the timing and pause log calls guarded by it never run.
     */
    private static final boolean debugEnabled = false;
    /**
     * Prefix for debug log tags; createComicTask logs under logTag + "createComicTask".
     */
    private static String logTag = "g";

    /**
     * Set only by init and used to build every service intent, so it stays null until init runs.
     */
    private Context context;
    /**
     * Cached singleton; init also assigns this field, so any instance that runs init becomes the
     * one getInstance returns.
     */
    private static DownloadController instance;

    /**
     * These DAO fields stay null until init; the getters refill them, but createComicTask and the
     * task methods read the fields directly, so init must have run first.
     */
    private ComicTaskDao comicInfoManager;
    private ChapterTaskDao chapterTaskManager;
    private ZipTaskDao zipTaskManager;
    /**
     * Comes from DownloadManager.getInstance and is initialized in init with the same context as
     * the DAOs.
     */
    private DownloadManager downloadManager;
    private GameTaskDao gameTaskManager;


    /**
     * 单例
     */
    public static DownloadController getInstance() {
        // Creating the instance does not call init, so the DAOs stay null until init or one of the
        // getters below runs.
        if (instance == null) {
            instance = new DownloadController();
        }

        return instance;
    }

    public ZipTaskDao getZipTaskManager() {
        // A null field triggers a full init, which rebuilds every DAO and also runs
        // restoreUnfinishedTasks, so the first getter call has that side effect.
        initIfNull(zipTaskManager);
        return zipTaskManager;
    }

    public GameTaskDao getGameTaskManager() {
        initIfNull(gameTaskManager);
        return gameTaskManager;
    }

    public ComicTaskDao getComicInfoManager() {
        initIfNull(comicInfoManager);
        return comicInfoManager;
    }

    public ChapterTaskDao getChapterTaskManager(){
        initIfNull(chapterTaskManager);
        return chapterTaskManager;
    }

    public DownloadManager getDownloadManager() {
        initIfNull(downloadManager);
        return downloadManager;
    }

    /**
     * Checks only the field passed in; when it is non-null nothing is re-initialized, even if
     * other fields are still null.
     */
    private void initIfNull(Object object) {
        if (null == object) {
            init(AppConfig.getContext());
        }
    }

    public Context getContext() {
        // In debug mode a call made before init throws here; otherwise null is returned to the
        // caller.
        if (context == null && LogUtils.debugMode) {
            throw new RuntimeException("context is null");
        }

        return context;
    }

    /**
     * The order matters: the context and DAOs must be set before restoreUnfinishedTasks, which
     * reads zipTaskManager and comicInfoManager. Calling init again rebuilds everything and
     * repeats the status reset.
     */
    public void init(Context context) {
        instance = this;
        this.context = context;

        zipTaskManager = new ZipTaskDao(this.context);
        gameTaskManager = new GameTaskDao(this.context);
        comicInfoManager = new ComicTaskDao(this.context);
        chapterTaskManager = new ChapterTaskDao(this.context);

        downloadManager = DownloadManager.getInstance();
        downloadManager.init(this.context);
        restoreUnfinishedTasks();
    }

    /**
     * 将状态为2、3、4、5的任务重置为状态0
     */
    private void restoreUnfinishedTasks() {
        // Loads zip tasks in status 2, 4, 5 or 3 and saves each back with status 0, one row at a
        // time; for example, a task left in status 3 reads as 0 after init.
        List<DbZipTask> tasks = zipTaskManager.getZipTasksByStatus(new Integer[]{
                Integer.valueOf(2),
                Integer.valueOf(4),
                Integer.valueOf(5),
                Integer.valueOf(3)
        });

        // A null or empty result skips the loop.
        if (!CommonUtil.isEmptyList(tasks)) {
            for (DbZipTask task : tasks) {
                task.setStatus(Integer.valueOf(0));
                zipTaskManager.saveSingleZipTask(task);
            }
        }

        // comic task
        List<DbComicInfo> ctasks = comicInfoManager.getComicTasksByStatus(
                Integer.valueOf(2),
                Integer.valueOf(4),
                Integer.valueOf(5),
                Integer.valueOf(3)
        );

        // Comic records with the same status codes are reset the same way, saved through
        // saveDownloadComicInfo, the call createComicTask uses for existing comics.
        if (!CommonUtil.isEmptyList(ctasks)) {
            for (DbComicInfo task : ctasks) {
                task.setStatus(Integer.valueOf(0));
                comicInfoManager.saveDownloadComicInfo(task);
            }
        }
    }

    public void stopAllTasks() {
        // Without a context no intent can be built, so the stop request is dropped.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        // An action with no task ids; DownloadService reads the "action" extra to pick the
        // operation.
        intent.putExtra("action", "action_stop_all");
        sendServiceIntent(intent);
    }

    public void stopAndSaveTasks() {
        // Sends the stop-with-save action, also without task ids.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_stop_with_save");
        sendServiceIntent(intent);
    }


    /**
     * 漫画任务创建
     *
     * @param mHasChapterMsg 为true时创建后立即开始下载
     * @return 创建是否成功
     */
    public boolean createComicTask(ComicStaticReturnData ComicStaticReturnData,
                                   ComicRealtimeReturnData ComicRealtimeReturnData, boolean mHasChapterMsg, DbChapterTaskInfo... chapterTaskInfos) {


        // At least one chapter and non-null static data are required; otherwise the method returns
        // before anything is written.
        if (CommonUtil.isEmptyObjectArray(chapterTaskInfos) ||
                ComicStaticReturnData == null
                ) return false;


        // Used only by the debug timing log below.
        long startTime = System.currentTimeMillis();


        ComicStatic comicStatic = ComicStaticReturnData.getComicStatic();


        //comicInfo存在与否
        DbComicInfo ComicInfo = comicInfoManager.getComicTask(comicStatic.getComicId());


        //创建comicInfo，填充字段
        boolean comicInfoStatus;
        // Filled by createChapterTasks with one zip task id per chapter passed in, in the same
        // order.
        String[] chapterTaskIds;
        List<ComicStaticChapter> staticChapter = ComicStaticReturnData.getComicStaticChapterList();
        // Counts the server's chapter list, or 0 when it is null or empty; with 12 chapters a new
        // comic record is created with a count of 12.
        int mChapterCount = CommonUtil.isEmptyList(staticChapter) ? 0 : staticChapter.size();

        // New comic: createChapterTasks folds the chapter tasks into the fresh record before
        // saveComicInfo writes it, so the saved record already includes them.
        if (ComicInfo == null) {

            //创建comicinfo
            ComicInfo = ComicTaskStats.createComicInfo(comicStatic, mChapterCount);

            // 重置ComicInfo的一些状态
            ComicTaskStats.resetLoading(ComicInfo);

            chapterTaskIds = createChapterTasks(ComicInfo, chapterTaskInfos);
            comicInfoStatus = comicInfoManager.saveComicInfo(ComicInfo);
        } else {
            // Existing comic: the chapters are folded into the stored record, and its count
            // changes only when the new count is known and differs. A stored 10 and a server 12
            // give 12; an empty server list keeps 10.
            chapterTaskIds = createChapterTasks(ComicInfo, chapterTaskInfos);

            if (mChapterCount > 0 && mChapterCount != ComicInfo.getComicChapterCount()) {
                ComicInfo.setComicChapterCount(mChapterCount);
            }
            comicInfoStatus = comicInfoManager.saveDownloadComicInfo(ComicInfo);
        }

        // On failure the method returns false, so the details are not cached and no download
        // starts.
        if (!comicInfoStatus || CommonUtil.isEmptyStringArray(chapterTaskIds)) {
            return false;
        }


        // Elapsed time is logged in seconds; 1500 ms logs time:1.5.
        long endTime = System.currentTimeMillis();
        if (debugEnabled) {
            LogUtils.d(logTag + "createComicTask", "time:" + ((endTime - startTime) / 1000f));
        }

        //缓存漫画数据
        DownloadCache.cacheDetails(comicStatic.getComicId(), ComicStaticReturnData, ComicRealtimeReturnData);

        //开始任务
        if (mHasChapterMsg) {
            // Starts the new chapter tasks as type 0 under this comic id, through the same path as
            // the public startTasks.
            startTasks(0, comicStatic.getComicId(), chapterTaskIds);
        }

        return true;
    }

    
    
    /**
     * 创建chaptertask和ziptask
     *
     * @return 章节任务唯一标识组
     */
    private String[] createChapterTasks(DbComicInfo dbComicInfo,
                                        DbChapterTaskInfo... chapterTaskInfos) {

        //要下载的任务
        String[] chapterTaskIds = new String[chapterTaskInfos.length];
        // Collects every zip task so they are written in one batch after the loop.
        List<DbZipTask> dbZipTasks = new ArrayList<DbZipTask>();
        int i = 0;

        //每个章节与zipTask绑定输入
        for (DbChapterTaskInfo chapterTaskInfo : chapterTaskInfos) {
            //章节任务转化成ziptask
            DbZipTask dbZipTask = ComicTaskStats.createZipTask(chapterTaskInfo);
            // Folds each zip task into dbComicInfo, which the caller saves afterward, so that save
            // must follow this method.
            ComicTaskStats.accumulateTask(dbComicInfo, dbZipTask);
            dbZipTasks.add(dbZipTask);
            // Keeps the input order, so chapterTaskInfos[i] maps to chapterTaskIds[i].
            chapterTaskIds[i] = dbZipTask.getTaskId();
            i++;
        }

        //批量写入章节任务
        chapterTaskManager.saveChapters(chapterTaskInfos);
        //批量写入ziptasks
        zipTaskManager.saveZipTasks(dbZipTasks);

        // Always has the same length as chapterTaskInfos.
        return chapterTaskIds;
    }

    
    /**
     * 游戏任务创建
     */
    public boolean createGameTask(DbGameTaskInfo gameTaskInfo) {

        // A null input returns false before any write.
        if (gameTaskInfo == null) return false;

        // The zip task reuses the game task's id; type 1 marks it as a game task, and it starts
        // with 0 bytes done and status 0.
        DbZipTask dbZipTask = new DbZipTask();
        dbZipTask.setTaskId(gameTaskInfo.getTaskId());
        dbZipTask.setType(1);
        dbZipTask.setCurrBytes(0L);
        dbZipTask.setTotalBytes(gameTaskInfo.getTotalBytes());
        dbZipTask.setStatus(0);

        // Because && short-circuits, a failed game save skips the zip save; a failed zip save
        // leaves the game row in place.
        return gameTaskManager.saveGameTask(gameTaskInfo) && zipTaskManager.saveZipTask(dbZipTask);
    }

    //===================================  启动、恢复、暂停、删除、服务intent ===================================

    /**
     * 开始下载
     */
    public void startTasks(int downloadTaskType, long comicId, String... taskIds) {
        // Type -1 or an empty id array turns the call into a no-op.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;

        Intent intent = new Intent(context, DownloadService.class);
        // DownloadService reads the "downloadtaskids", "downloadtasktype" and "comicid" extras
        // along with the action.
        intent.putExtra("action", "action_start");

        //设置service的intent
        intent.putExtra("downloadtaskids", taskIds);
        intent.putExtra("downloadtasktype", downloadTaskType);
        intent.putExtra("comicid", comicId);
        sendServiceIntent(intent);
    }

    /**
     * 重新开始下载
     */
    private void restartTasks(int downloadTaskType, long comicId, String... taskIds) {
        // Same guards and extras as startTasks, but with the restart action.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_restart");

        //设置service的intent
        intent.putExtra("downloadtaskids", taskIds);
        intent.putExtra("downloadtasktype", downloadTaskType);
        intent.putExtra("comicid", comicId);
        sendServiceIntent(intent);
    }


    /**
     * 继续下载
     */
    private void resumeTasks(int downloadTaskType, long comicId, String... taskIds) {
        // Sends the same "action_start" action and extras as startTasks.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_start");

        //设置service的intent
        intent.putExtra("downloadtaskids", taskIds);
        intent.putExtra("downloadtasktype", downloadTaskType);
        intent.putExtra("comicid", comicId);

        sendServiceIntent(intent);

    }

    /**
     * 暂停下载
     */
    private void pauseTasks(int downloadTaskType, long comicId, String... taskIds) {
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;

        // Logs only the first id, even when several are paused.
        if (debugEnabled)
            LogUtils.d(logTag, "pauseTask:" + taskIds[0]);

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_stop");

        //设置service的intent
        intent.putExtra("downloadtaskids", taskIds);
        intent.putExtra("downloadtasktype", downloadTaskType);
        // The comic id is attached only for type 0 tasks, so game pauses send none.
        if (downloadTaskType == 0) {
            intent.putExtra("comicid", comicId);
        }
        sendServiceIntent(intent);
    }

    /**
     * 暂停下载
     */
    private void pauseTaskIds(int downloadTaskType, String... taskIds) {
        // Same as pauseTasks but never sends a comic id; used for game tasks.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;

        if (debugEnabled) LogUtils.d(logTag, "pauseTask:" + taskIds[0]);

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_stop");

        //设置service的intent
        intent.putExtra("downloadtaskids", taskIds);
        intent.putExtra("downloadtasktype", downloadTaskType);

        sendServiceIntent(intent);
    }

    /**
     * 删除下载
     */
    private void deleteTasks(int downloadTaskType, long comicId, String... taskIds) {
        // Deletes the tasks for one comic, or one game task when the type is 1.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyStringArray(taskIds)) return;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_delete");
        intent.putExtra("downloadtaskids", taskIds);

        //设置service的intent
        intent.putExtra("downloadtasktype", downloadTaskType);
        intent.putExtra("comicid", comicId);
        sendServiceIntent(intent);
    }


    /**
     * 删除多个漫画
     */
    private void deleteMultipleComics(int downloadTaskType, HashMap<Long, String[]> comicTaskHashMap) {
        // The whole map goes out under "comicIds"; HashMap is Serializable, so putExtra stores it
        // as a Serializable extra.
        if (downloadTaskType == -1) return;
        if (CommonUtil.isEmptyMap(comicTaskHashMap)) return;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", "action_multiple_delete");

        //设置service的intent
        intent.putExtra("downloadtasktype", downloadTaskType);
        intent.putExtra("comicIds", comicTaskHashMap);
        sendServiceIntent(intent);
    }

    /**
     * Chapter tasks always use type 0.
     */
    public void deleteChapterTasks(long comicId, String... chapterTaskIds) {
        this.deleteTasks(0, comicId, chapterTaskIds);
    }

    public void startComicTasks(final long comicId) {
        // Negative ids are ignored; 0 still goes to the lookup.
        if (comicId < 0) return;
        List<DbChapterTaskInfo> chapters = chapterTaskManager.getChaptersByComicId(comicId);
        final String[] chapterTaskIds = this.extractTaskIds(chapters);
        // This method checks for an empty array itself, while the pause and delete variants rely
        // on the check inside their callee.
        if (!CommonUtil.isEmptyStringArray(chapterTaskIds)) {
            this.startTasks(0, comicId, chapterTaskIds);
        }
    }

    public void pauseComicTasks(long comicId) {
        if (comicId < 0) return;
        List<DbChapterTaskInfo> chapters = chapterTaskManager.getChaptersByComicId(comicId);
        final String[] chapterTaskIds = this.extractTaskIds(chapters);
        // A null array from extractTaskIds is stopped by the empty check in pauseTasks.
        this.pauseTasks(0, comicId, chapterTaskIds);
    }

    public void pauseChapterTasks(long comicId, String... chapterTaskIds) {
        this.pauseTasks(0, comicId, chapterTaskIds);
    }

    public void deleteComicTasks(long comicId) {
        if (comicId < 0) return;
        List<DbChapterTaskInfo> chapters = chapterTaskManager.getChaptersByComicId(comicId);
        final String[] chapterTaskIds = this.extractTaskIds(chapters);
        this.deleteTasks(0, comicId, chapterTaskIds);
    }


    public void deleteComics(ArrayList<Long> comicIds) {
        // A null or empty list sends nothing.
        if (comicIds == null || comicIds.size() < 1) return;
        final HashMap<Long, String[]> comicTaskMap = new HashMap<>();
        for (long comicId : comicIds) {
            List<DbChapterTaskInfo> chapters = chapterTaskManager.getChaptersByComicId(comicId);
            final String[] chapterTaskIds = this.extractTaskIds(chapters);
            // A comic with no chapters maps to null; the map is still non-empty, so the intent is
            // sent with that null entry.
            comicTaskMap.put(comicId, chapterTaskIds);
        }
        this.deleteMultipleComics(0, comicTaskMap);
    }

    /**
     * Returns ids in the DAO's list order, or null rather than an empty array when there are no
     * chapters; callers guard against that with isEmptyStringArray.
     */
    private String[] extractTaskIds(List<DbChapterTaskInfo> chapters) {
        if (!CommonUtil.isEmptyList(chapters)) {
            final String[] chapterTaskIds = new String[chapters.size()];
            int index = 0;
            for (DbChapterTaskInfo chapterTaskInfo : chapters) {
                chapterTaskIds[index] = chapterTaskInfo.getTaskId();
                index++;
            }
            return chapterTaskIds;
        }
        return null;
    }

    public void startChapterTask(long chapterId) {
        // Looks up the chapter by its id; an unknown id does nothing.
        DbChapterTaskInfo info = chapterTaskManager.getChapterById(chapterId);
        if (info != null) {
            // Uses resumeTasks, so the service receives the start action with the chapter's own
            // comic id.
            this.resumeTasks(0, info.getComicId(), info.getTaskId());
        }
    }

    public void pauseChapterTask(long chapterId) {
        DbChapterTaskInfo info = chapterTaskManager.getChapterById(chapterId);
        if (info != null) {
            this.pauseTasks(0, info.getComicId(), info.getTaskId());
        }
    }

    public void restartGameTask(int id) {
        DbGameTaskInfo info = gameTaskManager.getGameTaskById(id);
        if (info != null) {
            // Game tasks use type 1 and comic id -1; here -1 is only the comic id extra, not the
            // type value that the guards reject.
            this.restartTasks(1, -1, info.getTaskId());
        }
    }

    /**
     * Same as above, but the record is looked up by its task id string.
     */
    public void restartGameTask(String taskId) {
        DbGameTaskInfo info = gameTaskManager.getGameTask(taskId);
        if (info != null) {
            this.restartTasks(1, -1, info.getTaskId());
        }
    }

    public void startGameTask(int id) {
        DbGameTaskInfo info = gameTaskManager.getGameTaskById(id);
        if (info != null) {
            this.resumeTasks(1, -1, info.getTaskId());
        }
    }

    public void startGameTask(String taskId) {
        DbGameTaskInfo info = gameTaskManager.getGameTask(taskId);
        if (info != null) {
            this.resumeTasks(1, -1, info.getTaskId());
        }
    }

    public void pauseGameTask(int id) {
        DbGameTaskInfo info = gameTaskManager.getGameTaskById(id);
        if (info != null) {
            // Goes through pauseTaskIds, so no comic id is sent.
            this.pauseTaskIds(1, info.getTaskId());
        }
    }

    public void pauseGameTask(String taskId) {
        DbGameTaskInfo info = gameTaskManager.getGameTask(taskId);
        if (info != null) {
            this.pauseTaskIds(1, info.getTaskId());
        }
    }

    public void deleteGameTask(int id) {
        DbGameTaskInfo info = gameTaskManager.getGameTaskById(id);
        if (info != null) {
            this.deleteTasks(1, -1, info.getTaskId());
        }
    }

    public void deleteGameTask(String taskId) {
        DbGameTaskInfo info = gameTaskManager.getGameTask(taskId);
        if (info != null) {
            this.deleteTasks(1, -1, info.getTaskId());
        }
    }

    private void sendServiceIntent(Intent intent) {
        // When Build.BRAND matches the one brand string checked here, startService runs inside
        // try. An exception is swallowed: the method returns quietly if there is no context or the
        // Activity is finishing, and otherwise logs an info message. On other brands exceptions
        // propagate to the caller.
        if ("OPPO".equals(Build.BRAND)) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                if (context == null || context instanceof Activity
                        && ((Activity) context).isFinishing()) {
                    return;
                }
                LogUtils.i("Downloader", "任务启动失败，请稍后再试！");
            }
        } else {
            context.startService(intent);
        }
    }
}
