package com.u17.database.greendao;

import android.support.annotation.NonNull;

import com.u17.database.DatabaseInfoWrapperBase;
import com.u17.database.IFavoriteHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a database row through IFavoriteHistoryItem.
 */
public class FavoriteHistoryItemWrapper extends DatabaseInfoWrapperBase<DbFavoriteHistoryItem> implements IFavoriteHistoryItem {

    protected FavoriteHistoryItemWrapper(DbFavoriteHistoryItem bean) {
        super(bean);
    }

    @NonNull
    public static ArrayList<IFavoriteHistoryItem> wrapList(@NonNull List<DbFavoriteHistoryItem> list){
        ArrayList<IFavoriteHistoryItem> result = new ArrayList<>();
        for (DbFavoriteHistoryItem object : list) {
            result.add(new FavoriteHistoryItemWrapper(object));
        }
        return result;
    }
}
