/*
 * Callback for the "start all" query. After the visitor has queued every unfinished task, it
 * announces the start and begins the first download.
 */
package com.u17.phone.service;

import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.List;

/**
 * "全部开始"时读出了所有未完成的任务（访问者已把它们加入下载队列）：广播并开始下载
 */
class SelectAllTasksListener implements Visitor.SimpleVisitorListener<List<DownLoadTask>> {

    private final ComicLoadService service;

    SelectAllTasksListener(ComicLoadService service) {
        this.service = service;
    }

    @Override
    public void onCompelete(Object tag, List<DownLoadTask> result) {
        // The result list is not needed, since the queue is already filled.
        service.broadcastStartAll();
        service.loadNextTask();
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        // On failure nothing starts; listeners just get the current load state again.
        service.broadcastLoadState();
    }
}
