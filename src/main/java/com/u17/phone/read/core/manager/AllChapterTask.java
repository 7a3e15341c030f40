/*
 * Rebuilds the chapter list from chapters the preload manager already holds, without network
 * access. doInBackground reads them on the task's thread and posts a Runnable, so the listener
 * runs on the handler's thread. Cancellation is checked both before posting and inside the
 * Runnable.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;

import java.util.List;

/**
 * 使用已有的cache更新章节：从预加载管理器缓存的章节详情重建目录，不访问网络。
 * 结果以 fromCache = true 交给监听器。
 */
public class AllChapterTask extends ReadBeanTask<List<WrappedChapterDetail>> {

    private ComicPreLoadManager preLoadManager;
    private ComicPreLoadManager.AllChaptersListener listener;
    private ComicReadModel readModel;

    public AllChapterTask(Context context, Handler handler, ComicPreLoadManager preLoadManager,
                          ComicPreLoadManager.AllChaptersListener listener, ComicReadModel readModel) {
        super(context, handler);
        this.preLoadManager = preLoadManager;
        this.listener = listener;
        this.readModel = readModel;
    }

    @Override
    protected void doInBackground() {
        // A null manager yields a null list, which later takes the failure path.
        final List<WrappedChapterDetail> chapters = preLoadManager == null ? null : preLoadManager.getPreloadItems();
        // With no listener, or when the task is already cancelled, nothing is posted and no
        // callback fires.
        if (listener == null || isCancelled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because cancel can happen after posting and before this Runnable
                // runs.
                if (isCancelled()) {
                    return;
                }
                if (chapters == null || chapters.isEmpty() || readModel == null) {
                    listener.onAllChaptersFailed(-30004, "");
                } else {
                    listener.onAllChaptersLoaded(chapters, true);
                }
            }
        });
    }

    @Override
    protected void onCancelled() {

    }
}
