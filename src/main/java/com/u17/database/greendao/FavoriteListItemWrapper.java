/*
 * Adapts DbFavoriteListItem records to IFavoriteListItem. wrapList handles a whole query result
 * and wrapItem a single record.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IFavoriteListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbFavoriteListItem through IFavoriteListItem.
 */
public class FavoriteListItemWrapper extends DatabaseInfoWrapperBase<DbFavoriteListItem> implements IFavoriteListItem {
    /**
     * Protected, so code outside this package and its subclasses goes through wrapList or
     * wrapItem.
     */
    protected FavoriteListItemWrapper(DbFavoriteListItem dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IFavoriteListItem> wrapList(@NonNull List<DbFavoriteListItem> dbInfoItems) {
        ArrayList<IFavoriteListItem> retlist = new ArrayList<>();
        for (DbFavoriteListItem dbInfoItem: dbInfoItems) {
            retlist.add(new FavoriteListItemWrapper(dbInfoItem));
        }

        return retlist;
    }

    @NonNull
    public static IFavoriteListItem wrapItem(@NonNull DbFavoriteListItem dbInfoItem) {
        // Wraps one record the same way wrapList wraps each element. Every call makes a new
        // wrapper, even for a record already wrapped.
        return new FavoriteListItemWrapper(dbInfoItem);
    }
}
