/*
 * Writes a comic's static and realtime details into the download manager's cache under the comic
 * id, for offline reading and download tasks to read.
 */
package cache;

import app.cache.ComicCache;
import com.u17.downloader.DownloadManager;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

/**
 * 下载漫画时缓存漫画详情(静态、动态)，离线阅读和下载任务从下载缓存里读取。
 */
public class DownloadCache {

    /**
     * 以漫画id为key把详情存进下载缓存，时间戳为当前时间；为null的详情不存。
     */
    public static void cacheDetails(long comicId, ComicStaticReturnData staticData, ComicRealtimeReturnData realtimeData) {
        ComicCache store = DownloadManager.getInstance().getHandler();
        // Both saves share one timestamp, so the two entries carry the same cache time.
        long now = System.currentTimeMillis();
        if (staticData != null) {
            store.saveObject(staticData, "" + comicId, now);
        }
        if (realtimeData != null) {
            store.saveObject(realtimeData, "" + comicId, now);
        }
    }
}
