/*
 * A background task that writes a new auto-subscription value into the locally cached realtime
 * record of a comic. It stops without changes if it is cancelled, if the comic id is −1, if the
 * comic is not in the local comic database, if there is no cached record or comic, or if the value
 * already matches. Otherwise it sets the value and saves the whole record back under the comic id
 * key.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.downloader.Downloader;
import app.cache.ComicCache;
import com.u17.downloader.DownloadController;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;

/**
 * 把自动订阅标志刷新到本地保存的“ComicRealtime”之中的任务线程
 */
public class CheckAutoBuyLocalChangedLoader extends BaseReadBeanLoader<Void> {

    private int comicId;
    private int autoSubscription;

    private ComicInfoDbHelper comicInfoDb = Downloader.getInstance().getComicInfoDbHelper();
    protected ComicCache entityHandler3;

    public CheckAutoBuyLocalChangedLoader(Context context, Handler handler, int comicId, int autoSubscription) {
        super(context, handler);
        this.comicId = comicId;
        this.autoSubscription = autoSubscription;
        entityHandler3 = DownloadController.getInstance().getDownloadManager().getHandler();
    }

    @Override
    protected void doWork() {
        // −1 is treated as "no comic" and skips all database and cache access.
        if (isCancelled() || comicId == -1) {
            return;
        }
        if (!comicInfoDb.hasComic(comicId)) {
            return; //只有存在于本地之中，才需要进行刷新操作
        }

        // Continues only when the record is stored. It is then loaded, updated and saved under the
        // same key.
        if (!entityHandler3.hasObject("" + comicId, ComicRealtimeReturnData.class)) {
            return;
        }
        ComicRealtimeReturnData realtimeData = entityHandler3.loadObject("" + comicId, ComicRealtimeReturnData.class);
        if (realtimeData == null) {
            return;
        }

        ComicRealtime comic = realtimeData.getComic();
        if (comic == null) {
            return;
        }

        // Equal values skip the save. For example, a stored 0 with a requested 1 sets 1 and
        // rewrites the record, while a requested 0 does nothing.
        if (autoSubscription == comic.getIs_auto_subscription()) {
            return;
        }
        comic.setIsAutoSubscription(autoSubscription);
        entityHandler3.saveObject(realtimeData, "" + comicId, 0L);
    }

    @Override
    protected void onCancelled() {
        //ignore
    }
}
