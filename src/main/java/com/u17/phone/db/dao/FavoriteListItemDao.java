/*
 * Manages FavoriteListItem rows, whose type and changestate columns decide which items are listed,
 * counted or synchronised. Most queries go through the inherited getList and getCount, while
 * updateType and the lookup by id use raw SQL through util. updateLastRead loads one item by comic
 * id, recomputes its change state from the chapter list and writes it back with update.
 */
package com.u17.phone.db.dao;

import android.database.Cursor;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ClassUtil;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.model.Chapter;

import java.util.List;

public class FavoriteListItemDao extends AbstractNormalDao<FavoriteListItem> {
    private static final boolean DEBUG = false;
    private static final String TAG = "FavoriteListItemDao";

    public FavoriteListItemDao() {
        super();
    }

    public List<FavoriteListItem> getLocalByType(int type) throws U17DbException {
        return getList("WHERE type=?", new String[]{String.valueOf(type)}, null);
    }

    public List<FavoriteListItem> getAllNeedSynchItems() throws U17DbException {
        // Types 0 and 1 are the ones selected for synchronising; SQLite accepts == as equality.
        return getList("WHERE (type==? or type==?)", new String[]{"0", "1"}, null);
    }

    public boolean updateType(int oldType, int newType) {
        boolean result = true;
        // Both types must lie in 0 to 3 inclusive. For example, updateType(1, 4) returns false
        // without running any SQL.
        if (oldType < 0 || oldType > 3) {
            result = false;
        } else if (newType < 0 || newType > 3) {
            result = false;
        } else {

            try {
                // Every row with the old type is moved, so a call with equal types changes nothing
                // but still returns true.
                util.execWriteSql("update favoritelistitem set type=? where type=?", new String[]{"" + newType, "" + oldType});
            } catch (U17DbException e) {
                e.printStackTrace();
                result = false;
            }

        }

        return result;
    }

    public int queryStateChangeItemsCount() throws U17DbException {
        // The long count is narrowed to int.
        return (int) getCount(" where changestate=? ", new String[]{"2"});
    }

    public FavoriteListItem getFavoriteListItemByComicAndUser(int comicId) {
        // The table name comes from the entity's simple class name, and comicId is matched against
        // the id column.
        String sql = "SELECT * FROM " + this.util.getBeanSimpleName() + " WHERE id=?";
        Cursor cursor = null;
        try {
            cursor = this.util.execReadSql(sql, new String[]{"" + comicId});
            if (cursor == null) {
                return null;
            }
        } catch (U17DbException e) {
            e.printStackTrace();
            return null;
        }
        try {
            FavoriteListItem item = (FavoriteListItem) ClassUtil.cursorToEntity(cursor, this.util.getBeanName());
            return item;
        } catch (Exception e) {
            return null;
        } finally {

            // Runs only on the mapping path; the earlier returns happen before this try, when no
            // cursor was obtained.
            cursor.close();
        }
    }

    public List<FavoriteListItem> getFavoriteListItemByTypeAndUser(int type) throws U17DbException {
        return getList("WHERE (type==?)", new String[]{"" + type});
    }

    public void updateLastRead(int comicId, int lastReadChapterId, String lastReadChapterName, List<Chapter> chapters) throws U17DbException {
        FavoriteListItem item = get(String.valueOf(comicId));
        if (item != null && chapters != null && !chapters.isEmpty()) {
            // The last element of chapters is taken as the newest chapter. With chapter ids 10, 11
            // and 12, reading chapter 11 turns a non-zero changeState into 1, while reading 12
            // sets it to 0.
            Chapter latestChapterItem = chapters.get(chapters.size() - 1);
            if (lastReadChapterId != latestChapterItem.getChapterId()) {
                if (item.getChangeState().intValue() != 0) {
                    item.setChangeState(1);
                }
            } else if (lastReadChapterId == latestChapterItem.getChapterId()) {
                if (item.getChangeState().intValue() != 0) {
                    item.setChangeState(0);
                }
            }
            item.setLastReadChapterId(lastReadChapterId);
            item.setLastReadChapterName(lastReadChapterName);
            update(item);
        }
    }

}
