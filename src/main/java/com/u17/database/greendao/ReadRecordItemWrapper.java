/*
 * Adapts DbReadRecordItem records to IReadRecordItem without adding accessors. wrapList converts a
 * query result into adapters.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IReadRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbReadRecordItem through IReadRecordItem.
 */
public class ReadRecordItemWrapper extends DatabaseInfoWrapperBase<DbReadRecordItem> implements IReadRecordItem {
    public ReadRecordItemWrapper(DbReadRecordItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IReadRecordItem> wrapList(@NonNull List<DbReadRecordItem> dbInfoItems) {
        // Returns a new, modifiable list holding one wrapper per record in input order. Empty
        // input gives an empty list.
        ArrayList<IReadRecordItem> retlist = new ArrayList<>();
        for (DbReadRecordItem dbInfoItem: dbInfoItems) {
            retlist.add(new ReadRecordItemWrapper(dbInfoItem));
        }

        return retlist;
    }
}
