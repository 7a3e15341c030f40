/*
 * Tests BookListManager and BookListService against a local TestApi server and a real EventBus.
 * Each test sets the response body, asks the manager for an action, and takes the service intent
 * the manager started. It then runs that intent through BookListService and waits for the
 * BookListEvent the subscriber records. The server handler stores the last path and request body,
 * so tests can check what was sent. Two further tests cover the edit grid's delete cell and the
 * cover view's drawing.
 */
package com.u17.loader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.u17.testsupport.MainLooper.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import app.viewholder.BookListComicEditHolder;
import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BookListDetailsActivity;
import com.u17.comic.phone.activitys.BookListEditActivity;
import com.u17.comic.phone.custom_ui.BookListCoverView;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.database.greendao.DbBookListItem;
import com.u17.database.IBookListItem;
import com.u17.database.BookListDatabaseHelper;
import com.u17.utils.event.BookListEvent;
import com.u17.testsupport.TestApi;
import com.u17.testsupport.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The bookshelf's book lists are synced from the server by BookListService and cached. */
@RunWith(RobolectricTestRunner.class)
public class BookListServiceTest {
    private TestApi api;
    /**
     * Read by the server handler for every request and set by each test before it triggers one.
     */
    private volatile String body;
    /**
     * Path of the most recent request, as seen by the server.
     */
    private final AtomicReference<String> path = new AtomicReference<>();
    /**
     * Raw body of the most recent request, used to inspect multipart parts.
     */
    private final AtomicReference<String> sent = new AtomicReference<>();
    /**
     * Holds the last event posted, since more than one may arrive during a test.
     */
    private final AtomicReference<BookListEvent> event = new AtomicReference<>();
    /**
     * Counted down by the first event only. Each test gets a new instance, so each starts with a
     * count of 1.
     */
    private final CountDownLatch posted = new CountDownLatch(1);

    /**
     * EventBus calls this subscriber method because setUp registers the test instance.
     */
    @Subscribe
    public void onEvent(BookListEvent e) {
        event.set(e);
        posted.countDown();
    }

    @Before
    public void setUp() throws Exception {
        api = new TestApi(ex -> {
            path.set(ex.getRequestURI().getPath());
            sent.set(TestApi.body(ex));
            return body;
        });
        // Registration must come before any action, otherwise the service's event would be missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Logging out keeps a user set in one test from leaking into the next through static
        // state.
        UserManager.login(null);
        api.close();
    }

    /** Asks for a sync the way the bookshelf does and runs the started service until it reports. */
    private BookListEvent sync() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Drains services started earlier, so the next getNextStartedService returns the one this
        // call starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop services started before this call
        }
        BookListManager.getInstance().requestBookLists(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the manager starts BookListService", started);
        // Runs the service's handler on the intent the manager built, as the system would have
        // delivered it.
        Robolectric.setupService(BookListService.class).handleIntent(started);
        // Runs at most 100 rounds of idling the main looper and waiting 100 ms, about 10 seconds,
        // and stops as soon as the event is posted.
        for (int i = 0; i < 100 && posted.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            posted.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no book-list event", event.get());
        return event.get();
    }

    @Test
    public void listsFromServerAreKeptInMemoryAndDatabase() throws Exception {
        // The first list has no userCover and two comic covers. The second has userCover "u.jpg"
        // and one comic cover.
        body = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":["
                + "{\"group_id\":11,\"name\":\"热血\",\"comic_num\":2,\"cover\":[\"a.jpg\",\"b.jpg\"]},"
                + "{\"group_id\":12,\"name\":\"治愈\",\"comic_num\":1,\"userCover\":\"u.jpg\",\"cover\":[\"c.jpg\"]}]}}";
        BookListEvent e = sync();
        assertEquals("/favorite/groupList", path.get());
        assertEquals(BookListEvent.SUCCESS_TAG, e.getTag());
        assertEquals(2, BookListManager.getInstance().getBookLists().size());

        List<? extends IBookListItem> stored = BookListDatabaseHelper.getInstance()
                .getBookListItems(RuntimeEnvironment.getApplication());
        assertEquals(2, stored.size());
        for (IBookListItem item : stored) {
            DbBookListItem db = (DbBookListItem) item.getDaoInfo();
            // the user's own cover wins; otherwise the comic covers are joined
            assertEquals(db.getBookListTitle().equals("热血") ? "a.jpg,b.jpg" : "u.jpg", db.getCover());
        }
    }

    @Test
    public void serverRefusalIsReportedAsFailure() throws Exception {
        // The envelope succeeds (code 1) but stateCode -3 refuses the request. That code is
        // expected to reach the event as its error code, with nothing stored.
        body = "{\"code\":1,\"data\":{\"stateCode\":-3,\"message\":\"不可用\",\"returnData\":null}}";
        BookListEvent e = sync();
        assertEquals(BookListEvent.FAIL_TAG, e.getTag());
        assertEquals(-3, e.getErrorCode());
        assertTrue(BookListDatabaseHelper.getInstance()
                .getBookListItems(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** A book list's details that fail to load show the error page over the empty list. */
    @Test
    public void failedDetailsShowTheErrorPage() throws Exception {
        // The details screen is opened as a logged-in user.
        UserManager.login(new Gson().fromJson("{\"user_id\":3,\"nickname\":\"amy\"}", UserEntity.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListDetailsActivity.class)
                .putExtra("groupId", 11L).putExtra("name", "热血");
        BookListDetailsActivity details = Robolectric.buildActivity(BookListDetailsActivity.class, intent).setup().get();
        // Waits for the event raised by the activity's own start-up load before posting the
        // failure below, so the test's failure comes last.
        idleUntil(() -> event.get() != null);
        // Simulates a failed details load over the network, with error code -1.
        EventBus.getDefault().post(new BookListEvent(BookListEvent.FAIL_TAG, BookListEvent.ACTION_LOAD_DETAILS,
                BookListEvent.TYPE_NET, -1, "不可用"));
        ShadowLooper.idleMainLooper();
        // Finds the error page by its displayed text anywhere in the window.
        View error = Views.withText(details.getWindow().getDecorView(), "糟糕，三次元网络虚弱~冲破次元壁受阻!");
        assertTrue("the error page is shown", error != null && error.isShown());
    }

    @Test
    public void refusedNewListIsReportedAsFailure() throws Exception {
        // A top-level code 0 means the request itself was refused, before any stateCode applies.
        body = "{\"code\":0,\"msg\":\"参数错误\"}";
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop services started before this call
        }
        BookListManager.getInstance().createBookList(app, "热血", "", "11", null);
        Robolectric.setupService(BookListService.class).handleIntent(shadowOf(app).getNextStartedService());
        idleUntil(() -> event.get() != null);
        assertNotNull("no book-list event", event.get());
        // The failure event carries the create action, so subscribers can tell which request
        // failed.
        assertEquals(BookListService.ACTION_CREATE, event.get().getAction());
        assertEquals(BookListEvent.FAIL_TAG, event.get().getTag());
    }

    /** An edited list whose cover the user removed (cover path "") asks the server to clear the cover. */
    @Test
    public void updateWithTheCoverRemovedSendsClearCover() throws Exception {
        body = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}";
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop services started before this call
        }
        BookListManager.getInstance().updateBookList(app, 11L, "热血", "12|1", "", "");
        Robolectric.setupService(BookListService.class).handleIntent(shadowOf(app).getNextStartedService());
        idleUntil(() -> event.get() != null);
        assertEquals("/favorite/updateGroup", path.get());
        // Matches the multipart part named clearCover, skips its header lines up to the blank
        // line, and captures the value on the next line.
        Matcher part = Pattern.compile("name=\"clearCover\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n").matcher(sent.get());
        assertTrue("the request has a clearCover part", part.find());
        assertEquals("1", part.group(1));
    }

    @Test
    public void deletingTheLastComicTurnsItsCellIntoTheAddCell() {
        ArrayList<BookListDetailsEntity> comics = new ArrayList<>();
        BookListDetailsEntity comic = new BookListDetailsEntity();
        comic.setComicId(12);
        comics.add(comic);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListEditActivity.class)
                .putParcelableArrayListExtra("list", comics);
        BookListEditActivity activity = Robolectric.buildActivity(BookListEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.rv_book_list_edit_comics);
        // A one-element array lets the anonymous observer add to a count the test reads
        // afterwards.
        final int[] removed = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        ((BookListComicEditHolder) grid.getChildViewHolder(grid.getChildAt(0))).container.performClick();
        ShadowLooper.idleMainLooper();
        // the count stays 1 (the add cell), so no removal may be announced
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(0, removed[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookListCoverShowsItsWhiteFrame() {
        Application app = RuntimeEnvironment.getApplication();
        int width = app.getResources().getDimensionPixelSize(R.dimen.book_list_cover_width);
        int height = app.getResources().getDimensionPixelSize(R.dimen.book_list_cover_height);
        FrameLayout parent = new FrameLayout(app);
        BookListCoverView cover = new BookListCoverView(app);
        // With no covers, only the frame and background are drawn.
        cover.setCovers(Collections.<String>emptyList());
        parent.addView(cover, new FrameLayout.LayoutParams(width, height));
        // Zero means UNSPECIFIED for both measure specs, and the following layout call fixes the
        // cover's size.
        parent.measure(0, 0);
        parent.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels that can be read back.
        parent.draw(new Canvas(shot));
        // the middle of the main cover's rectangle, its cover image hidden
        assertEquals("the white rectangle shows", Color.WHITE, shot.getPixel(width / 2, height / 2));
    }
}
