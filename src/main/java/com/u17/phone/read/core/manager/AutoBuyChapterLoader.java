/*
 * Runs on the shared loader thread after chapters are bought automatically. It marks each given
 * chapter as viewed and bought in the comic detail's realtime data, and for comics in the local
 * comic database it rewrites the cached copy and drops the downloader's realtime cache. The result
 * is posted to the handler's thread as a code: 1 when done, −20001 when the detail has no realtime
 * comic. A cancelled loader or a null detail posts nothing.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.configs.DataTypeUtils;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.Downloader;
import app.cache.ComicCache;
import com.u17.downloader.DownloadController;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.task.ChapterDownloader;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.phone.read.core.model.ComicDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动购买章节加载任务
 */
public class AutoBuyChapterLoader extends BaseReadBeanLoader<ComicDetail> {

    private int comicId;
    private List<Integer> chapterIds;
    private ComicDetail comicDetail;

    private ComicInfoDbHelper comicInfoDb = Downloader.getInstance().getComicInfoDbHelper();
    protected ComicCache entityHandler2;
    private ComicPreLoadManager.AutoBuyLoadListener listener;

    public AutoBuyChapterLoader(Context context, Handler handler, ComicPreLoadManager.AutoBuyLoadListener listener, int comicId, int chapterId, ComicDetail comicDetail) {
        // The delegated constructor gets a null list and leaves chapterIds null, so this branch
        // always wraps the single chapter id in a new list.
        this(context, handler, listener, comicId, null, comicDetail);
        if (DataTypeUtils.isEmpty(chapterIds)) {
            chapterIds = new ArrayList<Integer>();
            chapterIds.add(chapterId);
        }
    }

    public AutoBuyChapterLoader(Context context, Handler handler, ComicPreLoadManager.AutoBuyLoadListener listener, int comicId, List<Integer> chapterIds, ComicDetail comicDetail) {
        super(context, handler);
        this.comicDetail = comicDetail;
        this.comicId = comicId;
        // An empty or null list is not stored, so chapterIds then stays null.
        if (!DataTypeUtils.isEmpty(chapterIds)) {
            this.chapterIds = chapterIds;
        }
        this.entityHandler2 = DownloadController.getInstance().getDownloadManager().getHandler();
        this.listener = listener;
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void doWork() {
        if (isCancelled() || comicDetail == null) return;

        // The chapter objects are changed in place, so the in-memory ComicDetail shows the bought
        // flags even when nothing is stored.
        ComicRealtimeReturnData realtimeData = comicDetail.getRealtimeData();
        ComicRealtime realTimeComic = realtimeData == null ? null : realtimeData.getComic();

        if (realTimeComic == null) {
            // Callbacks are posted to the handler so the listener runs on that handler's thread,
            // not the loader thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAutoBuyLoaded(comicId, -20001, chapterIds);
                    }
                }
            });
            return;
        }

        for (Integer chapterId : chapterIds) {
            // Ids with no realtime chapter are skipped without error.
            ComicRealtimeChapter realTimeChapterInfo = realtimeData.getRealTimeChapter(chapterId);
            if (realTimeChapterInfo != null) {
                // 标记为已浏览、已购买
                realTimeChapterInfo.setIsView(1);
                realTimeChapterInfo.setBuyed(1);
            }
        }

        // The save runs only when the comic is in the local database and the delete of the old
        // cached object reports success. Short-circuit order means no delete is tried for comics
        // that are not stored. After saving, the downloader's realtime cache for the comic is
        // dropped.
        if (comicInfoDb.hasComic(comicId)
                && entityHandler2.deleteObject(ComicRealtimeReturnData.class, "" + comicId)) {
            entityHandler2.saveObject(realtimeData, "" + comicId, 0L);
            ChapterDownloader.removeRealtimeCache((long) comicId);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAutoBuyLoaded(comicId, 1, chapterIds);
                }
            }
        });
    }

}
