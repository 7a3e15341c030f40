/*
 * Writes a chapter's ChapterInfo into the file cache, keyed by chapter id, as a background
 * ReadBeanTask. Chapters already marked downloaded are skipped, and no result is delivered to the
 * handler.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.phone.read.core.model.WrappedChapterDetail;

/**
 * <p>Description: 缓存ChapterInfo.</p>
 */
public class ChapterInfoSaveLoader extends ReadBeanTask<LoadResult> {
    private WrappedChapterDetail chapterModel;

    public ChapterInfoSaveLoader(WrappedChapterDetail chapterModel, Context context, Handler handler) {
        super(context, handler);
        this.chapterModel = chapterModel;
    }

    @Override
    protected void doInBackground() {
        // Only chapters that are not marked downloaded are cached, and only when they carry a
        // ChapterInfo.
        if (chapterModel != null && !chapterModel.isDownloaded()) {
            ChapterInfo takenChapterInfo = chapterModel.getChapterInfo();
            if (takenChapterInfo != null) {
                // The entry under the same chapter id is removed first, and then the current
                // ChapterInfo is written with the current time as its timestamp.
                fileCache.deleteObject(ChapterInfo.class, String.valueOf(takenChapterInfo.getChapterId()));
                fileCache.saveObject(takenChapterInfo, String.valueOf(takenChapterInfo.getChapterId()), System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onCancelled() {

    }
}
