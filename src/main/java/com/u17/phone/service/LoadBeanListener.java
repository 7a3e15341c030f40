/*
 * Visitor callback for a chapter-detail request. It hands the result or error back to the download
 * service, but only while the task that made the request is still the service's current one.
 */
package com.u17.phone.service;

import com.u17.core.visit.Visitor;
import com.u17.phone.model.ChapterDetail;

/**
 * 章节详情（图片列表）下载完成后开始下载图片与吐槽；出错时按错误码重试或转到下一个任务。
 * 任务已不是当前任务时结果作废。
 */
class LoadBeanListener implements Visitor.SimpleVisitorListener<ChapterDetail> {

    private final ComicLoadService service;
    /**
     * This is the id of the task that made the request, captured when the listener was created.
     */
    private final int taskId;

    LoadBeanListener(ComicLoadService service, int taskId) {
        this.service = service;
        this.taskId = taskId;
    }

    /**
     * A stale callback (no current task, or a different one) is dropped, so a cancelled or
     * replaced task cannot start image loading.
     */
    private boolean isCurrentTask() {
        return service.loadingTask != null && service.loadingTask.getId() == taskId;
    }

    @Override
    public void onCompelete(Object tag, ChapterDetail result) {
        if (!isCurrentTask()) {
            return;
        }
        // The detail is stored on the service before the broadcast and image loading run.
        service.chapterDetail = result;
        service.broadcastBeanLoaded(service.loadingTask);
        service.loadImages();
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (!isCurrentTask()) {
            return;
        }
        // Retry or move-on decisions belong to the service's handler.
        service.handleLoadError(errorCode, message, service.loadingTask);
    }
}
