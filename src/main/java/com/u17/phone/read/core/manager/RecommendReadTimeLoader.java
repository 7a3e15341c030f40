/*
 * Records the current time as the latest read time of a recommended item and saves the item to the
 * file cache under its cache id. The task runs in the background and posts nothing back.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.loader.entitys.RecommendItemsInReadView;

/**
 * <p>Description: 精品推荐阅读时间上报.</p>
 */
public class RecommendReadTimeLoader extends ReadBeanTask<LoadResult> {
    private RecommendItemsInReadView recommendItem;

    public RecommendReadTimeLoader(Context context, Handler handler, RecommendItemsInReadView recommendItem){
        super(context, handler);
        this.recommendItem = recommendItem;
    }

    @Override
    protected void doInBackground() {
        if(recommendItem != null){
            // The same timestamp is used as the cache save time, so the stored time and the item's
            // field match.
            recommendItem.setLastestReadTime(System.currentTimeMillis());
            fileCache.saveObject(recommendItem,recommendItem.getCacheId() ,recommendItem.getLastestReadTime());
        }
    }

    @Override
    protected void onCancelled() {

    }
}
