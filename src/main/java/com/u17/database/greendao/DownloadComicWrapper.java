/*
 * Adapts DbComicInfo records to IDownLoadComic and declares no accessors beyond what it inherits.
 * wrapList converts a whole query result.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDownLoadComic;
import com.u17.database.dao4download.DbComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbComicInfo through IDownLoadComic.
 */
public class DownloadComicWrapper extends DatabaseInfoWrapperBase<DbComicInfo> implements IDownLoadComic {
    public DownloadComicWrapper(DbComicInfo dbInfoItem) {
        super(dbInfoItem);
    }

    /**
     * Builds a new list holding one wrapper per record, in input order. The input list itself is
     * not kept.
     */
    @NonNull
    public static ArrayList<IDownLoadComic> wrapList(@NonNull List<DbComicInfo> dbInfoItems) {
        ArrayList<IDownLoadComic> retlist = new ArrayList<>();
        for (DbComicInfo dbInfoItem: dbInfoItems) {
            retlist.add(new DownloadComicWrapper(dbInfoItem));
        }

        return retlist;
    }
}
