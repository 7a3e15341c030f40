/*
 * Caches the first page of a comic list to the classify-page file cache on a worker thread. start
 * copies at most 20 items into a Bundle together with the cache key and starts the service.
 * onHandleIntent rebuilds a ComicListDatas from the Bundle, serializes it, writes it under the
 * key, and notifies the cache. Failures are only logged.
 */
package com.u17.comic.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.U17Comic;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.util.ArrayList;

public class ComicListSaveService extends IntentService {

    /**
     * These keys are shared between start, which writes the intent, and onHandleIntent, which
     * reads it back.
     */
    static public final String EXTRA_LIST = "ComicListSaveService.EXTRA_LIST";
    static public final String EXTRA_BUNDLE = "ComicListSaveService.EXTRA_BUNDLE";
    static public final String EXTRA_CACHEKEY = "ComicListSaveService.EXTRA_CACHEKEY";
    static public final String BROADCAST_SERVICE_COMPLETE =
            "AddListItemService.BROADCAST_DELETE_ITEM_COMPLETE";

    /**
     * 默认开启日志记录。
     */
    private boolean logEnabled = true;

    public ComicListSaveService() {
        super("ComicListSaveService");
    }

    /**
     * A null or empty item list starts nothing.
     */
    static public void start(Context context, ComicListDatas comicList, String key) {
        ArrayList<ComicListItem> comic = (ArrayList<ComicListItem>) comicList.getListItems();
        if (comic != null) {
            if (comic.size() > 0) {

                // Items are copied into a new ArrayList because putParcelableArrayList needs an
                // ArrayList, while subList returns only a view of the source.
                ArrayList<ComicListItem> list = new ArrayList<ComicListItem>();

                // For example, 35 items cache items 0 to 19, while 12 items cache all 12.
                if (comic.size() >= 20) {
                    // 最多缓存前 20 条
                    list.addAll(comic.subList(0, 20));
                } else {
                    list.addAll(comic);
                }
                Intent intent = new Intent(context, ComicListSaveService.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putParcelableArrayList(EXTRA_LIST, list);
                intent.putExtra(EXTRA_BUNDLE, dataBundle);
                intent.putExtra(EXTRA_CACHEKEY, key);
                context.startService(intent);
            }
        }

    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            Bundle dataBundle = intent.getBundleExtra(EXTRA_BUNDLE);
            ArrayList<ComicListItem> list =
                    dataBundle.getParcelableArrayList(EXTRA_LIST);
            String key = intent.getStringExtra(EXTRA_CACHEKEY);
            ComicListDatas comicDatas = new ComicListDatas();
            comicDatas.setListItems(list);
            FileCache cache = U17Comic.getClassifyPageCache();
            // The entry is written first and notifyDataChanged is called after, so listeners see
            // the new bytes.
            cache.update(key, comicDatas.toByteArray());
            cache.notifyDataChanged();
            if (logEnabled) {
                ULog.record("AddListItemService  work", "缓存完毕");
            }
            if(logEnabled){
                ULog.record("AddListItemService  onHandleIntent", "ComicListSaveService start to work");
            }
        } catch (Exception ex) {
            if (logEnabled) {
                ULog.record("AddListItemService  onHandleIntent", ex.getMessage());
            }
        }
    }
}
