/*
 * Wraps database read-record rows so they can be handed out as IReadRecordItem. The constructor is
 * protected, so outside code builds wrappers through wrapList. wrapList makes a new list with one
 * wrapper per row in the same order, and an empty input gives an empty list.
 */
package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IReadRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a database row through IReadRecordItem.
 */
public class FavoriteHistoryItemWrapper extends DatabaseInfoWrapperBase<DbReadRecordItem> implements IReadRecordItem {

    protected FavoriteHistoryItemWrapper(DbReadRecordItem bean) {
        super(bean);
    }

    @NonNull
    public static ArrayList<IReadRecordItem> wrapList(@NonNull List<DbReadRecordItem> list){
        ArrayList<IReadRecordItem> result = new ArrayList<>();
        for (DbReadRecordItem object : list) {
            result.add(new FavoriteHistoryItemWrapper(object));
        }
        return result;
    }
}
