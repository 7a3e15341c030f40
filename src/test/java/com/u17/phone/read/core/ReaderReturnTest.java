/*
 * Robolectric tests that start the full reader activity against a local TestApi server and follow
 * it through a login and through leaving. setUp clears the login state and the shared preload
 * manager, then serves a comic with one free chapter and one paid chapter, with a chapter body
 * only for the free one. Helpers read the preload manager's load code for a chapter, the stored
 * read record and the reader's page state, and the tests wait on these with idleUntil. tearDown
 * closes the server and logs out again, because UserManager and the preload manager are singletons
 * that outlive a test.
 */
package com.u17.phone.read.core;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.UserManager;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.loader.services.FavouriteService;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The reader coming back from a login, and leaving it after reading, against an in-test server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderReturnTest {

    /**
     * The comic id the server's answers, the activity extras and the read record lookup all share.
     */
    private static final int COMIC = 930;
    private TestApi api;

    /**
     * Wraps a payload in the envelope the app reads as success, with code 1 outside and stateCode
     * 1 inside.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void setUp() throws Exception {
        UserManager.login(null);
        UserManager.setLoginKey("");
        // The preload manager is a singleton, so chapters loaded by an earlier test are cleared
        // before the reader opens.
        ComicPreLoadManager.getInstance().reset();
        // chapter 93001 is free, 93002 paid and bought by nobody
        api = new TestApi(exchange -> {
            // Requests are routed by path suffix, and chapterNew also by query, so only chapter
            // 93001 gets a chapter body.
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("comic/detail_static")) {
                return ok("{\"comic\":{\"comic_id\":930,\"name\":\"C\",\"cover\":\"\",\"is_vip\":1,\"status\":2},\"chapter_list\":["
                        + "{\"chapter_id\":\"93001\",\"name\":\"1\",\"index\":\"1\",\"imageTotal\":1,\"type\":0},"
                        + "{\"chapter_id\":\"93002\",\"name\":\"2\",\"index\":\"2\",\"imageTotal\":1,\"type\":2}]}");
            } else if (path.endsWith("comic/detail_realtime")) {
                return ok("{\"comic\":{\"comic_id\":\"930\"},\"chapter_list\":[{\"chapter_id\":93001,\"is_view\":1,\"is_free\":1},"
                        + "{\"chapter_id\":93002,\"is_view\":0,\"is_free\":0}]}");
            } else if (path.endsWith("comic/chapterNew") && exchange.getRequestURI().getQuery().contains("chapter_id=93001")) {
                return ok("{\"chapter_id\":93001,\"type\":0,\"image_list\":[{\"image_id\":\"9300101\",\"width\":720,"
                        + "\"height\":1040,\"location\":\"http://127.0.0.1:9/p.png\"}]}");
            }
            // Every other request gets the envelope with code 1 but stateCode -21002 and no
            // returnData.
            return "{\"code\":1,\"data\":{\"stateCode\":-21002,\"message\":\"no\"}}";
        });
    }

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    private static ActivityController<ComicReadActivity> open(int chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class)
                .putExtra(ComicReadActivity.EXTRA_COMIC_ID, COMIC).putExtra(ComicReadActivity.EXTRA_CHAPTER_ID, chapterId);
        // setup() takes the activity through create, start and resume, which starts its chapter
        // loading.
        return Robolectric.buildActivity(ComicReadActivity.class, intent).setup();
    }

    private static int state(int chapterId) {
        WrappedChapterDetail detail = ComicPreLoadManager.getInstance().getPreloadItem(chapterId);
        // Returns -1 when the manager holds nothing for the chapter, so the waits keep polling
        // until an item shows up.
        return detail == null ? -1 : detail.getReadLoadCode();
    }

    private static DbReadRecordItem record() {
        // The read record is looked up by comic id only, so it holds whichever chapter was saved
        // last.
        return DatabaseManGreenDaoImp.getInstance(RuntimeEnvironment.getApplication())
                .loadReadRecordItem(RuntimeEnvironment.getApplication(), COMIC);
    }

    private static int pageState(ComicReadActivity reader) {
        return ((PageStateLayout) reader.findViewById(R.id.reader_pageStateLayout)).getCurPageState();
    }

    @Test
    public void loggingInFromAChapterLockReopensTheChapterForTheUser() throws Exception {
        ComicReadActivity reader = open(93002).get();
        // Opening the paid chapter while logged out should settle at 800013, the code for a
        // chapter that needs a login.
        idleUntil(() -> state(93002) == 800013);
        assertEquals(800013, state(93002));

        // on login the comic detail below takes the manager's results for itself (ComicDetailPresenter.reloadData)
        ComicPreLoadManager.getInstance().setComicListener(null);
        // The user and session key are set directly, standing in for what a completed login leaves
        // behind.
        UserManager.login(new Gson().fromJson("{\"user_id\":4,\"group_user\":0}", UserEntity.class));
        UserManager.setLoginKey("sess-4");
        // The activity result with request code 4100 and result code 1 is delivered to the reader
        // as it would arrive on return to it.
        shadowOf(reader).callOnActivityResult(4100, 1, null);

        // After the result the reader should reload the chapter for the logged-in user, ending at
        // 800014.
        idleUntil(() -> state(93002) == 800014);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the reader shows its pages 150 ms later
        assertEquals(800014, state(93002));
        assertEquals(PageStateLayout.STATE_CONTENT, pageState(reader));
    }

    @Test
    public void leavingTheReaderAfterReadingSavesTheReadRecord() throws Exception {
        ActivityController<ComicReadActivity> reader = open(93001);
        // The free chapter has to finish loading, at 800027, before leaving, so there is a read
        // position to save.
        idleUntil(() -> state(93001) == 800027);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        reader.get().finish();
        // finish alone only marks the activity; the controller then drives pause, stop and
        // destroy, where the reader starts its saving.
        reader.pause().stop().destroy();
        Intent started;
        // Robolectric only records started services, so each queued start is taken in turn and
        // FavouriteService starts are run by hand.
        while ((started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (FavouriteService.class.getName().equals(started.getComponent().getClassName())) {
                // create followed by startCommand with flags 0 and start id 1 is how the system
                // would run the recorded start.
                Robolectric.buildService(FavouriteService.class, started).create().startCommand(0, 1);
            }
        }

        idleUntil(() -> record() != null); // the service saves it off the main thread
        assertNotNull(record());
        // The saved record must point at the chapter that was open, 93001.
        assertEquals(93001L, (long) record().getReadChapterId());
    }
}
