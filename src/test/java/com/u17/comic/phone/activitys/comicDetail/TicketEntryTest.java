/*
 * Starts the comic detail activity through an ActivityController against TestApi handlers that
 * answer by path ending. After each test it tears down the screen, the server and the logged-in
 * user. The tests cover a page that finishes in onCreate, the favourite hint after repeated
 * showLoading calls, and the ticket entry's label, its size and the PayActivity intent it starts.
 */
package com.u17.comic.phone.activitys.comicDetail;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

/** The comic detail's monthly-ticket entry shows and opens the comic's ticket page. */
@RunWith(RobolectricTestRunner.class)
public class TicketEntryTest {

    private TestApi api;
    private ActivityController<NewComicDetailActivity> screen;

    @After
    public void tearDown() {
        if (null != screen) {
            screen.pause().stop().destroy(); // its loaders ask nothing more once the test is over
        }
        if (null != api) {
            api.close();
        }
        // Clears the shared logged-in user, so the ticket test's login does not carry over into
        // later tests.
        UserManager.login(null);
    }

    /** A negative comic id closes the page in onCreate; destroying it then does not crash. */
    @Test
    public void pageClosedForANegativeIdIsDestroyedWithoutACrash() {
        // Only create is run here: the page finishes inside onCreate, and the test then destroys
        // it without ever resuming it.
        ActivityController<NewComicDetailActivity> closed = Robolectric.buildActivity(NewComicDetailActivity.class,
                new Intent().putExtra(NewComicDetailActivity.EXTRA_COMIC_ID, "-1")).create();
        assertTrue(closed.get().isFinishing());
        closed.destroy();
    }

    /** Realtime refreshes that leave the favourite state as it was keep showing the server's favourite total. */
    @Test
    public void favoriteTotalHoldsOverRepeatedRealtimeRefreshes() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("detail_static")) {
                return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"comic\":{\"comic_id\":101,\"name\":\"星火少年\"},"
                        + "\"chapter_list\":[]}}}";
            }
            // Realtime gives comic_id as a string while static gives a number, and reports
            // favorite_total 100. Any other path gets null.
            return path.endsWith("detail_realtime") ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"comic\":"
                    + "{\"comic_id\":\"101\",\"favorite_total\":100},\"chapter_list\":[]}}}" : null;
        });
        screen = Robolectric.buildActivity(NewComicDetailActivity.class,
                new Intent().putExtra(NewComicDetailActivity.EXTRA_COMIC_ID, "101")).setup();
        NewComicDetailActivity detail = screen.get();
        idleUntil(() -> detail.getPresenter().getStaticData() != null && detail.getPresenter().getComicRealtime() != null);

        // Two direct showLoading calls replay the refresh path, and the hint must still show the
        // server total of 100 after both.
        detail.showLoading();
        detail.showLoading();
        assertEquals("收藏值 100", ((TextView) detail.findViewById(R.id.tv_collcet_hint)).getText().toString());
    }

    @Test
    public void ticketEntryOpensTheComicsTicketPage() throws Exception {
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("detail_static")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"comic\":{\"comic_id\":101,\"name\":\"星火少年\","
                + "\"thread_id\":\"101\",\"author\":{\"name\":\"青山墨\",\"avatar\":\"\"}},\"chapter_list\":[]}}}" : null);
        // A user with 3 tickets is logged in for the ticket entry; tearDown logs them out again.
        UserManager.login(new Gson().fromJson("{\"user_id\":1,\"ticket\":3}", UserEntity.class));
        // The id goes in as an int under the key comic_id, while the test above puts the string
        // "101" under EXTRA_COMIC_ID.
        screen = Robolectric.buildActivity(NewComicDetailActivity.class, new Intent().putExtra("comic_id", 101)).setup();
        NewComicDetailActivity detail = screen.get();
        idleUntil(() -> detail.getPresenter().getStaticData() != null);

        ViewGroup entry = detail.findViewById(R.id.ticketContainer);
        assertEquals("月票", ((TextView) entry.getChildAt(0)).getText().toString());
        // The height check proves the entry was laid out with room on screen, not only given its
        // label.
        assertTrue(entry.getHeight() > 0);
        entry.performClick();
        Intent next = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The test pins ui_tag 11 and comic_id 101 as the extras the ticket page is opened with.
        assertEquals(11, next.getIntExtra("ui_tag", 0));
        assertEquals(101, next.getIntExtra("comic_id", 0));
    }
}
