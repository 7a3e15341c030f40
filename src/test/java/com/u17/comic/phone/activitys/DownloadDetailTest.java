/*
 * Two Robolectric tests of the download cache and the download detail screen. Both seed a task
 * through the app-wide DownloadController's createComicTask, using a comic that Gson parses from
 * an inline JSON string. The first test opens DownloadDetailActivity for comic 77, waits for its
 * list fragment to show the one chapter, then sends a chapter-file broadcast and checks the
 * adapter's last status. The second test writes comic 78 and reads it back by its id string
 * through the download manager's handler.
 */
package com.u17.comic.phone.activitys;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.DownloadBaseFragment;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import app.comic.broadcast.ComicLoadBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A chapter downloaded while its comic's download screen is open shows there as downloaded; a downloaded comic's
 * detail reads back from the download cache as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDetailTest {

    @Test
    public void aChapterTheDownloaderFinishesShowsAsDownloaded() throws Exception {
        ComicStaticReturnData comic = new Gson().fromJson(
                "{\"comic\":{\"comic_id\":77,\"name\":\"星火\"},\"chapter_list\":[{\"chapter_id\":\"9\"}]}",
                ComicStaticReturnData.class);
        // The chapter task links chapter 9 to comic 77 under task id t9; the zip task broadcast
        // below reuses the same task id, comic 77 and chapter 9.
        U17App.getInstance().getDownloader().createComicTask(comic, null, false,
                new DbChapterTaskInfo(9L, 77L, "t9", "0", "第1话", 100L, 2));
        DownloadDetailActivity screen = Robolectric.buildActivity(DownloadDetailActivity.class,
                new Intent().putExtra(DownloadDetailActivity.EXTRA_COMIC_ID, 77L)).setup().get();
        DownloadBaseFragment list = (DownloadBaseFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(DownloadBaseFragment.class.getName());
        // idleUntil runs the main looper until the adapter holds the single chapter, so the
        // broadcast is only sent once the list has its one row.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // the downloader reports the chapter's zip task finished (status 1)
        ComicLoadBroadcasts.sendChapterFile(screen, new DbZipTask(0, "t9", 1, 100L, 77L, 100L, "", 0), 77, 9, 0);
        // Runs the main looper so the screen's receiver handles the broadcast before the adapter's
        // status is read.
        ShadowLooper.idleMainLooper();

        // The message string is what gives status 2 its meaning here: every chapter downloaded.
        assertEquals("every chapter downloaded", 2, list.getAdapter().getLastStatus());
    }

    @Test
    public void aDownloadedComicsDetailReadsBackWithItsColour() {
        ComicStaticReturnData comic = new Gson().fromJson("{\"comic\":{\"comic_id\":78,\"status\":1,"
                + "\"wideColor\":\"3366cc\"},\"chapter_list\":[{\"chapter_id\":\"8\"}]}", ComicStaticReturnData.class);
        DownloadController downloader = U17App.getInstance().getDownloader();
        downloader.createComicTask(comic, null, false, new DbChapterTaskInfo(8L, 78L, "t8", "0", "第1话", 100L, 2));
        // loadObject is keyed by the comic id as the string "78", not the long; it returns the
        // comic as createComicTask stored it, including wideColor.
        ComicStaticReturnData back = downloader.getDownloadManager().getHandler().loadObject("78", ComicStaticReturnData.class);
        assertEquals("3366cc", back.getComicStatic().getWideColor());
    }
}
