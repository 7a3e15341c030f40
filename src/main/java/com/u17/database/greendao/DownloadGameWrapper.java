/*
 * Adapts DbGameTaskInfo records to IDownloadGame and adds no accessors of its own. wrapList
 * converts a query result in one pass.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IDownloadGame;
import com.u17.database.dao4download.DbGameTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbGameTaskInfo through IDownloadGame.
 */
public class DownloadGameWrapper extends DatabaseInfoWrapperBase<DbGameTaskInfo> implements IDownloadGame {
    public DownloadGameWrapper(DbGameTaskInfo dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IDownloadGame> wrapList(@NonNull List<DbGameTaskInfo> dbInfoItems) {
        // Makes one new wrapper per record, in the same order, in a fresh list. An empty input
        // list gives an empty result.
        ArrayList<IDownloadGame> retlist = new ArrayList<>();
        for (DbGameTaskInfo dbInfoItem: dbInfoItems) {
            retlist.add(new DownloadGameWrapper(dbInfoItem));
        }

        return retlist;
    }
}
