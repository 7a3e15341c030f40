/*
 * A download service that fetches queued comic chapters one task at a time. onStart with op
 * "start" calls loadNextTask, which takes the next task from DownloadManager, holds a partial wake
 * lock, broadcasts the start, and queues a comic-info lookup. The static helpers queue the later
 * lookups and the image and comment downloads as visitors on visitStrategy. Each listener gets the
 * service, and some get the task id. The state they share is currentTask, currentChapter,
 * loadedCount and progressMax. isTaskChanged lets a callback built with a task id tell when that
 * task has since been replaced. "stop" broadcasts the current task and resets, which moves on to
 * the next queued task.
 */
package com.u17.comic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.Image;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.file.SimpleNormalFileIO;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 下载漫画的服务
 */
public class ComicLoadService extends Service  {
    
    
    /**
     * These are the values of the "op" extra that onStart acts on.
     */
    public static final String OP_START = "start";
    public static final String OP_STOP = "stop";
    
    private static final String TAG = ComicLoadService.class.getSimpleName();
    
        
    
    
    /**
     * Set in onCreate to the DownloadManager singleton. It provides the next task and pauses
     * tasks.
     */
    DownloadManager downloadManager = null;
    
    /**
     * status handler
     */
    StatusHandler statusHandler = new StatusHandler(this);
    
    EventHandler eventHandler = new EventHandler(this);;
    
    /**
     * 线程池
     */
    VisitStrategy visitStrategy = null;
    /**
     * 当前正在下载的漫画
     */
    DownLoadTask currentTask = null;
    
    ChapterDetail currentChapter = null;
    /**
     * 当前已经下载章节的的页数
     */
    int loadedCount = 0;
    /**
     * 当前正在下载的章节的页数的最大值
     */
    int progressMax = 0;
    
    /**
     * Non-null only while a task is being processed. It is acquired in loadNextTask and released
     * when no task is left or the service is destroyed.
     */
    private  PowerManager.WakeLock wakeLock = null;
    
    /**
     * The task is serialized under "task", and the action string is read from a fixed resource id.
     */
    static void broadcastTaskProgress(ComicLoadService service, DownLoadTask task) {
        if (task != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            intent.putExtras(bundle);
            intent.setAction(service.getResources().getString(2131427364));
            service.sendBroadcast(intent);
        }
    }

    /**
     * 暂停任务并广播附带的消息
     */
    static void pauseTask(ComicLoadService service, DownLoadTask task, String msg) {
        if (task != null) {
            // The manager is told to pause the task before the broadcast goes out, so receivers
            // see a task that is already paused. The broadcast carries the task and the message.
            service.downloadManager.pauseLoadTask(task);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            bundle.putString("msg", msg);
            intent.putExtras(bundle);
            intent.setAction(service.getResources().getString(2131427365));
            service.sendBroadcast(intent);
        }
    }

    /**
     * SD 卡不存在或空间不足时通知 handler 并返回 true
     */
    static boolean isSDCardUnavailable(ComicLoadService service) {
        // Returns false only when the card exists and the space check also passes. Each failure
        // sends its own status code, 1 or 2, to statusHandler.
        boolean unavailable = true;
        if (!ContextUtil.isSDCardExists()) {
            service.statusHandler.sendEmptyMessage(1);
        } else if (!ContextUtil.getSDCard1M()) {
            service.statusHandler.sendEmptyMessage(2);
        } else {
            unavailable = false;
        }
        return unavailable;
    }

    static boolean isTaskChanged(ComicLoadService service, int taskId) {
        // True when there is no current task or its id differs. A listener built with an older id
        // can use this to drop results for a task that was stopped or replaced.
        return service.currentTask == null || service.currentTask.getId().intValue() != taskId;
    }

    static void loadComicInfo(ComicLoadService service) {
        if (service.currentTask != null && service.visitStrategy != null) {
            int id = service.currentTask.getId();
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            // The current task id is captured before queuing, so LoadComicInfoListener can later
            // compare it with isTaskChanged.
            visitor.setLoadComicInfo(service, service.currentTask.getComicId());
            visitor.setVisitorListener(new LoadComicInfoListener(service, id));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    static void broadcastTaskComplete(ComicLoadService service, DownLoadTask task) {
        if (task != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            intent.putExtras(bundle);
            intent.setAction(service.getResources().getString(2131427363));
            service.sendBroadcast(intent);
        }
    }

    static void searchChapterInfo(ComicLoadService service) {
        if (service.currentTask != null && service.visitStrategy != null) {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            // This looks up chapter information by the download task's own id, not by the comic
            // id.
            visitor.setSearchChapterInfo(service.currentTask.getId());
            visitor.setVisitorListener(new ChapterInfoSearchListener(service));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    static void loadChapterInfo(ComicLoadService service) {
        if (service.currentTask != null && service.visitStrategy != null) {
            DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
            visitor.setLoadChapterInfo(service, service.currentTask.getId());
            visitor.setVisitorListener(new ChapterInfoLoadListener(service));
            service.visitStrategy.startVisitor(visitor);
        }
    }

    /**
     * 下载当前章节中尚未下载的图片和吐槽
     */
    static void loadChapterImages(ComicLoadService service) {
        // Both a current task and a chapter are needed. The chapter's image list drives which
        // downloads are queued.
        if (service.currentTask != null && service.currentChapter != null) {
            List<Integer> imageIds = new ArrayList<Integer>();
            List<Integer> tucaoIds = new ArrayList<Integer>();
            // These vectors hold the ids already completed for the task. Each image is checked
            // separately for its picture and its comment data, so either part can still be
            // missing.
            Vector<Integer> loadedImages = service.currentTask.toImageComVector();
            Vector<Integer> loadedTucaos = service.currentTask.toTucaoComVector();
            for (Image image : service.currentChapter.getImages()) {
                int imageId = image.getImageId();
                if (!loadedImages.contains(imageId)) {
                    imageIds.add(Integer.valueOf(imageId));
                }
                if (!loadedTucaos.contains(imageId)) {
                    tucaoIds.add(Integer.valueOf(imageId));
                }
            }
            int total = imageIds.size() + tucaoIds.size();
            // When both parts of every image are already present, status 6 is sent and no download
            // is queued.
            if (total == 0) {
                service.statusHandler.sendEmptyMessage(6);
            } else {
                // Each pending download counts 3 steps, capped at 30. For example, 4 images plus 4
                // comments give 24, while 12 plus 12 would give 72 and are capped at 30.
                service.progressMax = total * 3;
                service.progressMax = Math.min(service.progressMax, 30);
                service.loadedCount = 0;
                new SimpleNormalFileIO()
                        .createDir(ContextUtil.getSDPath() + "/u17phone/download/image/" + service.currentTask.getId());
                int max = Math.max(imageIds.size(), tucaoIds.size());
                int imagesLeft = imageIds.size();
                int tucaosLeft = tucaoIds.size();
                // The loop alternates the two kinds of download. imagesLeft equals imageIds.size()
                // minus index, so get(index) stays in range. For example, 3 images and 1 comment
                // queue image0, comment0, image1, image2.
                for (int index = 0; index < max; index++) {
                    if (imagesLeft > 0) {
                        service.loadImage(imageIds.get(index).intValue());
                        imagesLeft--;
                    }
                    if (tucaosLeft > 0) {
                        service.loadTucao(tucaoIds.get(index).intValue());
                        tucaosLeft--;
                    }
                }
            }
        }
    }

    /*
     *  (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so control comes only through onStart.
        return null;
    }
    /*
     *  (non-Javadoc)
     * @see android.app.Service#onRebind(android.content.Intent)
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
    /*
     *  (non-Javadoc)
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    /*
     *  (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The config and database layer are set up before any task is read.
        Config.getInstance().readConfig(this);
        ContextUtil.initCoreORM(this, null);
        downloadManager = DownloadManager.getInstance();
        // The strategy is built with 1 instead of 2 as its first argument when
        // U17Comic.getMaxSize() returns 16.
        if (U17Comic.getMaxSize() == 16) {
            visitStrategy = new AsynVisitorStrategy(1, TAG, 2);
        } else {
            visitStrategy = new AsynVisitorStrategy(2, TAG, 2);
        }
    }



    /* (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Intents without extras are ignored.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String op = bundle.getString("op");

                // loadNextTask does nothing while a task is current, so a repeated start does not
                // restart a download in progress.
                if (op.equals(OP_START)) {
                    this.loadNextTask();
                }
                /*暂停下载漫画*/
               else if (op.equals(OP_STOP)) {
                    // The stop broadcast is sent before reset, because reset clears currentTask.
                    if (currentTask != null) {
                        Intent intentStop = new Intent();
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("task", currentTask);
                        intentStop.putExtras(bundle2);
                        intentStop.setAction(getResources().getString(2131427366));
                        sendBroadcast(intentStop);
                    }
                    // reset moves straight on to the next queued task. If none is left, the wake
                    // lock is released.
                    this.reset();
                }
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        // The field is set to null after release, so a second call does nothing and the next task
        // acquires a fresh lock.
        if(wakeLock != null){
            System.out.println("releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the wake lock before destroying the strategy, so the CPU is not kept awake
        // after the service ends.
        releaseWakeLock();
        
        if (visitStrategy != null) {
            visitStrategy.destroy();
            visitStrategy = null;
        }
        
    }
    
    /**
     * reset status
     */
    final void reset() {
        
        // The strategy is cleared before the next task is queued on it.
        if (visitStrategy != null) {
            visitStrategy.clear();
        }
        
        // currentTask must be null here, because loadNextTask only fetches a task when none is
        // current.
        currentTask = null;
        
        this.loadNextTask();
        

        // The progress counters are zeroed after the next task has been requested.
        loadedCount = 0;
        
        progressMax = 0;
    }
    
    /**
     * load a new task from downloadManager and start the comic info visitor
     */
    final void loadNextTask() {
        
        // A no-op while a task is current, so at most one task is processed at a time.
        if (currentTask == null) {
            currentTask = downloadManager.getLoadingTask();
            if (currentTask == null) {
                // An empty queue ends the run: the wake lock is released and the service stays
                // idle until the next start.
                releaseWakeLock();
                return;
            }
            // The lock is acquired only when none is held, so it stays held across tasks that
            // follow one another without a second acquire.
            if(wakeLock == null){
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // A PARTIAL lock keeps the CPU running with the screen off, and ON_AFTER_RELEASE
                // affects the screen timeout once it is released.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
                if(wakeLock != null){
                    System.out.println("acquireWakeLock");
                    wakeLock.acquire();
                }
            }
            DownLoadTask tmp = currentTask;
            if (tmp != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("task", tmp);
                intent.putExtras(bundle);
                intent.setAction(getResources().getString(2131427362));
                this.sendBroadcast(intent);
            }
           
            /*
             * 采用异步方法，对应foucus 计算%
             */
            progressMax = 6;
        
            if (currentTask != null && visitStrategy != null) {
                
                DownLoadTaskDaoVisitor comicInfoVisitor = new DownLoadTaskDaoVisitor();
                comicInfoVisitor.setSearchComicInfo(currentTask.getComicId());
                
                // The task id is captured so ComicInfoListener can check it against currentTask
                // when the lookup returns.
                int id = currentTask.getId();
                
                comicInfoVisitor.setVisitorListener(new ComicInfoListener(this, id));
                
                visitStrategy.startVisitor(comicInfoVisitor);
                
            }
        }
    }
    
    /*
     * load comic image
     * 负责load 图片的方法
     */
    final void loadImage(final int i) {
        
        // Nothing is queued after onDestroy, because the strategy is then null.
        if (visitStrategy != null) {
            
            DownLoadTaskDaoVisitor comicVisitor = new DownLoadTaskDaoVisitor();
            // currentTask and currentChapter are passed at queue time, and the listener gets the
            // image id i.
            comicVisitor.setLoadImage(this, currentTask, i, currentChapter);
            
            comicVisitor.setVisitorListener(new ImageLoadListener(this, i));
            visitStrategy.startVisitor(comicVisitor);
        }
    }
    
    final void loadTucao(final int i) {
        
        if (visitStrategy != null) {
            
            DownLoadTaskDaoVisitor comicVisitor = new DownLoadTaskDaoVisitor();
            // Only the task and the image id are passed, with no chapter, and TucaoLoadListener
            // gets the id.
            comicVisitor.setLoadTucao(this, currentTask, i);
            
            comicVisitor.setVisitorListener(new TucaoLoadListener(this, i));
            visitStrategy.startVisitor(comicVisitor);
        }
    }
}
