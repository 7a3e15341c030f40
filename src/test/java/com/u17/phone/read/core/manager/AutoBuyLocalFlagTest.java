/*
 * Checks that CheckAutoBuyLocalChangedLoader rewrites a downloaded comic's cached realtime data
 * with a new auto-subscription flag without losing its chapter list. The test registers a download
 * task for comic 79, stores realtime data with the flag at 0 under key "79", runs the loader with
 * 1 on the calling thread, and reads the stored object back.
 */
package com.u17.phone.read.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.u17.comic.phone.U17App;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import app.cache.ComicCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded comic's stored realtime data takes the new auto-subscription flag. */
@RunWith(RobolectricTestRunner.class)
public class AutoBuyLocalFlagTest {

    @Test
    public void theStoredRealtimeDataKeepsItsChaptersAndTakesTheNewFlag() {
        Gson gson = new Gson();
        DownloadController downloader = U17App.getInstance().getDownloader();
        // A download task for comic 79 with chapter 8 is created first, through the app's own
        // downloader instance.
        downloader.createComicTask(gson.fromJson("{\"comic\":{\"comic_id\":79},\"chapter_list\":[{\"chapter_id\":\"8\"}]}",
                ComicStaticReturnData.class), null, false, new DbChapterTaskInfo(8L, 79L, "t8", "0", "第1话", 100L, 2));
        ComicCache cache = downloader.getDownloadManager().getHandler();
        // The stored realtime data has the flag at 0 and one chapter, so both the changed flag and
        // the kept list can be checked.
        cache.saveObject(gson.fromJson("{\"comic\":{\"is_auto_subscription\":0},\"chapter_list\":[{\"chapter_id\":\"8\"}]}",
                ComicRealtimeReturnData.class), "79", 0L);

        // run() is called directly, so the loader works on the test thread and has finished before
        // the assertions; the listener is null.
        new CheckAutoBuyLocalChangedLoader(RuntimeEnvironment.getApplication(), null, 79, 1).run();

        ComicRealtimeReturnData stored = cache.loadObject("79", ComicRealtimeReturnData.class);
        assertNotNull("the stored realtime data is gone", stored);
        assertEquals(1, stored.getComic().getIs_auto_subscription());
        assertEquals(1, stored.getChapterList().size());
    }
}
