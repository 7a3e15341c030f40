package com.u17.loader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.u17.testsupport.MainLooper.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Favourites and read history go through FavoriteManager (and its service) into the app's database. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {
    private TestApi api;

    @Before
    public void setUp() throws Exception {
        // the read-record upload after saving must not leave the machine
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}");
    }

    @After
    public void tearDown() {
        api.close();
        // the database outlives a test
        DatabaseManGreenDaoImp.getInstance(RuntimeEnvironment.getApplication()).clearFavorite(RuntimeEnvironment.getApplication());
    }

    private static DbFavoriteListItem favourite(long id, int type) {
        return new DbFavoriteListItem(id, 5, 3, 0, type, 1000L, 2000L, "c.jpg", "漫画" + id,
                "第5话", "第3话", "m", "", 0, 0, 0, 1, 1);
    }

    @Test
    public void savedFavouritesAreFoundAndLoginRuleHolds() {
        FavoriteManager fm = FavoriteManager.getInstance();
        ArrayList<DbFavoriteListItem> list = new ArrayList<>();
        list.add(favourite(17L, 1));
        list.add(favourite(18L, 3));
        list.add(favourite(19L, 2));
        fm.saveFavorites(list);

        assertTrue(fm.isFavoriteExist(17L));
        assertFalse(fm.isFavoriteExist(99L));
        // type 2 (removed) is kept for sync but not listed on the shelf
        assertEquals(2, fm.loadFavoriteItems().size());
        assertEquals("漫画17", ((DbFavoriteListItem) fm.getFavoriteItem(17L).getDaoInfo()).getName());
        // logged out: an ordinary favourite is not usable, a type-3 (local) one is, type 2 never
        assertFalse(fm.isFavoriteAvailable(17L));
        assertTrue(fm.isFavoriteAvailable(18L));
        assertFalse(fm.isFavoriteAvailable(19L));
        assertFalse(fm.isFavoriteAvailable(99L));
    }

    @Test
    public void readingAChapterRecordsHistoryAndMovesTheFavouritesLastRead() {
        FavoriteManager fm = FavoriteManager.getInstance();
        ArrayList<DbFavoriteListItem> list = new ArrayList<>();
        list.add(favourite(17L, 1));
        fm.saveFavorites(list);

        DbReadRecordItem record = new DbReadRecordItem(17L);
        record.setComicId(17);
        record.setComicName("漫画17");
        record.setReadChapterId(8L);
        record.setReadChapterName("第8话");
        record.setWorksType(1);
        Bundle chapters = new Bundle();
        chapters.putLong("8", 1_500_000L);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services started before this call
        }
        fm.saveReadRecord(chapters, 17L, 8, "第8话", 1, record, 1);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the manager starts the favourites service", started);
        FavouriteService service = Robolectric.setupService(FavouriteService.class);
        service.handleIntent(started);

        DbReadRecordItem back = fm.loadReadRecord(17);
        assertNotNull(back);
        assertEquals(Long.valueOf(8L), back.getReadChapterId());
        DbFavoriteListItem fav = (DbFavoriteListItem) fm.getFavoriteItem(17L).getDaoInfo();
        assertEquals(Integer.valueOf(8), fav.getLastReadChapterId());
        assertEquals("第8话", fav.getLastReadChapterName());
    }

    /** Book lists: the list editor's picker offers a comic favourited a moment ago (its row has no Sort yet). */
    @Test
    public void bookListPickerOffersComicJustFavourited() {
        DbFavoriteListItem justNow = new DbFavoriteListItem(20L);
        justNow.setType(0);
        justNow.setName("漫画20");
        DbFavoriteListItem sortedOut = favourite(21L, 1);
        sortedOut.setSort(3);
        ArrayList<DbFavoriteListItem> list = new ArrayList<>();
        list.add(justNow);
        list.add(sortedOut);
        list.add(favourite(22L, 1));
        FavoriteManager.getInstance().saveFavorites(list);

        ArrayList<Long> offered = new ArrayList<>();
        for (IFavoriteListItem item : FavoriteManager.getInstance().loadNormalFavoriteItems()) {
            offered.add(((DbFavoriteListItem) item.getDaoInfo()).getId());
        }
        assertTrue(offered.contains(20L));
        assertTrue(offered.contains(22L));
        // rows sorted -1 or 3 stay out of the picker
        assertFalse(offered.contains(21L));
    }

    /** One sync sends a new favourite and a removed one; once the server takes both, the first is synced and the second gone. */
    @Test
    public void syncOfAnAddAndARemovalKeepsTheAddedFavouriteOnly() throws Exception {
        ArrayList<DbFavoriteListItem> list = new ArrayList<>();
        list.add(favourite(30L, 0));
        list.add(favourite(31L, 2));
        FavoriteManager.getInstance().saveFavorites(list);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the services started before this call
        }
        FavouriteHandle.getInstance().startSync(app);
        Robolectric.setupService(FavouriteService.class).handleIntent(shadowOf(app).getNextStartedService());

        // until one of the two rows has reached its end: gone, or synced with the other gone
        idleUntil(() -> type(30L) == null || Integer.valueOf(1).equals(type(31L))
                || (type(31L) == null && Integer.valueOf(1).equals(type(30L))));
        assertEquals(Integer.valueOf(1), type(30L));
        assertEquals(null, type(31L));
    }

    private static Integer type(long id) {
        IFavoriteListItem item = FavoriteManager.getInstance().getFavoriteItem(id);
        return item == null ? null : ((DbFavoriteListItem) item.getDaoInfo()).getType();
    }
}
