/*
 * After chapters are paid for, marks them as viewed and bought in the read model's in-memory
 * realtime data and optionally records VIP purchase state. The data is written back to the cache
 * only when the comic already has a download record and a cached entry; after such a write,
 * ComicChapterTask.removeRealtimeCache is called for the comic. The outcome reaches the
 * TicketConsumeListener on the Handler's thread: -20001 when the model has no realtime comic, 1
 * after the update.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import app.cache.ComicCache;
import download.ComicTaskDao;
import download.task.ComicChapterTask;

import com.u17.configs.CommonUtil;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadManager;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.phone.read.core.model.ComicReadModel;

import java.util.List;

/**
 * 章节购买后更新漫画实时信息的任务
 */
public class RealtimeComicLoadTask extends ReadBeanTask<ComicReadModel> {
    protected ComicCache cache;
    /**
     * Defaults to 800014; only 800012 changes what doInBackground does.
     */
    private int payType = 800014;
    private int voucherCount = 0;
    private ComicPreLoadManager.TicketConsumeListener listener;
    private int comicId;
    private List<Integer> chapterIds;
    private ComicTaskDao downloader = DownloadController.getInstance().getComicInfoManager();
    private ComicReadModel comicModel;

    public RealtimeComicLoadTask(final Context context, final Handler handler, ComicPreLoadManager.TicketConsumeListener listener,
                                 final int comicId, final List<Integer> chapterIds, final ComicReadModel comicModel, final int payType) {
        super(context, handler);
        this.comicModel = comicModel;
        this.comicId = comicId;
        // A null or empty list leaves chapterIds null.
        if (!CommonUtil.isEmptyList(chapterIds)) {
            this.chapterIds = chapterIds;
        }
        this.cache = DownloadManager.getInstance().getHandler();
        this.listener = listener;
        this.payType = payType;
    }

    public RealtimeComicLoadTask(final Context context, final Handler handler, ComicPreLoadManager.TicketConsumeListener listener,
                                 final int comicId, final List<Integer> chapterIds, final ComicReadModel comicModel,
                                 final int payType, final int voucherCount) {
        this(context, handler, listener, comicId, chapterIds, comicModel, payType);
        // voucherCount only reaches the realtime data when payType is 800012; otherwise it is
        // ignored.
        this.voucherCount = voucherCount;
    }

    @Override protected void onCancelled() {
    }

    @Override protected void doInBackground() {
        if (isCancelled() || this.comicModel == null) {
            return;
        }
        ComicRealtimeReturnData realtimeData = this.comicModel.getRealtimeData();
        ComicRealtime realtime = (realtimeData == null) ? null : realtimeData.getComic();
        if (realtime == null) {
            // Posted so the listener runs on the Handler's thread rather than on the pool thread.
            handler.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onTicketConsumed(comicId, -20001, chapterIds);
                    }
                }
            });
            return;
        }

        // Edits the shared model object in place, so the change is visible to the reader even when
        // no cache write follows; ids without a realtime chapter are skipped.
        for (Integer chapterId : this.chapterIds) {
            ComicRealtimeChapter chapter = realtimeData.getRealTimeChapter(chapterId);
            if (chapter != null) {
                chapter.setIsView(1);
                chapter.setBuyed(1);
            }
        }

        //普通阅读页-VIP购买章节
        if (this.payType == 800012) {
            if (!realtime.getIs_vip_buy()) {
                realtime.setIs_vip_buy(true);
            }
            realtime.setVip_voucher_count(voucherCount);
        }

        //写入缓存
        if (this.downloader.isComicTaskExist(this.comicId) &&
                this.cache.hasObject(this.comicId + "", ComicRealtimeReturnData.class)) {
            // The whole object is saved under the id string; an entry is only rewritten here,
            // never created.
            this.cache.saveObject(realtimeData, this.comicId + "", 0L);
            //清除章节缓存中网络信息
            ComicChapterTask.removeRealtimeCache((long) this.comicId);
        }

        // Code 1 is reported even when the cache write above was skipped.
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onTicketConsumed(comicId, 1, chapterIds);
                }
            }
        });
    }
}
