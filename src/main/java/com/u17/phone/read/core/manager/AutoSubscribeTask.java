/*
 * Rewrites the auto-subscription flag inside a comic's cached realtime data on the shared reader
 * task pool. It does so only when the comic has a download record and a cached
 * ComicRealtimeReturnData entry. doInBackground loads that object, compares the flag and saves it
 * back only when the value differs, so this task never creates a new cache entry.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import app.cache.ComicCache;
import download.ComicTaskDao;

import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;

/**
 * 更新缓存中的自动订阅状态
 */
public class AutoSubscribeTask extends ReadBeanTask<Void> {
    private ComicTaskDao downloader = DownloadController.getInstance().getComicInfoManager();
    protected ComicCache cache = DownloadController.getInstance().getDownloadManager().getHandler();
    private int comicId;
    private int autoSubscription;

    public AutoSubscribeTask(final Context context, final Handler handler, final int comicId,
                             final int autoSubscription) {
        super(context, handler);
        this.comicId = comicId;
        this.autoSubscription = autoSubscription;
    }

    @Override protected void onCancelled() {
    }

    @Override
    protected void doInBackground() {
        if (isCancelled()) {
            return;
        }
        // A comic id of -1 is skipped before any cache lookup.
        if (this.comicId == -1) {
            return;
        }

        //仅在已有缓存时改写其中的值
        if (this.downloader.isComicTaskExist(this.comicId) && this.cache.hasObject(this.comicId + "",
                ComicRealtimeReturnData.class)) {
            ComicRealtimeReturnData data =
                    this.cache.loadObject(this.comicId + "", ComicRealtimeReturnData.class);
            if (data != null) {
                ComicRealtime realtime = data.getComic();
                if (realtime != null) {
                    if (this.autoSubscription != realtime.getIs_auto_subscription()) {
                        realtime.setIsAutoSubscription(this.autoSubscription);
                        // Saving only on a real change avoids rewriting the entry; the key is the
                        // id as a decimal string, e.g. 123 becomes "123".
                        this.cache.saveObject(data, this.comicId + "", 0L);
                    }
                }
            }
        }
    }

}
