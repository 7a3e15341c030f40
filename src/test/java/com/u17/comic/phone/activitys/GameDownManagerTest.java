/*
 * Robolectric tests of the game download screen and DownloadService. Game tasks are seeded through
 * the app-wide DownloadController, and the service intents the screen sends are read from the
 * shadow application's started-service queue. That queue is emptied before each click, so the next
 * read is the click's own intent. Two tests remove their rows in a finally block, through the zip
 * task manager and the download database. The test object subscribes to the default EventBus
 * around each test, so refreshed captures any RefreshGameDownLoadEvent that is posted.
 */
package com.u17.comic.phone.activitys;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.GameDownManagerFragment;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadService;
import com.u17.utils.TaskIds;
import com.u17.utils.event.RefreshGameDownLoadEvent;
import com.u17.testsupport.Views;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The download manager lists the stored game downloads (game tasks with a zip task; skin downloads are the
 * skin manager's); a delete in selection mode asks DownloadService to remove the task and stays locked until the
 * service reports the delete done. The toggle reads 删除 and the bottom bar with 全选/删除 shows only while selecting.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownManagerTest {

    /**
     * Set by onRefresh on whatever thread posts the event and read by the test thread, hence the
     * atomic holder; it stays null until a refresh arrives.
     */
    private final AtomicReference<RefreshGameDownLoadEvent> refreshed = new AtomicReference<>();

    @Subscribe
    public void onRefresh(RefreshGameDownLoadEvent e) {
        refreshed.set(e);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this test instance and passing it
        // events from later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a game task row for the given ids: title "t" plus the id, file name id.apk, a
     * loopback URL, an empty MIME type and 100 total bytes. The 100 matches the 100-byte APKs that
     * later tests write.
     */
    private static DbGameTaskInfo task(String gameId, String taskId) {
        DbGameTaskInfo info = new DbGameTaskInfo();
        info.setGameId(gameId);
        info.setTaskId(taskId);
        info.setTitle("t" + gameId);
        info.setFileName(gameId + ".apk");
        info.setGameUrl("http://127.0.0.1/" + gameId);
        info.setMimeType("");
        info.setTotalBytes(100L);
        return info;
    }

    @Test
    public void listsGameDownloadsAndDeletesThroughTheService() throws Exception {
        DownloadController downloader = U17App.getInstance().getDownloader();
        // The id is kept so the task id array in the delete intent can be compared with exactly
        // this value.
        String gameTask = TaskIds.gameTaskId(42);
        // A skin task goes in through the same createGameTask call, so the count of one below
        // shows the screen leaves skin tasks out.
        downloader.createGameTask(task("skin7", TaskIds.skinTaskId("skin7")));
        downloader.createGameTask(task("42", gameTask));

        GameDownManagerActivity activity = Robolectric.buildActivity(GameDownManagerActivity.class).setup().get();
        GameDownManagerFragment fragment = (GameDownManagerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.download_game_manager_fragment_container);
        // The adapter fills off the main looper, so the test waits for at least one row before
        // counting.
        idleUntil(() -> fragment.getAdapter().getItemCount() > 0);
        assertEquals("only game downloads are listed", 1, fragment.getAdapter().getItems().size());
        assertEquals("42", fragment.getAdapter().getItems().get(0).getGameId());

        Application app = RuntimeEnvironment.getApplication();
        // Empties the started-service queue of anything sent while the screen started. The loop
        // condition pops one intent per pass, so the body is empty.
        while (shadowOf(app).getNextStartedService() != null) { }
        View selectAll = activity.findViewById(R.id.id_edit_select_all);
        assertEquals("the toggle reads as the code labels it", activity.getString(R.string.delete),
                ((TextView) activity.findViewById(R.id.tvRight)).getText().toString());
        assertFalse(selectAll.isShown());
        activity.findViewById(R.id.tvRight).performClick();           // selection mode
        assertTrue("select-all and delete show only while selecting", selectAll.isShown());
        // Select all marks the single listed game, so the delete carries only gameTask and not the
        // skin task.
        selectAll.performClick();
        activity.findViewById(R.id.id_edit_delete).performClick();
        Intent delete = shadowOf(app).getNextStartedService();
        assertNotNull("the delete reaches the download service", delete);
        assertEquals(DownloadService.class.getName(), delete.getComponent().getClassName());
        assertEquals("action_delete", delete.getStringExtra("action"));
        assertArrayEquals(new String[]{gameTask}, delete.getStringArrayExtra("downloadtaskids"));
        // The row leaves the adapter and selection mode ends right away, before the service has
        // done anything.
        assertEquals(0, fragment.getAdapter().getItems().size());
        assertFalse(selectAll.isShown());

        // until the service reports the delete done, no refresh is announced
        ShadowLooper.idleMainLooper();
        assertNull(refreshed.get());
        // sendBroadcastSync delivers on this thread at once. This operation broadcast stands for
        // the service's report that the delete is done, after which the refresh is expected.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent("com.u17.comic.ComicLoadService.Load.operation").putExtra("OPERATION", 3));
        // Runs whatever the receiver posted to the main looper, so the refresh event has been sent
        // by the time it is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(refreshed.get());
    }

    /** On WIFI, 继续 on a paused game download asks DownloadService to start its task, and 暂停 then to stop it. */
    @Test
    public void continueStartsAndPauseStopsTheGameDownload() throws Exception {
        DownloadController downloader = U17App.getInstance().getDownloader();
        DbGameTaskInfo info = task("44", TaskIds.gameTaskId(44));
        downloader.createGameTask(info);                               // a new game task is paused (status 0)
        Application app = RuntimeEnvironment.getApplication();
        // The test runs on WIFI, as its description states: a connected WIFI network is set on the
        // shadow connectivity manager before the screen is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        try {
            GameDownManagerActivity activity = Robolectric.buildActivity(GameDownManagerActivity.class).setup().get();
            // Waits until a view reading 继续 exists, meaning the paused row has been bound.
            idleUntil(() -> Views.withText(activity.getWindow().getDecorView(), "继续") != null);
            // Emptied again so the next intent read is the one the 继续 click sends.
            while (shadowOf(app).getNextStartedService() != null) { }
            Views.withText(activity.getWindow().getDecorView(), "继续").performClick();
            Intent start = shadowOf(app).getNextStartedService();
            assertNotNull("继续 reaches the download service", start);
            assertEquals("action_start", start.getStringExtra("action"));
            assertArrayEquals(new String[]{info.getTaskId()}, start.getStringArrayExtra("downloadtaskids"));

            // The second click must wait for the button to read 暂停; clicking earlier would find
            // only the old 继续 label.
            idleUntil(() -> Views.withText(activity.getWindow().getDecorView(), "暂停") != null);
            Views.withText(activity.getWindow().getDecorView(), "暂停").performClick();
            // There is no drain here: the start intent was already taken, so the next queued
            // intent is expected to be the stop.
            Intent stop = shadowOf(app).getNextStartedService();
            assertNotNull("暂停 reaches the download service", stop);
            assertEquals("action_stop", stop.getStringExtra("action"));
            assertArrayEquals(new String[]{info.getTaskId()}, stop.getStringArrayExtra("downloadtaskids"));
        } finally {
            // Removes the zip task first, then the game task row, both by task id, so the shared
            // download database no longer lists game 44.
            downloader.getZipTaskManager().deleteZipTasksByIds(info.getTaskId());
            DatabaseMan4DownloadImp.getInstance(app).deleteGameTaskByTaskIds(app, new String[]{info.getTaskId()});
        }
    }

    /** Deleting two game downloads at once through DownloadService removes both APK files, not only the last one. */
    @Test
    public void deletingTwoGameDownloadsRemovesBothApks() throws Exception {
        DownloadController downloader = U17App.getInstance().getDownloader();
        DbGameTaskInfo first = task("45", TaskIds.gameTaskId(45));
        DbGameTaskInfo second = task("46", TaskIds.gameTaskId(46));
        downloader.createGameTask(first);
        downloader.createGameTask(second);
        // getApkUri gives the path string for a file name. Only the first file's parent is
        // created, so the write loop relies on both APKs sharing one directory.
        File apk1 = new File(downloader.getDownloadManager().getHandler().getApkUri(first.getFileName()));
        File apk2 = new File(downloader.getDownloadManager().getHandler().getApkUri(second.getFileName()));
        apk1.getParentFile().mkdirs();
        for (File apk : new File[]{apk1, apk2}) {
            try (FileOutputStream out = new FileOutputStream(apk)) {
                // 100 zero bytes, matching the totalBytes of each task.
                out.write(new byte[100]);
            }
        }

        // The delete goes straight to the service, bypassing the screen: delete action, task type
        // 1, and both task ids in one array.
        Intent delete = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra(DownloadService.ACTION_KEY, DownloadService.ACTION_DELETE)
                .putExtra(DownloadService.TASK_TYPE_KEY, 1)
                .putExtra(DownloadService.TASK_IDS_KEY, new String[]{first.getTaskId(), second.getTaskId()});
        // Robolectric does not run started services itself, so the service is built, created and
        // given the intent with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, delete).create().startCommand(0, 1);
        // The files are removed after onStartCommand returns, so the test waits for both to be
        // gone before asserting.
        idleUntil(() -> !apk1.exists() && !apk2.exists());
        assertFalse("the first download's apk is removed", apk1.exists());
        assertFalse("the second download's apk is removed", apk2.exists());
    }

    /** The download service takes a partial wake lock when created and lets it go when destroyed. */
    @Test
    public void downloadServiceReleasesItsWakeLockWhenDestroyed() {
        // Only create is run, so the lock checked is the one taken at creation; getLatestWakeLock
        // returns the last lock the shadow power manager handed out.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse("the wake lock is released with the service", lock.isHeld());
    }

    /** A downloaded game's 安装 hands the installer a content URI of its APK, which the app's file provider serves. */
    @Test
    public void installHandsTheDownloadedApkToTheInstaller() throws Exception {
        DownloadController downloader = U17App.getInstance().getDownloader();
        DbGameTaskInfo info = task("43", TaskIds.gameTaskId(43));
        downloader.createGameTask(info);
        try {
            // Fetches the zip task made along with the game task, marks it finished with all 100
            // bytes, and saves it back so the row offers 安装.
            DbZipTask done = downloader.getZipTaskManager().getZipTaskById(info.getTaskId());
            done.setStatus(1);                                         // the download has finished
            done.setCurrBytes(100L);
            downloader.getZipTaskManager().saveSingleZipTask(done);
            // The APK is written where the handler places downloads, and given the 100 bytes the
            // task now claims.
            File apk = new File(downloader.getDownloadManager().getHandler().getApkUri(info.getFileName()));
            apk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write(new byte[100]);
            }

            GameDownManagerActivity activity = Robolectric.buildActivity(GameDownManagerActivity.class).setup().get();
            idleUntil(() -> Views.withText(activity.getWindow().getDecorView(), "安装") != null);
            Views.withText(activity.getWindow().getDecorView(), "安装").performClick();

            // getNextStartedActivity returns the intent the click sent, without running an
            // installer.
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertNotNull("安装 starts the installer", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());
            // Querying the content URI through the app's resolver shows the provider serves it.
            // Its display name and size match the written file, so the URI points to that APK;
            // try-with-resources closes the cursor.
            try (Cursor file = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
                assertTrue("the provider serves the APK", file.moveToFirst());
                assertEquals(apk.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(apk.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            // Same cleanup as above, by task id, so game 43 does not stay in the shared download
            // database.
            downloader.getZipTaskManager().deleteZipTasksByIds(info.getTaskId());
            DatabaseMan4DownloadImp.getInstance(RuntimeEnvironment.getApplication())
                    .deleteGameTaskByTaskIds(RuntimeEnvironment.getApplication(), new String[]{info.getTaskId()});
        }
    }
}
