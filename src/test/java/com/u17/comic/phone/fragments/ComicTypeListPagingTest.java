/*
 * Robolectric tests of the category comic list fragment paging through `list/commonComicList`.
 * TestApi answers requests strictly in order from the `answers` queue, whatever the path, and
 * sends "{}" once the queue is empty. Each test queues its pages, opens ComicListActivity, and
 * waits for the adapter to fill. It then calls loadMoreData and checks the request URLs in
 * api.requested, the item count and getCurrentPage. The cases are appending a page, a reply for
 * the wrong page, a failed page that is asked again, and a list opened with item UI type 2.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.testsupport.TestApi;
import com.u17.testsupport.Views;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Category list: the list fragment asks list/commonComicList page by page and fills its adapter. */
@RunWith(RobolectricTestRunner.class)
public class ComicTypeListPagingTest {

    private TestApi api;
    /**
     * Queued answers are consumed one per request, so the order in which a test adds them is the
     * order the fragment receives them.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    /**
     * Builds a success envelope for one page, e.g. page(2, false, 13) gives
     * "page":2,"hasMore":false,"comics":[{"comicId":13,"name":"c13"}]; tests look rows up by that
     * "c" + id name.
     */
    private static String page(int page, boolean hasMore, int... ids) {
        StringBuilder comics = new StringBuilder();
        for (int id : ids) {
            // A comma is written only once the builder already holds a comic, so the first entry
            // has no leading separator.
            comics.append(comics.length() == 0 ? "" : ",").append("{\"comicId\":").append(id).append(",\"name\":\"c")
                    .append(id).append("\"}");
        }
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":{\"page\":" + page
                + ",\"hasMore\":" + hasMore + ",\"comics\":[" + comics + "]}}}";
    }

    @Before
    public void startServer() throws Exception {
        api = new TestApi(exchange -> {
            // poll rather than take, so the handler never blocks; an extra request past the queued
            // ones gets "{}".
            String body = answers.poll();
            return body == null ? "{}" : body;
        });
    }

    @After
    public void stopServer() {
        api.close();
    }

    /** Opens the category list screen the way ComicListActivity.startComicList does. */
    private ComicTypeOfGeneralFragment open() {
        // The arg name "theme" and value 3 must reach the server as the argName and argValue query
        // parameters checked in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicListActivity.class)
                .putExtra(ComicListActivity.EXTRA_COMIC_TYPE, ComicListActivity.TYPE_GENERAL)
                .putExtra(ComicListActivity.EXTRA_ARG_NAME, "theme")
                .putExtra(ComicListActivity.EXTRA_ARG_VALUE, 3)
                .putExtra(ComicListActivity.EXTRA_TITLE, "t");
        ComicListActivity activity = Robolectric.buildActivity(ComicListActivity.class, intent).create().start().resume().get();
        // Runs pending main-thread work so that the fragment is added and its first page request
        // is sent.
        ShadowLooper.idleMainLooper();
        // The fragment is hosted directly in the content container, so it is looked up by
        // android.R.id.content.
        return (ComicTypeOfGeneralFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void firstPageThenNextPageAppend() throws Exception {
        answers.add(page(1, true, 11, 12));
        answers.add(page(2, false, 13));
        ComicTypeOfGeneralFragment fragment = open();
        // Two items means page 1 (comics 11 and 12) has been shown.
        idleUntil(() -> fragment.getAdapter().getItems().size() == 2);

        assertEquals(2, fragment.getAdapter().getItems().size());
        String first = api.requested.get(0);
        assertTrue(first, first.startsWith("/list/commonComicList?") && first.contains("argName=theme")
                && first.contains("argValue=3") && first.contains("page=1"));

        fragment.loadMoreData();
        idleUntil(() -> fragment.getAdapter().getItems().size() == 3);
        assertEquals(3, fragment.getAdapter().getItems().size());
        assertTrue(api.requested.get(1), api.requested.get(1).contains("page=2"));
        // After page 2 is appended the fragment's current page follows the server's page number.
        assertEquals(2, fragment.getCurrentPage());

        fragment.loadMoreData(); // server said no more: nothing is asked
        ShadowLooper.idleMainLooper();
        // Still two requests, so the hasMore=false from page 2 stopped the third load.
        assertEquals(2, api.requested.size());
    }

    @Test
    public void answerForAnotherPageRestartsFromFirstPage() throws Exception {
        answers.add(page(1, true, 11, 12));
        answers.add(page(5, true, 51));          // asked page 2, got page 5: not shown
        answers.add(page(1, true, 21, 22, 23));
        ComicTypeOfGeneralFragment fragment = open();
        idleUntil(() -> fragment.getAdapter().getItems().size() == 2);
        fragment.loadMoreData();
        // The third request is page 1 again; three items means its comics replaced the earlier two
        // instead of being added to them.
        idleUntil(() -> api.requested.size() == 3 && fragment.getAdapter().getItems().size() == 3);

        assertTrue(api.requested.get(1), api.requested.get(1).contains("page=2"));
        assertTrue(api.requested.get(2), api.requested.get(2).contains("page=1"));
        assertEquals(3, fragment.getAdapter().getItems().size());
        // The first row is c21, not c11, so the list was rebuilt from the new first page.
        assertEquals("c21", ((ComicTypeOfGeneralItem) fragment.getAdapter().getItems().get(0)).getName());
        assertEquals(1, fragment.getCurrentPage());
    }

    @Test
    public void failedLaterPageKeepsListAndIsAskedAgain() throws Exception {
        answers.add(page(1, true, 11, 12));
        // A failure answer: stateCode -1 and no returnData.
        answers.add("{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"busy\"}}");
        answers.add(page(2, false, 13));
        ComicTypeOfGeneralFragment fragment = open();
        idleUntil(() -> fragment.getAdapter().getItems().size() == 2);
        fragment.loadMoreData();
        // Waits until the failed request is done, shown by the fragment's `requesting` flag going
        // false.
        idleUntil(() -> api.requested.size() == 2 && !fragment.requesting);
        // The two rows from page 1 survive the failed load.
        assertEquals(2, fragment.getAdapter().getItems().size());

        fragment.loadMoreData();
        idleUntil(() -> fragment.getAdapter().getItems().size() == 3);
        // The retry asks for page 2 again, so the page counter did not move on the failure.
        assertTrue(api.requested.get(2), api.requested.get(2).contains("page=2"));
        assertEquals(3, fragment.getAdapter().getItems().size());
    }

    /** A list opened with item UI type 2 (as UrlRouter's comic-bang link opens it) shows its comics. */
    @Test
    public void listWithItemUiType2ShowsItsRows() throws Exception {
        answers.add(page(1, false, 11, 12));
        // Comic type 6 with arg name "rank" and the "itemUiType" extra set by its string key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicListActivity.class)
                .putExtra(ComicListActivity.EXTRA_COMIC_TYPE, 6)
                .putExtra(ComicListActivity.EXTRA_ARG_NAME, "rank")
                .putExtra(ComicListActivity.EXTRA_ARG_VALUE, 3)
                .putExtra("itemUiType", 2)
                .putExtra(ComicListActivity.EXTRA_TITLE, "t");
        ComicListActivity activity = Robolectric.buildActivity(ComicListActivity.class, intent).setup().get();
        // Waits until some view in the window shows "c11", the first comic's name.
        idleUntil(() -> Views.withText(activity.getWindow().getDecorView(), "c11") != null);
        assertNotNull("the first comic's row is shown", Views.withText(activity.getWindow().getDecorView(), "c11"));
    }
}
