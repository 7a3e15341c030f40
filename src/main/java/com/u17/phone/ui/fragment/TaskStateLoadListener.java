/*
 * Callback for the query of this comic's download tasks. On success it hands a copy of the task
 * list to the chapter list fragment and then binds the list for chapterId. On error it still binds
 * the list, only without task states. Both paths stop when the fragment's activity is not ready.
 */
package com.u17.phone.ui.fragment;

import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 读出了本漫画的下载任务：记下各章节的下载状态后显示章节列表
 */
class TaskStateLoadListener implements Visitor.SimpleVisitorListener<List<DownLoadTask>> {

    private final ChapterListFragment fragment;
    private final int chapterId;

    TaskStateLoadListener(ChapterListFragment fragment, int chapterId) {
        this.fragment = fragment;
        this.chapterId = chapterId;
    }

    @Override
    public void onCompelete(Object tag, List<DownLoadTask> tasks) {
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        // The states are filled before bindDataToList so they are in place when rows are bound; a
        // null result is passed on as null.
        fragment.fillTheStatePool(tasks == null ? null : new ArrayList<DownLoadTask>(tasks));
        fragment.bindDataToList(chapterId);
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        if (fragment.isBaseActivityReady()) {
            fragment.bindDataToList(chapterId);
        }
    }
}
