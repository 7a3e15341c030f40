/*
 * Adapts DbChapterTaskInfo records to IDownloadChapter. The chapter id and task id are read
 * straight from the wrapped record on each call. wrapList turns a whole query result into a list
 * of such adapters.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDownloadChapter;
import com.u17.database.dao4download.DbChapterTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbChapterTaskInfo through IDownloadChapter.
 */
public class DownloadChapterWrapper extends DatabaseInfoWrapperBase<DbChapterTaskInfo> implements IDownloadChapter {
    public DownloadChapterWrapper(DbChapterTaskInfo dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IDownloadChapter> wrapList(@NonNull List<DbChapterTaskInfo> dbInfoItems) {
        // Builds a fresh list with one new wrapper per record, in input order. An empty input
        // gives an empty list.
        ArrayList<IDownloadChapter> retlist = new ArrayList<>();
        for (DbChapterTaskInfo dbInfoItem: dbInfoItems) {
            retlist.add(new DownloadChapterWrapper(dbInfoItem));
        }

        return retlist;
    }

    @Override
    public Long getChapterId() {
        return mInfo.getChapterId();
    }

    @Override
    public String getTaskId() {
        return mInfo.getTaskId();
    }
}
