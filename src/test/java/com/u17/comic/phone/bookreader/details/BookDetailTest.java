/*
 * Runs the novel detail and its comment screen under Robolectric against a TestApi handler that
 * saves each request body by path. The handler answers the detail, comment-list and comment-create
 * endpoints from fields that the tests can change beforehand. Tests open the detail by intent,
 * wait with idleUntil for views to bind, then check text, sizes and the intent a click starts. The
 * comment test logs in, posts text through the comment input and reads the body the handler saved.
 * The like test posts an EventBus event and counts the comment lists and their dividers.
 */
package com.u17.comic.phone.bookreader.details;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.models.DownloadTaskInfo;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A novel's detail shows the book and its rows (chapter bar, comments) and opens the reader; a comment
 * written from its comment list is posted with its text and the novel's id in the request body.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    private TestApi api;
    /**
     * Maps each request path to its URL-decoded body. The handler writes it on every request, so
     * tests can read what was posted.
     */
    private final Map<String, String> posted = new ConcurrentHashMap<>();
    /**
     * Marked volatile because tests set these fields before opening the activity, and the handler
     * reads them whenever it builds the detail reply.
     */
    private volatile String comments = "[]";
    /**
     * An author fragment spliced into the detail JSON with its trailing comma; an empty string
     * removes the author key entirely.
     */
    private volatile String author = "\"author\":{\"nickname\":\"墨\"},";

    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            posted.put(path, URLDecoder.decode(TestApi.body(exchange), "UTF-8"));
            // Paths not matched below get code 0 with no data.
            String body = "{\"code\":0}";
            if (path.equals("/novel/novel/detail")) {
                body = ok("{\"novel_id\":7,\"name\":\"长夜\",\"status\":\"2\",\"series_status\":0,\"words_num\":30,"
                        + "\"last_update_time\":\"100\"," + author + "\"description\":\"简介\","
                        + "\"chapter_list\":[{\"chapter_id\":71,\"name\":\"第1章\",\"is_view\":true},"
                        + "{\"chapter_id\":72,\"name\":\"第2章\",\"is_view\":true}],\"comment\":{\"commentList\":" + comments + "}}");
            } else if (path.equals("/novel/comment/novelList")) {
                body = ok("{\"commentList\":[],\"hasMore\":false,\"page\":1}");
            } else if (path.equals("/novel/comment/novelCreate")) {
                body = ok("{\"comment_id\":\"5\"}");
            }
            return body;
        });
        BookLoadDataManager.getInstance().clearBookInfo();
    }

    @After
    public void tearDown() {
        UserManager.login(null);
        UserManager.setLoginKey("");
        api.close();
    }

    @Test
    public void detailShowsTheBookAndOpensTheReader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_NOVEL_ID, 7);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        idleUntil(() -> detail.findViewById(R.id.tv_update_chapter) != null);

        assertEquals("长夜", ((TextView) detail.findViewById(R.id.tv_book_name)).getText().toString());
        TextView chapterBar = detail.findViewById(R.id.tv_update_chapter);
        // With two chapters listed, the bar shows the second chapter's name after its fixed
        // prefix.
        assertEquals("更新至 第2章", chapterBar.getText().toString());
        // the detail's rows take room on the screen (the list sits between the header and the buttons)
        assertTrue(chapterBar.isShown() && chapterBar.getHeight() > 0);
        // The comment title row must also have height, which shows the rows are laid out and not
        // collapsed.
        assertTrue(detail.findViewById(R.id.rl_comment_title).getHeight() > 0);

        detail.findViewById(R.id.tv_continueRead).performClick();
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(7, reader.getIntExtra("novel_id", 0));
    }

    /** A book that comes without an author object still shows its name, and its word count where the author goes. */
    @Test
    public void bookWithoutAuthorIsShown() throws Exception {
        // Set before the activity opens, so the first detail reply already has no author object.
        author = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_NOVEL_ID, 7);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        idleUntil(() -> "长夜".contentEquals(((TextView) detail.findViewById(R.id.tv_book_name)).getText()));
        // With no author the name part is empty, which leaves only the separator and the words_num
        // of 30 with its unit.
        assertEquals(" | 30字", ((TextView) detail.findViewById(R.id.tv_book_auhor_and_word_num)).getText().toString());
    }

    /** Opened without a novel id the detail has no book to show: it closes, and is destroyed, without a crash. */
    @Test
    public void detailWithoutNovelIdCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        // setup and destroy are chained: the page must finish for lack of an id and still be
        // destroyed without a crash.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().destroy().get();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentIsPostedWithItsTextInTheBody() throws Exception {
        UserManager.login(new Gson().fromJson("{\"user_id\":3}", UserEntity.class));
        UserManager.setLoginKey("key-3");
        // These extras open the skip activity on the novel's comment screen for novel 7; come_from
        // is passed as 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailSkipActivity.class)
                .putExtra(ComicDetailSkipActivity.EXTRA_SKIP_TYPE, 7).putExtra("objectId", 7L)
                .putExtra("novel_id", 7L).putExtra("come_from", 3);
        Activity comments = Robolectric.buildActivity(ComicDetailSkipActivity.class, intent).setup().get();
        idleUntil(() -> comments.findViewById(R.id.iv_floating_button) != null);
        comments.findViewById(R.id.iv_floating_button).performClick();
        idleUntil(() -> comments.findViewById(R.id.et_input_content) != null);
        ((EditText) comments.findViewById(R.id.et_input_content)).setText("写得真好");
        comments.findViewById(R.id.tv_input_commit).performClick();
        idleUntil(() -> posted.containsKey("/novel/comment/novelCreate"));

        String body = posted.get("/novel/comment/novelCreate");
        assertNotNull(posted.keySet().toString(), body);
        // The handler URL-decodes the body, so the comment text compares literally, and novelId
        // must be the 7 from the extras.
        assertTrue(body, body.contains("content=写得真好") && body.contains("novelId=7"));
    }

    /** Liking a comment (the comment screens post it) rebinds the detail's comment row: its list keeps one divider. */
    @Test
    public void likingACommentKeepsOneDividerInTheCommentRow() throws Exception {
        // Two comments on novel 7, with ids 5 and 6, so the detail has a comment list to rebind.
        comments = "[{\"comment_id\":\"5\",\"novel_id\":7,\"content\":\"好看\",\"user\":{\"nickname\":\"读者\"}},"
                + "{\"comment_id\":\"6\",\"novel_id\":7,\"content\":\"不错\",\"user\":{\"nickname\":\"路人\"}}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_NOVEL_ID, 7);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        idleUntil(() -> !commentLists(detail.getWindow().getDecorView()).isEmpty());

        // The like is delivered as this DownloadTaskInfo for novel 7 and comment "5" on the
        // default EventBus.
        EventBus.getDefault().post(new DownloadTaskInfo(7, "5", true, 1));
        // Runs the main looper for one second, so the rebind the event causes has finished before
        // the lists are counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<RecyclerView> lists = commentLists(detail.getWindow().getDecorView());
        assertEquals(1, lists.size());
        // Exactly one item decoration must remain on the single comment list after the rebind.
        assertEquals(1, lists.get(0).getItemDecorationCount());
    }

    /**
     * Collects every rv_comment RecyclerView that has an adapter across the whole view tree, so a
     * second bound comment list would be counted.
     */
    private static List<RecyclerView> commentLists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // The id is tested before the cast, so only views with the rv_comment id are cast to
        // RecyclerView.
        if (view.getId() == R.id.rv_comment && ((RecyclerView) view).getAdapter() != null) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(commentLists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
