/*
 * Adapts DbFavoriteGroup records to IFavoriteGroup. The group id is exposed as an int and the
 * group name as stored. wrapList converts a query result in input order.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IFavoriteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DbFavoriteGroup through IFavoriteGroup.
 */
public class FavoriteGroupWrapper extends DatabaseInfoWrapperBase<DbFavoriteGroup> implements IFavoriteGroup {
    /**
     * Protected, so code outside this package and its subclasses obtains instances through
     * wrapList.
     */
    protected FavoriteGroupWrapper(DbFavoriteGroup dbInfoItem) {
        super(dbInfoItem);
    }

    @NonNull
    public static ArrayList<IFavoriteGroup> wrapList(@NonNull List<DbFavoriteGroup> dbInfoItems) {
        ArrayList<IFavoriteGroup> retlist = new ArrayList<>();
        for (DbFavoriteGroup dbInfoItem: dbInfoItems) {
            retlist.add(new FavoriteGroupWrapper(dbInfoItem));
        }

        return retlist;
    }

    /**
     * Group ids are small numbers; a missing id reads as 0.
     */
    @Override
    public int getId() {
        // A stored id of 3 returns 3. The value is narrowed to an int with intValue().
        return mInfo.getGroupId() == null ? 0 : mInfo.getGroupId().intValue();
    }

    @Override
    public String getGroupName() {
        return mInfo.getGroupName();
    }
}
