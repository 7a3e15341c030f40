/*
 * Reads and writes the FavoriteHistoryItem table, mostly through raw SQL on the inherited util
 * rather than the generic DAO helpers. Each lookup opens a cursor, maps rows by hand or through
 * ClassUtil.cursorToEntity, and then closes it. Database errors are caught and printed, so callers
 * get null or false instead of an exception. getItemsOrderByTime feeds getAllItemJsonObject, and
 * insertList replaces the whole table by calling deleteAll before it inserts.
 */
package com.u17.phone.db.dao;

import android.database.Cursor;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ClassUtil;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FavoriteHistoryItemDao extends AbstractNormalDao<FavoriteHistoryItem> {
    private static final boolean DEBUG = false;
    private static final String TAG = "FavoriteHistoryItemDao";

    public FavoriteHistoryItemDao() {
        super();
    }

    /**
     * Returns rows newest first by READTIME and maps each column by its upper-case name. The
     * result is null, not an empty list, when the query fails, and an empty list when the table
     * has no rows.
     */
    public ArrayList<FavoriteHistoryItem> getItemsOrderByTime() {
        Cursor adapter = null;
        try {
            adapter = util.execReadSql("select * from FavoriteHistoryItem order by READTIME desc",
                    new String[]{});
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        ArrayList<FavoriteHistoryItem> list = null;
        if (adapter != null) {
            list = new ArrayList<>();
            while (adapter.moveToNext()) {
                FavoriteHistoryItem item = new FavoriteHistoryItem();
                item.setChapterId(adapter.getInt(adapter.getColumnIndex("CHAPTERID")));
                item.setChapterName(adapter.getString(adapter.getColumnIndex("CHAPTERNAME")));
                item.setComicName(adapter.getString(adapter.getColumnIndex("COMICNAME")));
                item.setCover(adapter.getString(adapter.getColumnIndex("COVER")));
                item.setImagePosition(adapter.getInt(adapter.getColumnIndex("IMAGEPOSITION")));
                item.setReadTime(adapter.getLong(adapter.getColumnIndex("READTIME")));
                item.setId(adapter.getInt(adapter.getColumnIndex("ID")));
                list.add(item);
            }
            if (adapter != null)
                adapter.close();
        }
        return list;
    }

    public boolean isHasItem(FavoriteHistoryItem item) {
        boolean isHast = false;
        Cursor cursor = null;
        try {
            // Only the item's id takes part in the lookup; its other fields are not compared.
            cursor = util.execReadSql("select * from FavoriteHistoryItem where ID = ?", new String[]{String.valueOf(item.getId())});
            if (cursor == null || cursor.isClosed()) return isHast;
            // moveToFirst is true exactly when at least one row matched.
            isHast = cursor.moveToFirst();
        } catch (U17DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHast;
    }

    public boolean isHasData() {
        boolean isHast = false;
        Cursor cursor = null;
        try {
            cursor = util.execReadSql("select * from FavoriteHistoryItem ", new String[0]);
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        // True as soon as a first row can be read, and the cursor is closed whether or not a row
        // was found.
        if (cursor != null && cursor.moveToNext()) {
            isHast = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return isHast;

    }

    public FavoriteHistoryItem getItemById(int id) {

        Cursor cursor = null;
        try {
            cursor = util.execReadSql("select * from FavoriteHistoryItem where ID = ?",
                    new String[]{
                            String.valueOf(id)});
        } catch (U17DbException e) {

        }
        FavoriteHistoryItem history = null;
        // A failed query and a failed mapping both leave history null, because both exceptions are
        // swallowed.
        if (cursor != null) {
            try {
                history = (FavoriteHistoryItem) ClassUtil.cursorToEntity(cursor, util.getBeanName());
            } catch (Exception e) {

            } finally {

                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        return history;
    }

    public JSONArray getAllItemJsonObject() {
        List<FavoriteHistoryItem> items = getItemsOrderByTime();
        JSONArray arr = null;
        // Null, rather than an empty array, is returned when there are no items or when the read
        // failed.
        if (items != null && items.size() != 0) {
            arr = new JSONArray();
            for (FavoriteHistoryItem item : items) {
                arr.put(item.toJSON());
            }
        }
        return arr;

    }

    @Override
    public boolean deleteAll() {
        boolean resualt = false;
        Cursor cursor = null;
        // On an empty table this returns false without running the delete. The result therefore
        // tells whether rows existed, not whether the delete succeeded.
        if (isHasData()) {
            try {
                cursor = util.execWriteSql("delete from FavoriteHistoryItem", new String[]{});
            } catch (U17DbException e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
            resualt = true;
        }
        return resualt;
    }

    public void insertList(ArrayList<FavoriteHistoryItem> items) {
        // Only the first 30 items of the list are kept: 45 items give a count of 30, and 12 items
        // give a count of 12.
        int maxSaveItems = 30;
        int count = items.size() > maxSaveItems ? maxSaveItems : items.size();
        // The table is cleared first, so the stored history becomes exactly the kept items. A null
        // list throws at the size check above, before anything is deleted.
        this.deleteAll();
        for (int i = 0; i < count; i++) {
            insert(items.get(i));
        }
    }

}
