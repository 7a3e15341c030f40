/*
 * Presents DbBookFavoriteListItem rows as IFavoriteListItem objects by wrapping each one. wrapList
 * converts a list in input order, and wrapItem converts a single row.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IFavoriteListItem;

import java.util.ArrayList;
import java.util.List;

public class BookFavoriteListItemWrapper extends DatabaseInfoWrapperBase<DbBookFavoriteListItem> implements IFavoriteListItem {
    /**
     * Protected, so code outside the package gets instances only through the two static factories
     * below.
     */
    protected BookFavoriteListItemWrapper(DbBookFavoriteListItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IFavoriteListItem> wrapList(@NonNull List<DbBookFavoriteListItem> dbInfoItems) {
        ArrayList<IFavoriteListItem> retlist = new ArrayList<>();
        for (DbBookFavoriteListItem dbInfoItem: dbInfoItems) {
            retlist.add(new BookFavoriteListItemWrapper(dbInfoItem));
        }

        return retlist;
    }

    @NonNull
    public static IFavoriteListItem wrapItem(@NonNull DbBookFavoriteListItem dbInfoItem) {
        return new BookFavoriteListItemWrapper(dbInfoItem);
    }
}
