/*
 * Tests the novel reader activity under Robolectric against a local TestApi server. The server
 * answers from the `answers` map, keyed by request path, or from a responder that a test swaps in.
 * Each test fills in the answers and starts BookReaderActivity through an Intent. It then uses
 * idleUntil to run the main looper until the expected request, loaded chapter or started activity
 * appears. Assertions check api.requested, the shared BookLoadDataManager singleton and the
 * intents the activity starts. That singleton and the request queue outlive a test, so setUp
 * clears the book info and tearDown cancels queued requests, logs out and closes the server.
 */
package com.u17.comic.phone.bookreader.reader;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.reader.ui.BookReaderView;
import com.u17.comic.phone.bookreader.reader.ui.ReaderMenuPopup;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import app.reader.ReaderSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The novel reader loads the book, then the chapter it opens at; a chapter the server marks not viewable
 * stays locked and leads to login (logged out) or to the pay screen (logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    /**
     * The local server. Tests that need answers per chapter close it and replace it with their own
     * responder.
     */
    private TestApi api;
    /**
     * Concurrent because the server thread reads it while the test thread fills it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Wraps returnData in a success envelope (code 1, stateCode 1, empty message). returnData is
     * spliced in raw, so it must already be valid JSON.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    /**
     * Novel 9 with two chapters: 101 is viewable and 102 is not. The tests pass status "1" for a
     * readable book and "3" for one that is taken down.
     */
    private static String book(String status) {
        return ok("{\"novel_id\":9,\"name\":\"N\",\"status\":\"" + status + "\",\"is_subscribe\":0,\"chapter_list\":["
                + "{\"chapter_id\":101,\"name\":\"c1\",\"is_view\":true},"
                + "{\"chapter_id\":102,\"name\":\"c2\",\"is_view\":false}]}");
    }

    @Before
    public void setUp() throws Exception {
        // Any path the test did not set gets `{"code":0}`, a non-success envelope, so an unplanned
        // request still gets an answer.
        api = new TestApi(exchange -> answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}"));
        // The singleton still holds the previous test's book. Clearing it means that waits on
        // getBookInfo() != null only finish once this test's book has loaded.
        BookLoadDataManager.getInstance().clearBookInfo();
        // Every chapter request on this path gets locked chapter 102, with price 5 and one preview
        // paragraph, whichever chapter id was asked.
        answers.put("/novel/chapter/detail", ok("{\"chapter_id\":102,\"name\":\"c2\",\"is_view\":false,\"price\":5,"
                + "\"content\":[{\"content\":\"preview\"}]}"));
        // A logged-in reader's member refresh returns zero coins and no VIP status.
        answers.put("/member/refreshInfo", ok("{\"coin\":0,\"group_user\":0,\"vip_status\":0}"));
    }

    @After
    public void tearDown() {
        // Logs out and clears the key so the next test starts logged out.
        UserManager.login(null);
        UserManager.setLoginKey("");
        // A request the test did not wait for (the chapter after the swatch test's book) would otherwise be answered
        // into the next test, to its renderer before its book is loaded.
        RequestManager.getQueue(RuntimeEnvironment.getApplication()).cancelAll(BookLoadDataManager.getInstance());
        api.close();
    }

    /** Opens the reader at chapter position 5 of a two-chapter book and waits for the screen to leave it. */
    private Intent openPastEnd(BookReaderActivity[] out) throws Exception {
        // Position 5 lies past the end of a two-chapter book.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(BookReaderActivity.novelIdKey, 9).putExtra(BookReaderActivity.chapterPositionKey, 5);
        ActivityController<BookReaderActivity> c = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
        out[0] = c.get();
        // peek leaves the started intent in place; the get on the next line consumes it, so the
        // intent returned is the one the wait saw.
        idleUntil(() -> shadowOf(out[0]).peekNextStartedActivityForResult() != null);
        return shadowOf(out[0]).getNextStartedActivityForResult().intent;
    }

    /**
     * True when any requested URI starts with prefix and contains every part, in any order. For
     * example, "/novel/chapter/detail?chapter_id=102&novel_id=9" matches prefix
     * "/novel/chapter/detail?" with parts "novel_id=9" and "chapter_id=102". A prefix ending in
     * "?" pins the path exactly.
     */
    private boolean asked(String prefix, String... parts) {
        return api.requested.stream().anyMatch(u -> u.startsWith(prefix) && java.util.Arrays.stream(parts).allMatch(u::contains));
    }

    @Test
    public void lockedChapterLoggedOutAsksForLogin() throws Exception {
        answers.put("/novel/novel/detail", book("1"));
        BookReaderActivity[] reader = new BookReaderActivity[1];
        Intent next = openPastEnd(reader);

        assertTrue(api.requested.toString(), asked("/novel/novel/detail?", "novel_id=9"));
        // a position past the end is clamped to the last chapter, asked from the novel endpoint
        assertTrue(api.requested.toString(), asked("/novel/chapter/detail?", "novel_id=9", "chapter_id=102"));
        // Logged out, the reader must start the activity whose class name AppConfig gives for
        // index 4, which this test's name calls login.
        assertEquals(AppConfig.getActivityClassName(4), next.getAction());
        // Index 1 is chapter 102. The chapter detail came back with is_view false, so the
        // catalogue keeps it locked.
        assertFalse(BookLoadDataManager.getInstance().getBookInfo().catalogues.get(1).is_view);
    }

    @Test
    public void lockedChapterLoggedInOpensPayScreenOnly() throws Exception {
        // User 3 with a login key counts as logged in, so the reader refreshes member info before
        // deciding.
        UserManager.login(new Gson().fromJson("{\"user_id\":3}", UserEntity.class));
        UserManager.setLoginKey("key-3");
        answers.put("/novel/novel/detail", book("1"));
        BookReaderActivity[] reader = new BookReaderActivity[1];
        Intent pay = openPastEnd(reader);

        assertTrue(api.requested.toString(), asked("/member/refreshInfo"));
        assertEquals(AppConfig.getActivityClassName(6), pay.getAction());
        // The pay intent carries ui_tag 1 and the locked chapter's and novel's ids, 102 and 9.
        assertEquals(1, pay.getIntExtra("ui_tag", -1));
        assertEquals(102, pay.getIntExtra(BookReaderActivity.chapterIdTagKey, -1));
        assertEquals(9, pay.getIntExtra(BookReaderActivity.novelIdTagKey, -1));
        assertFalse("opening the pay screen does not unlock", BookLoadDataManager.getInstance().getBookInfo().catalogues.get(1).is_view);
    }

    @Test
    public void takenDownBookLoadsNoChapter() throws Exception {
        // Status "3" is the taken-down case. The reader must stop after the book request.
        answers.put("/novel/novel/detail", book("3"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(BookReaderActivity.novelIdKey, 9);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // Waits only for the book. Once it has loaded, no chapter request and no started activity
        // may have happened.
        idleUntil(() -> BookLoadDataManager.getInstance().getBookInfo() != null);
        assertNotNull(BookLoadDataManager.getInstance().getBookInfo());
        assertFalse(api.requested.toString(), asked("/novel/chapter/detail"));
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }

    /**
     * A DOWN and an UP at the same point, 50 ms apart, dispatched straight to the view.
     */
    private static void tap(BookReaderView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A locked chapter preloaded beside a free one leaves the free chapter's bottom taps turning pages. */
    @Test
    public void preloadedLockedChapterLeavesFreeChapterTapsToTurnPages() throws Exception {
        api.close();
        // Answers each chapter request by the chapter_id in its query. Chapters 101 and 102 are
        // viewable, 103 is not. Any other request falls back to the answers map.
        api = new TestApi(exchange -> {
            // String.valueOf turns a missing query into "null", so contains needs no null check.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            for (int id = 101; id <= 103; id++) {
                if (query.contains("chapter_id=" + id)) {
                    return ok("{\"chapter_id\":" + id + ",\"name\":\"c" + id + "\",\"is_view\":" + (id != 103)
                            + ",\"content\":[{\"content\":\"text " + id + "\"}]}");
                }
            }
            return answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}");
        });
        // Three chapters, the last one locked.
        answers.put("/novel/novel/detail", ok("{\"novel_id\":9,\"name\":\"N\",\"status\":\"1\",\"is_subscribe\":0,"
                + "\"chapter_list\":[{\"chapter_id\":101,\"name\":\"c1\",\"is_view\":true},"
                + "{\"chapter_id\":102,\"name\":\"c2\",\"is_view\":true},{\"chapter_id\":103,\"name\":\"c3\",\"is_view\":false}]}"));
        // Position 1 opens at chapter 102.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(BookReaderActivity.novelIdKey, 9).putExtra(BookReaderActivity.chapterPositionKey, 1);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        BookLoadDataManager data = BookLoadDataManager.getInstance();
        // Waits for the book and for chapter index 1 to be filled into bookChapterInfoArray.
        idleUntil(() -> data.getBookInfo() != null && data.getBookInfo().bookChapterInfoArray.get(1) != null);
        BookReaderView view = reader.findViewById(R.id.brv_reader);
        // Taps land 5 px inside the left or right edge. The top row uses y 5 and the bottom row
        // uses y 5 px above the screen height.
        int width = DensityUtils.getScreenWidth(reader);
        int bottom = DensityUtils.getScreenHeight(reader) - 5;

        tap(view, 5, 5);   // back to chapter 1
        // The back tap loaded chapter index 0. The test waits for it before tapping forward.
        idleUntil(() -> data.getBookInfo().bookChapterInfoArray.get(0) != null);
        tap(view, width - 5, 5);   // forward to chapter 2, which preloads the locked chapter 3
        idleUntil(() -> data.getBookInfo().bookChapterInfoArray.get(2) != null);
        TextView progress = reader.findViewById(R.id.tv_book_progress);
        // The progress text at chapter 2 is kept so the bottom tap can be shown to have moved the
        // page.
        String atChapter2 = progress.getText().toString();

        tap(view, 5, bottom);   // a page turn back, not a pay tap
        // No pay screen was started, and the progress text changed.
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
        assertNotEquals(atChapter2, progress.getText().toString());
    }

    /** Turning back into a one-page chapter is a chapter change too: the chapter before it is fetched ahead. */
    @Test
    public void turningBackIntoAOnePageChapterPreloadsTheChapterBeforeIt() throws Exception {
        api.close();
        // Same per-chapter responder, but all three chapters are viewable.
        api = new TestApi(exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            for (int id = 101; id <= 103; id++) {
                if (query.contains("chapter_id=" + id)) {
                    return ok("{\"chapter_id\":" + id + ",\"name\":\"c" + id + "\",\"is_view\":true,"
                            + "\"content\":[{\"content\":\"text " + id + "\"}]}");
                }
            }
            return answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}");
        });
        answers.put("/novel/novel/detail", ok("{\"novel_id\":9,\"name\":\"N\",\"status\":\"1\",\"is_subscribe\":0,"
                + "\"chapter_list\":[{\"chapter_id\":101,\"name\":\"c1\",\"is_view\":true},"
                + "{\"chapter_id\":102,\"name\":\"c2\",\"is_view\":true},{\"chapter_id\":103,\"name\":\"c3\",\"is_view\":true}]}"));
        // Position 2 opens at chapter 103. Its neighbour, index 1, is loaded, but 101 must not
        // have been asked for yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(BookReaderActivity.novelIdKey, 9).putExtra(BookReaderActivity.chapterPositionKey, 2);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        BookLoadDataManager data = BookLoadDataManager.getInstance();
        idleUntil(() -> data.getBookInfo() != null && data.getBookInfo().bookChapterInfoArray.get(1) != null);
        assertFalse(api.requested.toString(), asked("/novel/chapter/detail?", "chapter_id=101"));

        tap(reader.findViewById(R.id.brv_reader), 5, 5);   // back to the one-page chapter c2
        // Turning back lands in c2, whose short text fits one page. That chapter change must
        // trigger the request for 101.
        idleUntil(() -> asked("/novel/chapter/detail?", "chapter_id=101"));
        assertTrue(api.requested.toString(), asked("/novel/chapter/detail?", "chapter_id=101"));
    }

    /** The menu's background swatches show the colours the page takes; the one tapped is outlined and becomes the theme. */
    @Test
    public void menuSwatchShowsItsColourAndTakesTheOutline() throws Exception {
        answers.put("/novel/novel/detail", book("1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra(BookReaderActivity.novelIdKey, 9);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        idleUntil(() -> BookLoadDataManager.getInstance().getBookInfo() != null);
        // Inflates the menu layout on its own and binds it through ReaderMenuPopup, without
        // showing a popup window.
        View menu = LayoutInflater.from(reader).inflate(R.layout.menu_book_reader, null, false);
        new ReaderMenuPopup(reader, menu);
        // The third swatch maps to background index 2 in ReaderSettings.
        ImageView swatch = (ImageView) menu.findViewById(R.id.v_bg_color3);
        // The swatch's drawable must be a ColorDrawable holding the colour for index 2.
        assertEquals(ReaderSettings.getBackgroundColor(reader, 2), ((ColorDrawable) swatch.getDrawable()).getColor());
        swatch.performClick();
        // After the click, the swatch's background is a GradientDrawable (the outline) and index 2
        // is the stored background.
        assertTrue(String.valueOf(swatch.getBackground()), swatch.getBackground() instanceof GradientDrawable);
        assertEquals(2, ReaderSettings.getBgColorIndex());
    }
}
