/*
 * Exercises the generated greenDAO DAOs for favourites and read records on an in-memory SQLite
 * database. Each test gets fresh tables from DaoMaster.createAllTables and a new DaoSession.
 * session.clear() empties the session's identity scope before loads, so values are read back from
 * the database rather than from objects still held in memory.
 */
package com.u17.database.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookshelf: favourites and read records as the greenDAO schema of the tree stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfStoreTest {

    private DaoSession session;

    @Before
    public void createSchema() {
        // A null path gives an in-memory database, so each test starts empty and leaves nothing on
        // disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // false creates the tables without IF NOT EXISTS, which suits an empty database.
        DaoMaster.createAllTables(db, false);
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void favouriteRoundTripsEveryColumn() {
        // The constructor takes every column by position; 17L is the key loaded back below.
        DbFavoriteListItem item = new DbFavoriteListItem(17L, 5, 3, 1, 0, 1000L, 2000L, "cover.jpg", "漫画",
                "第5话", "第3话", "m", "1,2", 9, 4, 0, 1, 2);
        session.getDbFavoriteListItemDao().insertOrReplace(item);
        session.clear();

        DbFavoriteListItem back = session.getDbFavoriteListItemDao().load(17L);
        assertEquals("漫画", back.getName());
        assertEquals(Integer.valueOf(5), back.getLastUpdateChapterId());
        assertEquals(Integer.valueOf(3), back.getLastReadChapterId());
        assertEquals(Long.valueOf(2000L), back.getAddTime());
        assertEquals("1,2", back.getGroupIds());
        assertEquals(Integer.valueOf(2), back.getWorksType());
        // One stored favourite is expected to give one wrapped item.
        assertEquals(1, FavoriteListItemWrapper.wrapList(session.getDbFavoriteListItemDao().loadAll()).size());
    }

    @Test
    public void readRecordsQueryByUserAndDelete() {
        DbReadRecordItemDao dao = session.getDbReadRecordItemDao();
        DbReadRecordItem mine = new DbReadRecordItem(1L);
        mine.setUserId(7);
        mine.setComicId(100);
        DbReadRecordItem other = new DbReadRecordItem(2L);
        other.setUserId(8);
        other.setComicId(200);
        // Two users' records, so the UserId filter has one row to leave out.
        dao.insertOrReplaceInTx(mine, other);

        List<DbReadRecordItem> found = dao.queryBuilder()
                .where(DbReadRecordItemDao.Properties.UserId.eq(7)).list();
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(100), found.get(0).getComicId());

        dao.deleteByKey(1L);
        session.clear();
        assertNull(dao.load(1L));
        // Only the other user's record is left.
        assertTrue(dao.count() == 1);
    }
}
