/*
 * Imports rows of an older favourites table into the new FavoriteListItem table. The static map
 * renames twelve old columns to new field names. No onImportFromMap override exists here, so only
 * those columns carry over, and only when both the new name and the value are non-empty. Records
 * are wrapped with FavoriteListItemWrapper and saved with saveFavoriteListItems. The old and new
 * names are both FavoriteListItem, and the reported old database version is 4.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.u17.database.IDatabaseManForFav;
import com.u17.database.R;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.FavoriteListItemWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DbImptFavLstItem extends DbImptInfoGreenDao<FavoriteListItemWrapper, DbFavoriteListItem> {

    /**
     * Shared by all instances and filled once at class load. Its values become the keys of the map
     * that importFromMap returns.
     */
    private static HashMap<String, String> sMapDb2DaoFavLstItem = new HashMap<>();

    static {
        sMapDb2DaoFavLstItem.put("ID", "id");
        sMapDb2DaoFavLstItem.put("LASTUPDATECHAPTERID", "lastUpdateChapterId");
        sMapDb2DaoFavLstItem.put("LASTREADCHAPTERID", "lastReadChapterId");
        sMapDb2DaoFavLstItem.put("CHANGESTATE", "changeState");
        sMapDb2DaoFavLstItem.put("TYPE", "type");
        sMapDb2DaoFavLstItem.put("LASTUPDATETIME", "lastUpdateTime");
        sMapDb2DaoFavLstItem.put("ADDTIME", "addTime");
        sMapDb2DaoFavLstItem.put("COVER", "cover");
        sMapDb2DaoFavLstItem.put("NAME", "name");
        sMapDb2DaoFavLstItem.put("LASTUPDATECHAPTERNAME", "lastUpdateChapterName");
        sMapDb2DaoFavLstItem.put("LASTREADCHAPTERNAME", "lastReadChapterName");
        sMapDb2DaoFavLstItem.put("FIRSTLETTER", "fistLetter");
    }

    public DbImptFavLstItem(IDatabaseManForFav dbMan) {
        super(dbMan);
    }

    @NonNull
    @Override
    Class<DbFavoriteListItem> getInfoClz() {
        return DbFavoriteListItem.class;
    }

    @Nullable
    @Override
    Map<String, String> getFieldImportMap() {
        return sMapDb2DaoFavLstItem;
    }

    @Override
    boolean saveDbInfo(Context context, List infos) {
        // The raw list is wrapped before saving, and the boolean from saveFavoriteListItems is
        // returned as the result of the save step.
        return dbMan.saveFavoriteListItems(context, FavoriteListItemWrapper.wrapList(infos));
    }

    @Override
    public String getImportMsg(Context context) {
        return context.getString(R.string.importing_bookmark);
    }

    @NonNull
    @Override
    String getNewTableName() {
        return "FavoriteListItem";
    }

    @NonNull
    @Override
    String getOldDbName() {
        return "FavoriteListItem";
    }

    @Override
    int getDbVersion() {
        return 4;
    }
}
