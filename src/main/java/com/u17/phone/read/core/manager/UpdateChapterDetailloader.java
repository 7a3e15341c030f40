/*
 * Rewrites the cached ChapterInfo of one chapter whose wrapped detail is not marked downloaded,
 * deleting the stored entry before saving the current one under the chapter id with the save time.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.phone.read.core.model.WrappedChapterDetail;

public class UpdateChapterDetailloader extends BaseReadBeanLoader<BaseResult> {

    private WrappedChapterDetail detail;

    public UpdateChapterDetailloader(WrappedChapterDetail detail, Context context, Handler handler) {
        super(context, handler);
        this.detail = detail;
    }

    /**
     * There is nothing to abort, because doWork only touches the local cache.
     */
    @Override
    protected void onCancelled() {

    }

    @Override
    protected void doWork() {
        if (detail != null) {
            // Downloaded chapters are skipped, so their stored info stays as it is.
            if (!detail.isDownloaded()) {
                ChapterInfo info = detail.getChapterInfo();
                if (info != null) {
                    entityHandler.deleteObject(ChapterInfo.class, String.valueOf(info.getChapterId()));
                    entityHandler.saveObject(info, String.valueOf(info.getChapterId()), System.currentTimeMillis());
                }
            }
        }
    }
}
