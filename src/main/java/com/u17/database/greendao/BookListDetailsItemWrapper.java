/*
 * Exposes DbBookListDetailsItem rows through the IBookListDetailsItem interface by wrapping them.
 * wrapList converts a list and keeps its order, while wrapItem converts a single row.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IBookListDetailsItem;

import java.util.ArrayList;
import java.util.List;

public class BookListDetailsItemWrapper extends DatabaseInfoWrapperBase<DbBookListDetailsItem> implements IBookListDetailsItem {
    /**
     * Protected construction routes outside callers through wrapList and wrapItem.
     */
    protected BookListDetailsItemWrapper(DbBookListDetailsItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IBookListDetailsItem> wrapList(@NonNull List<DbBookListDetailsItem> dbInfoItems) {
        ArrayList<IBookListDetailsItem> retlist = new ArrayList<>();
        for (DbBookListDetailsItem dbInfoItem: dbInfoItems) {
            retlist.add(new BookListDetailsItemWrapper(dbInfoItem));
        }

        return retlist;
    }

    @NonNull
    public static IBookListDetailsItem wrapItem(@NonNull DbBookListDetailsItem dbInfoItem) {
        return new BookListDetailsItemWrapper(dbInfoItem);
    }
}
