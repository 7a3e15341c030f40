/*
 * Tests ComicDetailPresenter with a RecordingView and a TestApi whose handler looks up each reply
 * by the last path segment in the answers map. setUp fills detail_static with a status-4 comic of
 * four chapters. Each test adds its detail_realtime answer, builds a presenter for an id, calls
 * requestDetail and waits for the data. Purchase checks combine the static chapter type with the
 * realtime buyed value, and handleBack is checked with and without a bought chapter.
 */
package com.u17.comic.phone.activitys.comicDetail;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.testsupport.TestApi;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Comic detail: the presenter loads static + realtime data from the server; only bought paid chapters count as
 * bought, and a taken-down comic lets the reader leave only with a bought chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailPresenterTest {

    private TestApi api;
    /**
     * Maps an endpoint name to its raw JSON reply. Tests replace entries between loads, and the
     * handler lambda reads the map on every request.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Wraps returnData in the success envelope used by every good answer in these tests: code 1,
     * stateCode 1 and an empty message.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void startServer() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Keeps only the text after the last slash, so a path ending in comic/detail_static
            // looks up the key detail_static. A path with no stored key gets null from the map.
            return answers.get(path.substring(path.lastIndexOf('/', path.length() - 1) + 1));
        });
        // Chapters 101, 102 and 104 are type 2 and 103 is type 0. Status 4 is the taken-down state
        // that the test below checks with isTakenDown.
        answers.put("detail_static", ok("{\"comic\":{\"comic_id\":77,\"name\":\"c\",\"status\":4},\"chapter_list\":["
                + "{\"chapter_id\":\"101\",\"type\":2,\"name\":\"a\"},{\"chapter_id\":\"102\",\"type\":2,\"name\":\"b\"},"
                + "{\"chapter_id\":\"103\",\"type\":0,\"name\":\"c\"},{\"chapter_id\":\"104\",\"type\":2,\"name\":\"d\"}]}"));
    }

    @After
    public void stopServer() {
        api.close();
    }

    /** The screen the presenter casts its view to: an Activity that records what it was told. */
    public static class RecordingView extends Activity implements ComicDetailContract.ComicDetailView {
        /**
         * A copy-on-write list lets the test thread read the recorded calls while callbacks are
         * still adding to them, without a ConcurrentModificationException.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        @Override public int getCurrentPosition() { return 0; }
        @Override public void updateHeader() { }
        @Override public void showCountdown(long earn, long begin, boolean onEarth, int type) { }
        @Override public void showSubscribeDialog() { }
        @Override public void setCollectState(int currentPage, boolean state) { }
        @Override public void showToastWithCode(String s, int type) { }
        @Override public void scrollToTop() { }
        @Override public void setTabSelected(int position, boolean initiative) { }
        @Override public void finishRefresh() { }
        @Override public void onRefresh() { }
        @Override public CommunityLikeHelper getShareHelper() { return null; }
        @Override public void showNetworkError() { calls.add("showNetworkError"); }
        @Override public void showErrorMessage(String s) { }
        @Override public void showProgress() { calls.add("showProgress"); }
        @Override public void hideProgress() { calls.add("hideProgress"); }
        @Override public void showLoading() { }
        @Override public void showDownloadDialog() { }
        @Override public void enableCommentInput() { }
        @Override public void showGuessLikeList(List<ReadRecommendItem> data) { }
        @Override public void setRefreshEnabled(boolean b) { }
        @Override public void showContent() { calls.add("showContent"); }
        @Override public void showBanner() { }
        @Override public void hideRecommend() { }
        @Override public void showEmpty() { }
        @Override public void showStatus(int status) { }
        /**
         * Returns the application instead of this Activity, because the view is built with new and
         * never goes through an Activity lifecycle.
         */
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showPayDialog() { }
        @Override public void showToast2(String str) { }
    }

    private RecordingView view;

    /**
     * Builds a fresh view and presenter on every call and stores the view in the field, so after a
     * second call view.calls holds only the newest presenter's calls.
     */
    private ComicDetailPresenter presenter(int comicId) {
        view = new RecordingView();
        ComicDetailPresenter presenter = new ComicDetailPresenter(view);
        presenter.onPageSelected(comicId); // the app keeps the last comic in memory: one id per load
        return presenter;
    }

    @Test
    public void onlyPaidChaptersMarkedBoughtCountAsPurchased() throws Exception {
        // Worked cases: 101 is type 2 with buyed 1, so it is bought. 102 has buyed 0. 103 has
        // buyed 1 but is type 0 in the static list. 104 has buyed 5, which the test expects to
        // count as bought.
        answers.put("detail_realtime", ok("{\"comic\":{\"comic_id\":77},\"chapter_list\":["
                + "{\"chapter_id\":101,\"buyed\":1,\"is_free\":0},{\"chapter_id\":102,\"buyed\":0,\"is_free\":0},"
                + "{\"chapter_id\":103,\"buyed\":1,\"is_free\":1},{\"chapter_id\":104,\"buyed\":5,\"is_free\":0}]}"));
        ComicDetailPresenter presenter = presenter(77);
        // Before requestDetail nothing is loaded, so even a chapter the server will call bought
        // reads as not purchased.
        assertFalse(presenter.isChapterPurchased(101));
        presenter.requestDetail();
        idleUntil(() -> presenter.getStaticData() != null && presenter.getRealtimeData() != null);

        assertNotNull(presenter.getRealtimeData());
        // Confirms that the static request carried the id set through onPageSelected, 77 here.
        assertTrue(api.requested.stream().anyMatch(u -> u.contains("comic/detail_static") && u.contains("comicid=77")));
        assertTrue(presenter.isChapterPurchased(101));
        assertFalse("paid chapter not bought stays locked", presenter.isChapterPurchased(102));
        assertFalse("only type 2 chapters count", presenter.isChapterPurchased(103));
        assertTrue(presenter.isChapterPurchased(104));
        assertFalse("unknown chapter", presenter.isChapterPurchased(999));
        assertTrue(presenter.hasDownloadedOrPurchased());
        // Taken-down comic (status 4): back leaves only for a bookshelf comic with a bought chapter.
        assertTrue(presenter.isTakenDown());
        // handleBack returns true when back is held. With true and a bought chapter the reader may
        // leave, so it returns false; with false it returns true and back is held.
        assertFalse(presenter.handleBack(true));
        assertTrue(presenter.handleBack(false));
    }

    @Test
    public void nothingBoughtOrRealtimeFailureLeavesChaptersUnbought() throws Exception {
        // This reply marks only 103 as bought, and 103 is type 0 in the static list, so no chapter
        // counts. The static answer still describes the status-4 comic, because answers are keyed
        // by endpoint, not by id.
        answers.put("detail_realtime", ok("{\"chapter_list\":[{\"chapter_id\":101,\"buyed\":0},{\"chapter_id\":103,\"buyed\":1}]}"));
        ComicDetailPresenter presenter = presenter(78);
        presenter.requestDetail();
        idleUntil(() -> presenter.getStaticData() != null && presenter.getRealtimeData() != null);
        assertNotNull(presenter.getRealtimeData());
        assertFalse(presenter.hasDownloadedOrPurchased());
        assertTrue("taken down, nothing bought: back is held", presenter.handleBack(true));

        // A stateCode of -1 makes the next realtime load fail, while the static answer stays the
        // same.
        answers.put("detail_realtime", "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"fail\"}}");
        ComicDetailPresenter failed = presenter(79);
        failed.requestDetail();
        // On failure getRealtimeData stays null and cannot signal the end of loading, so the wait
        // looks for a hideProgress recorded after the last showProgress.
        idleUntil(() -> view.calls.lastIndexOf("hideProgress") > view.calls.lastIndexOf("showProgress"));
        assertTrue(view.calls.lastIndexOf("hideProgress") > view.calls.lastIndexOf("showProgress"));
        assertNull(failed.getRealtimeData());
        assertFalse(failed.isChapterPurchased(101));
        assertFalse(failed.hasDownloadedOrPurchased());
    }

    @Test
    public void authorWithoutAvatarKeepsTheComicReadable() throws Exception {
        // This static reply gives the author a null avatar and has a single type-0 chapter.
        answers.put("detail_static", ok("{\"comic\":{\"author\":{\"avatar\":null,\"name\":\"au\"},\"comic_id\":80,"
                + "\"name\":\"c\"},\"chapter_list\":[{\"chapter_id\":\"101\",\"type\":0,\"name\":\"a\"}]}"));
        answers.put("detail_realtime", ok("{\"chapter_list\":[]}"));
        ComicDetailPresenter presenter = presenter(80);
        presenter.requestDetail();
        // Only static data is awaited: the test checks that a null avatar does not stop the comic
        // id and name from being parsed.
        idleUntil(() -> presenter.getStaticData() != null);
        assertNotNull(presenter.getStaticData());
        assertEquals(80, presenter.getStaticData().getComicStatic().getComicId());
        assertEquals("c", presenter.getStaticData().getComicStatic().getName());
    }
}
