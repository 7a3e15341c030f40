/*
 * Runs comic chapter downloads as an Android service, one download task at a time, driven by start
 * intents whose "op" extra picks start, stop, pause all, start all or comic-info setup.
 * loadNextTask takes the next task from DownloadManager, holds a wake lock, announces it and runs
 * a bean visitor. loadImages then queues one data visitor per image still missing its image or
 * tucao file. The fields loadingTask, chapterDetail, retryCount and loadLimit are shared by all
 * steps, and loadingTask being null means the service is idle. Failures are retried after a delay
 * or reported through broadcastError, after which resetLoadState moves on to the next task.
 */
package com.u17.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.u17.comic.phone.R;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.IoUtil;
import com.u17.core.visit.VisitStrategy;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.downLoad.ComicInfoManager;
import com.u17.phone.manager.downLoad.DownloadManager;
import com.u17.phone.manager.downLoad.DownloadTaskInitAllTasksVisitor;
import com.u17.phone.manager.downLoad.DownloadTaskLoadBeanVisitor;
import com.u17.phone.manager.downLoad.DownloadTaskLoadDataVisitor;
import com.u17.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.LoadViewComicInfo;
import com.u17.phone.strategy.DownloadVisitStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * 漫画下载服务
 * <p/>
 * 下载某章节时：先下载bean，再下载图片和吐槽
 */

public class ComicLoadService extends Service {

    public static final String OP_PAUSE_ALL = "pauseall";
    public static final String OP_START_ALL = "startall";
    public static final String OP_INIT_COMIC_INFOS = "initComicInfos";
    public static final String OP_START = "start";
    public static final String OP_STOP = "stop";
    private final static String UNKNOWN_ERROR_MSG = "未知错误";
    /**
     * Used both to size the retry budget (twice this for the bean phase) and to cap it in the
     * image phase.
     */
    private final static int MAX_CONCURRENT_LOADS = 3;
    private static final String TAG = ComicLoadService.class.getSimpleName();
    /**
     * Nothing in this class reads or writes this flag; the pause state used here is
     * AppSettings.downloadPaused.
     */
    private static boolean sPaused = false;
    private static final int RETRY_DELAY_MS = 200;
    /**
     * Retry kinds tell RetryTask whether to reload the bean or a single image; the two values only
     * need to differ.
     */
    private final static int RETRY_KIND_BEAN = 4;
    private final static int RETRY_KIND_IMAGE = 2;
    private LocalBroadcastManager broadcastManager;
    DownloadManager downloadManager = null;
    ComicInfoManager comicInfoManager = null;
    private VisitStrategy visitStrategy = null;

    /**
     * 当前正在下载的任务
     */
    DownLoadTask loadingTask = null;

    /**
     * 图片，吐槽下载需要用上chapterDetail;
     */
    ChapterDetail chapterDetail = null;
    /**
     * Counts delayed retries for the current task, shared by every image of the chapter, and
     * compared against loadLimit; reset to 0 in resetLoadState and when loadImages starts.
     */
    private int retryCount = 0;
    /**
     * Upper bound for retryCount: 6 while the bean loads, 3 once images are queued, and 0 after a
     * reset until a new task is picked.
     */
    private int loadLimit = 5;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Runs RetryTask instances after RETRY_DELAY_MS; created on the main thread, so retries run
     * there as well.
     */
    private Handler handler = new Handler();


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = U17Comic.getInstance().getDownloadManager();
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();
        broadcastManager = U17Comic.getInstance().getBroadcastManager();
        // Every bean and image visitor runs on this strategy; once onDestroy sets it to null,
        // loadBean takes its error path and loadImage does nothing.
        visitStrategy = new DownloadVisitStrategy(2, TAG, 2);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String op = extras.getString("op");
                // Starting clears the global pause flag before looking for work; if a task is
                // already loading, loadNextTask returns without doing anything.
                if (op.equals(OP_START)) {
                    AppSettings.downloadPaused = false;
                    loadNextTask();
                } else if (op.equals(OP_STOP)) {
                    stopLoading();
                } else if (op.equals(OP_PAUSE_ALL)) {
                    pauseAll();
                } else if (op.equals(OP_START_ALL)) {
                    AppSettings.downloadPaused = false;
                    startAll();
                } else if (op.equals(OP_INIT_COMIC_INFOS)) {
                    initTaskData();
                }
            }
        }
    }


    private void initTaskData() {
        // If task data is already loaded, comic infos are built from it at once; otherwise state
        // 2001 is broadcast first and an init visitor loads all tasks, with InitAllTasksListener
        // receiving its result.
        if (downloadManager.isInitedData()) {
            downloadManager.setCurrentLoadState(2003);
            //直接初始化；
            comicInfoManager.initComicInfos(downloadManager.getComicInfos());
            broadcastLoadState();
        } else {
            downloadManager.setCurrentLoadState(2001);
            broadcastLoadState();
            DownloadTaskInitAllTasksVisitor visitor = new DownloadTaskInitAllTasksVisitor(this);
            visitor.setVisitorListener(new InitAllTasksListener(this));
            visitStrategy.startVisitor(visitor);
        }
    }


    private void pauseAll() {
        // The manager marks every task paused before stopLoading drops the current one, so the
        // loadNextTask inside resetLoadState is run against the paused list.
        downloadManager.pauseAllLoadTask();
        stopLoading();
        broadcastPauseAll();
    }

    /**
     * 从数据库中添加所有的task到downloadManager;
     */
    private void startAll() {
        // The select-all visitor runs on the app-wide single strategy, not on this service's
        // visitStrategy, so resetLoadState's clear() does not cancel it.
        DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(this, -1, true);
        visitor.setVisitorListener(new SelectAllTasksListener(this));
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    private void acquireWakeLock() {
        // A partial lock keeps the CPU running with the screen off; it is held from the first task
        // until loadNextTask finds no task, and the null check keeps it to a single acquire so one
        // release balances it.
        if (wakeLock == null) { // 确保只申请一次唤醒锁
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            if (wakeLock != null) {
                System.out.println("acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            System.out.println("releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending RetryTasks so none can call loadBean or loadImage after the strategy is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        if (visitStrategy != null) {
            visitStrategy.destroy();
            visitStrategy = null;
        }
    }

    /**
     * 重置下载状态
     */
    final void resetLoadState() {
        // Clearing the strategy and nulling loadingTask come before loadNextTask, because
        // loadNextTask only picks a task when loadingTask is null. Callers that call loadNextTask
        // again afterwards find a task already picked and the second call returns at once.
        if (visitStrategy != null)
            visitStrategy.clear();

        loadingTask = null;
        retryCount = 0;
        loadLimit = 0;
        handler.removeCallbacks(null);
        loadNextTask();

    }

    /**
     * 停止下载
     */
    private void stopLoading() {
        // The pause broadcast must use loadingTask before resetLoadState nulls it.
        broadcastPause(loadingTask);
        resetLoadState();
    }


    /**
     * 获取下一个将被下载的task
     */
    final void loadNextTask() {
        //loadingTask等于null时才能出发loadNextTask逻辑；
        //表示上任务已经处理完毕；
        if (loadingTask == null) {

            //获得正在等待的下载任务
            loadingTask = downloadManager.getLoadingTask();
            // A null result means no task is waiting, so the wake lock is released and the service
            // stays idle until the next start intent.
            if (loadingTask == null) {
                //所有下载已经完成；
                releaseWakeLock();
            } else {
                // 申请下载就获取锁，没有任务时用releaseWakeLock()释放
                acquireWakeLock();

                //通知管理面板，任务开始运行
                broadcastStart(loadingTask);

                //image和tucao的loadLimit要在进行下一步下载时，根据获取的结果进行赋值；
                //具体可以看：loadImages
                loadLimit = MAX_CONCURRENT_LOADS * 2;
                //载入下一个task的bean文件
                loadBean();
            }
        }
    }

    private void loadBean() {
        if (loadingTask != null && visitStrategy != null) {
            // The task id is captured so LoadBeanListener can compare it with the current task
            // later.
            final int taskId = loadingTask.getId();
            DownloadTaskLoadBeanVisitor visitor = new DownloadTaskLoadBeanVisitor(getApplicationContext(), loadingTask);
            visitor.setVisitorListener(new LoadBeanListener(this, taskId));
            visitStrategy.startVisitor(visitor);
        } else {
            //广播进入error状态，然后进行下一个下载；
            broadcastError(loadingTask, UNKNOWN_ERROR_MSG);
            resetLoadState();
            loadNextTask();
        }
    }


    /**
     * 找出尚未下载的图片与吐槽，并逐个开始下载
     */
    final void loadImages() {
        // Images are only computed when the loaded chapter detail belongs to the current task, so
        // a detail left over from an earlier task is never used.
        if (loadingTask != null && chapterDetail != null && loadingTask.getId() == chapterDetail.getChapterId()) {
            List<Integer> imageLoadIds = new ArrayList<Integer>();
            List<Integer> tucaoLoadedIds = new ArrayList<Integer>();
            // These vectors hold the image ids whose image file and whose tucao file are already
            // downloaded; an id missing from either list still needs work.
            Vector<Integer> imgLoadedVec = loadingTask.toImageComVector();
            Vector<Integer> tucaoLoadedVec = loadingTask.toTucaoComVector();

            List<Image> images = chapterDetail.getImages();
            //章节与当前任务一致时才进行计算
            if (chapterDetail.getChapterId() == loadingTask.getId()) {
                for (Image image : images) {
                    if (image != null) {
                        int imageId = image.getImageId();
                        if (!imgLoadedVec.contains(Integer.valueOf(imageId))) {
                            imageLoadIds.add(imageId);
                        }

                        if (!tucaoLoadedVec.contains(imageId)) {
                            tucaoLoadedIds.add(imageId);
                        }
                    }
                }

                //图片与吐槽文件还要下载；
                int tatol = imageLoadIds.size() + tucaoLoadedIds.size();
                // Example: 4 images, 1 image file and 3 tucao files done gives 3 + 1 = 4 pending
                // files; 0 pending means the chapter is already complete.
                if (tatol == 0) {
                    //若全部图片吐槽文件已下载，直接下载完成；
                    broadcastComplete(loadingTask);
                    //载入下一个task
                    resetLoadState();
                    loadNextTask();
                } else {
                    // The product is then capped, so any nonzero total gives a budget of 3 retries
                    // for the whole chapter; for total 4, 4 * 3 = 12 and min(12, 3) = 3.
                    loadLimit = tatol * MAX_CONCURRENT_LOADS;
                    loadLimit = Math.min(loadLimit, MAX_CONCURRENT_LOADS);
                    retryCount = 0;

                    // The chapter's image directory is created before any data visitor starts; a
                    // missing SD card is only printed here.
                    String dirPath = ContextUtil.getSDPath() + "/u17phone/download/image/" + loadingTask.getId();
                    try {
                        IoUtil.createDir(dirPath);
                    } catch (U17NoSDCardException e) {
                        e.printStackTrace();
                    }

                    // The union keeps one visitor per image even when both its image and tucao
                    // file are missing, so an image needing both is loaded once.
                    HashSet<Integer> imageIDs = new HashSet<>();
                    imageIDs.addAll(tucaoLoadedIds);
                    imageIDs.addAll(imageLoadIds);

                    if (!DataTypeUtils.isEmpty(imageIDs)) {
                        for (Integer imageID : imageIDs) {
                            if (imageID != null) {
                                loadImage(imageID, loadingTask);
                            }
                        }
                    } else {
                        loadImage(-1, loadingTask);
                    }
                }
            }
        } else {
            broadcastError(loadingTask, UNKNOWN_ERROR_MSG);
            resetLoadState();
            loadNextTask();
        }
    }

    /**
     * Each data visitor gets the shared chapterDetail and reports through a LoadDataListener tied
     * to this task and image id.
     */
    private void loadImage(int imageID, final DownLoadTask task) {
        if (visitStrategy != null) {
            final DownloadTaskLoadDataVisitor visitor = new DownloadTaskLoadDataVisitor(getApplicationContext(), task, imageID, chapterDetail);
            visitor.setVisitorListener(new LoadDataListener(this, task, imageID));
            visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * Posted with a delay by the error handlers; the task field records which task the retry was
     * meant for.
     */
    public class RetryTask implements Runnable {
        public DownLoadTask task;
        public int retryKind;
        public int imageId;

        @Override
        public void run() {
            if (task != null) {
                // If the task was stopped, paused or replaced during the delay, the retry is
                // dropped instead of loading data for the wrong task.
                if (isNotCurrentTask(task.getId())) return;
                if (retryKind == RETRY_KIND_BEAN) {
                    // loadBean reads loadingTask rather than task, which the check above has just
                    // matched by id.
                    loadBean();
                } else if (retryKind == RETRY_KIND_IMAGE) {
                    loadImage(imageId, task);
                }
            }
        }
    }

    private boolean isNotCurrentTask(int taskId) {
        return loadingTask == null || loadingTask.getId() != taskId;
    }

    final void broadcastLoadState() {
        Intent intent = new Intent();
        intent.setAction(getResources().getString(R.string.INTENT_LOADSTATE_MSG));
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPause(DownLoadTask task) {
        if (task != null) {
            if (comicInfoManager != null) {
                // The comic info lists are refreshed before the broadcast so receivers see the
                // updated loading and waiting tasks.
                comicInfoManager.updateLoadingTask();
                comicInfoManager.updateWaitingTask();
            }
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putSerializable("task", task);
            intent.putExtras(data);
            intent.setAction(getResources().getString(R.string.INTENT_PAUSE_MSG));
            broadcastManager.sendBroadcast(intent);
        }
    }

    final void broadcastProcess(DownLoadTask task) {
        if (task != null) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putSerializable("task", task);
            intent.putExtras(data);
            intent.setAction(getResources().getString(R.string.INTENT_PROCESS_MSG));
            broadcastManager.sendBroadcast(intent);
        }
    }

    final void broadcastStartAll() {
        if (comicInfoManager != null) {
            comicInfoManager.updateLoadingTask();
            comicInfoManager.updateWaitingTask();
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("message", getResources().getString(R.string.INTENT_STARTALL_MSG));
        intent.putExtras(data);
        intent.setAction(getResources().getString(R.string.INTENT_STARTALL_MSG));
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPauseAll() {
        if (comicInfoManager != null) {
            comicInfoManager.updateLoadingTask();
            comicInfoManager.updateWaitingTask();
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("message", getResources().getString(R.string.INTENT_PAUSEALL_MSG));
        intent.putExtras(data);
        intent.setAction(getResources().getString(R.string.INTENT_PAUSEALL_MSG));
        broadcastManager.sendBroadcast(intent);
    }


    private void broadcastStart(DownLoadTask task) {
        if (task != null) {
            // A false result leads to a full reload of the comic infos through initTaskData before
            // the start is announced.
            if (!comicInfoManager.updateLoadingTask()) {
                initTaskData();
            }
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putSerializable("task", task);
            intent.putExtras(data);
            intent.setAction(getResources().getString(R.string.INTENT_START_MSG));
            broadcastManager.sendBroadcast(intent);
        }
    }

    final void broadcastComplete(DownLoadTask task) {
        if (task != null) {
            if (comicInfoManager != null && task != null) {
                // The finished task is recorded first; its comic's info is then removed only if
                // that comic is not the one currently loading and has no loading task left.
                comicInfoManager.addLoadComTask(task);
            }
            int comicID = task.getComicId();
            //移除所有完成任务的ComicInfo
            LoadViewComicInfo comicInfo = comicInfoManager.getLoadingComicInfo();
            if (comicInfo != null) {
                if (comicID != comicInfo.getComicId() && !comicInfoManager.hasLoadingTask(comicID)) {
                    comicInfoManager.removeComicInfo(comicID);
                }
            }
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putSerializable("task", task);
            intent.putExtras(data);
            intent.setAction(getResources().getString(R.string.INTENT_COMPELETE_MSG));
            broadcastManager.sendBroadcast(intent);
        }
    }


    private void broadcastError(DownLoadTask task, String msg) {
        if (task != null) {
            // The failed task is paused in DownloadManager before the caller resets and looks for
            // the next task.
            downloadManager.pauseLoadTask(task);
        }
        if (comicInfoManager != null && task != null) {
            comicInfoManager.updateLoadingTask();
            comicInfoManager.updateWaitingTask();
        }
        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The task extra is optional, so receivers must handle an error broadcast with only a
        // message.
        if (task != null) {
            data.putSerializable("task", task);
        }
        data.putString("msg", msg);
        intent.putExtras(data);
        intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastBeanLoaded(DownLoadTask task) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        if (task != null) {
            data.putSerializable("task", task);
        }
        intent.putExtras(data);
        intent.setAction(getResources().getString(R.string.INTENT_BEAN_LOADED_MSG));
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 下载bean出错时的处理，部分错误会延时重试
     */
    final void handleLoadError(int errCode, String msg, DownLoadTask task) {
        // Codes -20, -22 and -24 are retried after RETRY_DELAY_MS while the budget lasts. With
        // loadLimit 6, failures 1 to 6 each post a retry, and the seventh is reported as an error
        // and the service moves to the next task.
        switch (errCode) {
            case -20:
            case -22:
            case -24:
                if (retryCount < loadLimit) {
                    RetryTask retryTask = new RetryTask();
                    retryTask.retryKind = RETRY_KIND_BEAN;
                    retryTask.task = task;
                    handler.postDelayed(retryTask, RETRY_DELAY_MS);
                    retryCount++;
                } else {
                    // An empty message is replaced by the generic unknown-error text.
                    broadcastError(task, TextUtils.isEmpty(msg) ? UNKNOWN_ERROR_MSG : msg);
                    resetLoadState();
                    loadNextTask();
                }
                break;
            default:
                handleErrorCode(errCode, msg);
                break;
        }
    }


    /**
     * 下载图片出错时的处理，部分错误会延时重试
     */
    final void handleImageLoadError(int errCode, String msg, int imageId, DownLoadTask task) {
        // Same retry rule as for beans, but each retry reloads only the failed image, and all
        // images share one retryCount against a limit of 3.
        switch (errCode) {
            case -20:
            case -22:
            case -24:
                if (retryCount < loadLimit) {
                    RetryTask retryTask = new RetryTask();
                    retryTask.retryKind = RETRY_KIND_IMAGE;
                    retryTask.task = task;
                    retryTask.imageId = imageId;
                    handler.postDelayed(retryTask, RETRY_DELAY_MS);
                    retryCount++;
                } else {
                    broadcastError(task, TextUtils.isEmpty(msg) ? UNKNOWN_ERROR_MSG : msg);
                    resetLoadState();
                    loadNextTask();
                }
                break;
            default:
                handleErrorCode(errCode, msg);
                break;
        }
    }


    /**
     * The error is reported against loadingTask, not the task passed to the caller.
     */
    private void handleErrorCode(int errCode, String msg){
        switch (errCode) {
            // -21 sets the global pause flag and pauses every task, so downloads wait until a
            // start or start-all intent clears it.
            case -21:
                broadcastError(loadingTask, msg);
                AppSettings.downloadPaused = true;
                pauseAll();
                break;
            // -8 reports a missing SD card and pauses all tasks without setting the global pause
            // flag.
            case -8:
                broadcastError(loadingTask, "没有sd卡");
                //暂停所有下载
                pauseAll();
                break;
            case -6:
            case -4:
                broadcastError(loadingTask, msg);
                resetLoadState();
                loadNextTask();
                break;
            // Every other code, including -6 and -4, fails only the current task and moves on to
            // the next one.
            default:
                broadcastError(loadingTask, msg);
                resetLoadState();
                loadNextTask();
                break;
        }

    }
}
