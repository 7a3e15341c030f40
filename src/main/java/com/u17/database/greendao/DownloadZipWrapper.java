/*
 * Adapts DbZipTask records to IDownloadZip without adding accessors. wrapList converts a whole
 * query result.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDownloadZip;
import com.u17.database.dao4download.DbZipTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbZipTask through IDownloadZip.
 */
public class DownloadZipWrapper extends DatabaseInfoWrapperBase<DbZipTask> implements IDownloadZip {
    public DownloadZipWrapper(DbZipTask dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IDownloadZip> wrapList(@NonNull List<DbZipTask> dbInfoItems) {
        // Each record gets its own wrapper, appended in input order to a new list that callers may
        // modify. Empty input returns an empty list.
        ArrayList<IDownloadZip> retlist = new ArrayList<>();
        for (DbZipTask dbInfoItem: dbInfoItems) {
            retlist.add(new DownloadZipWrapper(dbInfoItem));
        }

        return retlist;
    }
}
