/*
 * Turns DbBookReadRecordItem rows into IReadRecordItem objects by wrapping them. wrapList converts
 * a list in its original order.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IReadRecordItem;

import java.util.ArrayList;
import java.util.List;

public class BookReadRecordItemWrapper extends DatabaseInfoWrapperBase<DbBookReadRecordItem> implements IReadRecordItem {
    /**
     * Unlike most of the wrappers here, the constructor is public, so a single row can be wrapped
     * directly.
     */
    public BookReadRecordItemWrapper(DbBookReadRecordItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IReadRecordItem> wrapList(@NonNull List<DbBookReadRecordItem> dbInfoItems) {
        ArrayList<IReadRecordItem> retlist = new ArrayList<IReadRecordItem>();
        for (DbBookReadRecordItem dbInfoItem: dbInfoItems) {
            retlist.add(new BookReadRecordItemWrapper(dbInfoItem));
        }

        return retlist;
    }
}
