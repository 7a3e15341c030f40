/*
 * Reads this comic's stored download tasks and copies each task's load state into the activity's
 * downloadedStates map, keyed by task id. It then asks the activity to show the chapter list. On
 * error it shows the progress container with a refresh prompt that carries the message.
 */
package com.u17.phone.ui;

import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.List;

/**
 * 下载选择页读出了本漫画已有的下载任务：记下各章节的下载状态后显示章节
 */
class ChapterVisitorListener implements Visitor.SimpleVisitorListener<List<DownLoadTask>> {

    private final DownloadSelectActivity activity;

    ChapterVisitorListener(DownloadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object tag, List<DownLoadTask> tasks) {
        // A result that arrives after the page has started closing is dropped, so no views of a
        // finishing activity are touched.
        if (activity.isFinishing()) {
            return;
        }
        if (tasks != null) {
            for (DownLoadTask task : tasks) {
                if (task != null && task.getId() != null) {
                    Integer state = task.getLoadState();
                    // Tasks without an id cannot be keyed and are skipped. A null load state is
                    // stored as 0.
                    activity.downloadedStates.put(task.getId(), state == null ? 0 : state);
                }
            }
        }
        activity.showChapters();
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (!activity.isFinishing()) {
            activity.progressContainer.setVisibility(android.view.View.VISIBLE);
            activity.progressBar.showRefresh(message);
        }
    }
}
