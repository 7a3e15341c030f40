/*
 * Stamps a chapter ad with today's date in yyyyMMdd form and writes it to the file cache under its
 * comic id. The work runs in the task's background step, and nothing is posted back through the
 * handler.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.u17.loader.entitys.comic.ChapterAdEntity;

import java.text.SimpleDateFormat;

/**
 * <p>Description: 阅读页漫画广告上报.</p>
 */
public class ChapterAdReportLoader extends ReadBeanTask<LoadResult> {
    private ChapterAdEntity chapterAd;

    public ChapterAdReportLoader(Context context, Handler handler, ChapterAdEntity chapterAd){
        super(context, handler);
        this.chapterAd = chapterAd;
    }

    @Override
    protected void doInBackground() {
        // A null ad is ignored. Otherwise the same comic id key is reused, so a later report for
        // that comic is stored under the same key, with the current time as the save time.
        if(chapterAd != null){
            long currentDateTime =System.currentTimeMillis();
            SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
            String currentDate =format.format(currentDateTime);
            chapterAd.setSaveDate(currentDate);
            fileCache.saveObject(chapterAd, String.valueOf(chapterAd.getComicId()), System.currentTimeMillis());
        }
    }

    @Override
    protected void onCancelled() {

    }
}
