/*
 * Wraps DbBookListItem rows so they can be used as IBookListItem. wrapList converts a whole list
 * in order, and wrapItem converts one row.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IBookListItem;

import java.util.ArrayList;
import java.util.List;

public class BookListItemWrapper extends DatabaseInfoWrapperBase<DbBookListItem> implements IBookListItem {
    /**
     * Protected, so code outside the package creates wrappers only through the factories.
     */
    protected BookListItemWrapper(DbBookListItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IBookListItem> wrapList(@NonNull List<DbBookListItem> dbInfoItems) {
        ArrayList<IBookListItem> retlist = new ArrayList<>();
        for (DbBookListItem dbInfoItem: dbInfoItems) {
            retlist.add(new BookListItemWrapper(dbInfoItem));
        }

        return retlist;
    }

    @NonNull
    public static IBookListItem wrapItem(@NonNull DbBookListItem dbInfoItem) {
        return new BookListItemWrapper(dbInfoItem);
    }
}
