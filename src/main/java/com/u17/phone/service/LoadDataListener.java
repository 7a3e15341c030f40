/*
 * Per-image visitor callback for the download service. It reports progress and finishes the task
 * when all of it is done, and passes image errors back for a retry. Stale callbacks for tasks no
 * longer current are dropped.
 */
package com.u17.phone.service;

import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.DownLoadTask;

/**
 * 一张图片（与其吐槽）下载完成：广播进度，任务全部完成时广播完成并转到下一个任务；
 * 出错时按错误码重试这张图片。任务已不是当前任务时结果作废。
 */
class LoadDataListener implements Visitor.SimpleVisitorListener<Integer> {

    private final ComicLoadService service;
    private final DownLoadTask task;
    /**
     * This identifies which image the service's error handler should retry.
     */
    private final int imageId;

    LoadDataListener(ComicLoadService service, DownLoadTask task, int imageId) {
        this.service = service;
        this.task = task;
        this.imageId = imageId;
    }

    private boolean isCurrentTask() {
        // Ids are compared with equals, since getId() returns an object here.
        return service.loadingTask != null && service.loadingTask.getId().equals(task.getId());
    }

    @Override
    public void onCompelete(Object tag, Integer result) {
        if (!isCurrentTask()) {
            return;
        }
        // Progress is broadcast after every image, including the last.
        service.broadcastProcess(task);
        // 访问者在图片与吐槽都下载完时把任务状态设为1
        if (task.getLoadState() != null && task.getLoadState() == 1) {
            // The order matters: completion is announced and the load state reset before the next
            // task starts, so the next task does not inherit this one's state.
            service.broadcastComplete(task);
            service.resetLoadState();
            service.loadNextTask();
        }
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (!isCurrentTask()) {
            return;
        }
        // Only this image is handed back; the task stays current.
        service.handleImageLoadError(errorCode, message, imageId, task);
    }
}
