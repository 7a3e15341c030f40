/*
 * Converts rows of an older reading-history table into field maps for the new ReadRecordItem
 * table, then saves the imported records through the favourites database manager. The static map
 * renames six old column names to new field names. importFromMap in the base class applies that
 * map first, then calls onImportFromMap here to add the extra fields. The records then reach
 * saveDbInfo as a raw list, are wrapped, and are written with saveReadRecordItems.
 */
package com.u17.database.greendao.dbimport;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u17.database.IDatabaseManForFav;
import com.u17.database.R;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.ReadRecordItemWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DbImptFavHisItem extends DbImptInfoGreenDao<ReadRecordItemWrapper, DbReadRecordItem> {
    /**
     * Shared by every instance and filled once at class load. Keys are old column names and values
     * are new field names. Any column not listed is dropped unless onImportFromMap adds it.
     */
    private static HashMap<String, String> sMapDb2DaoReadHisItem = new HashMap<>();

    static {
        sMapDb2DaoReadHisItem.put("ID", "id");
        sMapDb2DaoReadHisItem.put("CHAPTERID", "readChapterId");
        sMapDb2DaoReadHisItem.put("IMAGEPOSITION", "page");
        sMapDb2DaoReadHisItem.put("CHAPTERNAME", "readChapterName");
        sMapDb2DaoReadHisItem.put("COMICNAME", "comicName");
        sMapDb2DaoReadHisItem.put("COVER", "comicCover");
    }

    public DbImptFavHisItem(IDatabaseManForFav dbMan) {
        super(dbMan);
    }

    @NonNull
    @Override
    Class<DbReadRecordItem> getInfoClz() {
        return DbReadRecordItem.class;
    }

    @Nullable
    @Override
    Map<String, String> getFieldImportMap() {
        return sMapDb2DaoReadHisItem;
    }

    @Override
    boolean saveDbInfo(Context context, List infos) {
        return dbMan.saveReadRecordItems(context, ReadRecordItemWrapper.wrapList(infos));
    }

    @Override
    protected void onImportFromMap(Map<String, String> srcMap, Map<String, String> resultMap) {
        super.onImportFromMap(srcMap, resultMap);
        // ID and CHAPTERID are already mapped to id and readChapterId by the table above, so each
        // source value lands in two target fields. If a column is missing from srcMap, get returns
        // null and null is stored.
        resultMap.put("comicId", srcMap.get("ID"));
        resultMap.put("chapterId", srcMap.get("CHAPTERID"));

        // drop the last three digits of the read time
        String readTimeStr = srcMap.get("READTIME");
        // READTIME is not in the mapping table, so this is its only route into the result. The
        // length guard skips a null, empty or three-character value, which leaves insertData
        // unset. For example, "12345678" becomes "12345".
        if (!TextUtils.isEmpty(readTimeStr) && readTimeStr.length() > 3) {
            readTimeStr = readTimeStr.substring(0, readTimeStr.length() - 3);
            resultMap.put("insertData", readTimeStr);
        }
    }

    @Override
    public String getImportMsg(Context context) {
        return context.getString(R.string.importing_favorite_comic);
    }

    @NonNull
    @Override
    String getNewTableName() {
        return "ReadRecordItem";
    }

    @NonNull
    @Override
    String getOldDbName() {
        return "FavoriteHistoryItem";
    }

    @Override
    int getDbVersion() {
        return 1;
    }
}
