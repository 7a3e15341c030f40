/*
 * Runs the older U17Comic application and checks two of its caches. Start-up should register the
 * chapter-detail cache folder, and a chapter handed to the UI by ComicPreLoadManager should stay
 * in its memory cache.
 */
package com.u17.phone.manager.read;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.u17.phone.U17Comic;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.WrappedChapterDetail;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older version's start (its own application class) and its reader's chapter memory cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class OldVersionCachesTest {

    @Test
    public void mainProcessStartListsTheCacheFolders() {
        // The failure message prints the whole list of cache paths.
        assertTrue(U17Comic.cachePaths.toString(), U17Comic.cachePaths.toString().contains("/u17phone/cache/chapterdetail"));
    }

    @Test
    public void aLoadedChapterIsKeptInTheMemoryCache() {
        ComicPreLoadManager manager = ComicPreLoadManager.getInstance();
        JsonResult loaded = new JsonResult();
        loaded.setCode(800001);
        // Builds a chapter with comic 34 and chapter 12 from a result carrying code 800001.
        WrappedChapterDetail chapter = new WrappedChapterDetail(null, false, loaded, 34, 12, 5);
        manager.sendWrappedChapterToUi(34, true, 12, chapter, false);
        // The lookup takes its arguments as (12, 34), the reverse of the send call's 34 and 12.
        // The same object is expected back, not a copy.
        assertSame(chapter, manager.getChapterDetailFromCache(12, 34));
    }
}
