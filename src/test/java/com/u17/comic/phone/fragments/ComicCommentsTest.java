/*
 * Robolectric tests that drive the comic comment screens against a local TestApi server and a
 * signed-in user. The server handler logs each request into `bodies` as "path METHOD body" and
 * picks its answer by path. `/comment/add` gets the new comment, `/comment/replyListNew` gets
 * COMMENT with no replies, and any other path gets a one-comment list. Tests wait on that log and
 * on visible text with idleUntil before asserting. Other tests build the emoji panel, the two
 * custom layout views and ComicCommentAdapter directly; they check paging, redraw and state
 * switching without going through the server.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.WriteCommentActivity;
import com.u17.comic.phone.adapters.ComicCommentAdapter;
import com.u17.comic.phone.custom_ui.StaticLayoutView;
import com.u17.comic.phone.custom_ui.U17LayoutView;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A comic's comments — write one (its text goes in the request body), open a comment without replies and reply to it. */
@RunWith(RobolectricTestRunner.class)
public class ComicCommentsTest {

    /**
     * Success envelope left open after "returnData":, so the handler appends an answer object and
     * then closes `data` and the outer object with "}}".
     */
    private static final String OK = "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":";
    /**
     * One comment, id 7, on thread and comic 5, written by user 3 and with zero replies; its text
     * "first!" is what the list and detail tests wait to see.
     */
    private static final String COMMENT = "{\"comment_id\":7,\"user_id\":3,\"comic_id\":5,\"thread_id\":5,\"object_type\":\"comic\","
            + "\"content\":\"first!\",\"user\":{\"nickname\":\"amy\"},\"total_reply\":0,\"praise_total\":0}";

    private TestApi api;
    /**
     * A copy-on-write list, because the server thread appends while the main thread streams over
     * it inside idleUntil predicates.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A request with an empty body is logged with a trailing space, e.g.
            // "/comment/replyListNew GET ", which commentWithoutRepliesOpens matches exactly.
            bodies.add(path + " " + exchange.getRequestMethod() + " " + TestApi.body(exchange));
            // Chained conditionals pick the answer by path; `/comment/reply` and list requests
            // both fall to the last branch and get the one-comment list.
            String answer = path.equals("/comment/add") ? "{\"commentItem\":{\"comment_id\":8,\"content\":\"好看\",\"comic_id\":5}}"
                    : path.equals("/comment/replyListNew") ? "{\"commentItem\":" + COMMENT + ",\"replyList\":[],\"replyCount\":0,\"page\":1}"
                    : "{\"commentList\":[" + COMMENT + "],\"page\":1,\"hasMore\":false}";
            return OK + answer + "}}";
        });
        // Logs in as user 3, the author of COMMENT, and sets a login key, so every screen runs for
        // a signed-in reader.
        UserManager.login(new Gson().fromJson("{\"user_id\":3,\"nickname\":\"amy\"}", UserEntity.class));
        UserManager.setLoginKey("k1");
    }

    @After
    public void tearDown() {
        // UserManager holds static state, so it is reset here; otherwise later tests would start
        // logged in with key "k1".
        UserManager.login(null);
        UserManager.setLoginKey("");
        api.close();
    }

    /**
     * Puts thread and object id 5, matching COMMENT's thread_id and comic_id, into the caller's
     * bundle; the skip type picks which comment screen ComicDetailSkipActivity shows.
     */
    private Activity open(int type, Bundle args) {
        args.putLong("threadId", 5);
        args.putLong("objectId", 5);
        args.putInt(ComicDetailSkipActivity.EXTRA_SKIP_TYPE, type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailSkipActivity.class).putExtras(args);
        return Robolectric.buildActivity(ComicDetailSkipActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals `text`. EditText is
     * excluded, so words typed into the input never count as shown.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown() && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void writtenCommentIsPostedAndShown() throws Exception {
        Activity comments = open(ComicDetailSkipActivity.TYPE_COMMENT, new Bundle());
        // Waits until the first request, the comment list load, has reached the server before
        // tapping anything.
        idleUntil(() -> !bodies.isEmpty());
        comments.findViewById(R.id.iv_floating_button).performClick();
        idleUntil(() -> comments.findViewById(R.id.et_input_content) != null);
        ((EditText) comments.findViewById(R.id.et_input_content)).setText("好看");
        comments.findViewById(R.id.tv_input_commit).performClick();
        // Both conditions are needed: the add request must be logged and the typed text must
        // appear outside the input, i.e. in the list.
        idleUntil(() -> bodies.stream().anyMatch(b -> b.startsWith("/comment/add")) && shows(comments.getWindow().getDecorView(), "好看"));

        String add = bodies.stream().filter(b -> b.startsWith("/comment/add")).findFirst().get();
        assertTrue(add, add.startsWith("/comment/add POST "));
        // The body is form-encoded, so it is URL-decoded before looking for the Chinese text.
        assertTrue(add, URLDecoder.decode(add, "UTF-8").contains("content=好看"));
        assertTrue("the new comment is listed", shows(comments.getWindow().getDecorView(), "好看"));
    }

    /** The write-comment screen's emoji panel pages through its two emoji sections, and choosing a section tab works. */
    @Test
    public void writeCommentEmojiPanelShowsBothSections() {
        // Only the thread id is passed; the write screen is built directly, without the comment
        // list in front of it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class).putExtra(WriteCommentActivity.KEY_THREAD_ID, 5);
        Activity write = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        write.findViewById(R.id.write_comment_bottom_emotion).performClick();
        // Runs the main looper for one second so that the emotion panel and its pager are created
        // before the tab is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RadioGroup) write.findViewById(R.id.write_comment_emotion_radioGroup)).check(R.id.write_comment_emotion_radioButton_yaoguo);
        ViewPager pager = write.findViewById(R.id.write_comment_emotion_fragment_view_pager);
        // Two pages, one per emoji section; checking the second radio button must move the pager
        // to index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void commentWithoutRepliesOpens() throws Exception {
        Bundle args = new Bundle();
        // Comment id 7 is COMMENT's id, so the reply-list answer describes the comment that was
        // asked for.
        args.putLong("commentId", 7);
        Activity detail = open(ComicDetailSkipActivity.TYPE_COMMENT_DETAILS, args);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), "first!"));
        // Exact match on the log entry: a GET with an empty body.
        assertTrue(bodies.toString(), bodies.contains("/comment/replyListNew GET "));
        assertTrue(shows(detail.getWindow().getDecorView(), "first!"));
    }

    @Test
    public void replyInputOpensAgainAfterAReplyWasPosted() throws Exception {
        Bundle args = new Bundle();
        args.putLong("commentId", 7);
        Activity detail = open(ComicDetailSkipActivity.TYPE_COMMENT_DETAILS, args);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), "first!"));
        detail.findViewById(R.id.rl_input).performClick();
        ((EditText) detail.findViewById(R.id.et_input_content)).setText("同意");
        detail.findViewById(R.id.tv_input_commit).performClick();
        // A null input view means the input was removed after posting.
        idleUntil(() -> detail.findViewById(R.id.et_input_content) == null);
        // `/comment/reply` gets the default list answer, since the handler only special-cases add
        // and replyListNew.
        assertTrue(bodies.toString(), bodies.stream().anyMatch(b -> b.startsWith("/comment/reply POST ")));

        // the input closed itself after posting: the next tap opens a new one
        detail.findViewById(R.id.rl_input).performClick();
        View input = detail.findViewById(R.id.et_input_content);
        assertTrue("the reply input shows again", input != null && input.isShown());
    }

    @Test
    public void aCommentTextOfTheSameSizeIsDrawnAnew() {
        TextPaint paint = new TextPaint();
        StaticLayoutView view = new StaticLayoutView(RuntimeEnvironment.getApplication());
        U17LayoutView twin = new U17LayoutView(RuntimeEnvironment.getApplication());
        // Width 300, spacing multiplier 1, extra spacing 0, no font padding; both texts are one
        // line, so the old and new layouts have the same size.
        view.setLayout(new StaticLayout("first!", paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
        twin.setLayout(new StaticLayout("first!", paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
        // Clears the invalidated flag set by the first setLayout, so the assertion below only sees
        // the second call.
        shadowOf(view).clearWasInvalidated();
        shadowOf(twin).clearWasInvalidated();

        // a recycled row gets another one-line text: same width and height
        view.setLayout(new StaticLayout("second", paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
        twin.setLayout(new StaticLayout("second", paint, 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, false));
        assertTrue("the new text is drawn", shadowOf(view).wasInvalidated() && shadowOf(twin).wasInvalidated());
    }

    @Test
    public void theCommentAdapterShowsTheStateItIsSetTo() {
        // The adapter takes a fragment; commitNow attaches it to a started activity at once,
        // before the adapter is built.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "comments").commitNow();
        ComicCommentAdapter adapter = new ComicCommentAdapter(fragment, 5);
        // Empty, error and loading views are set before any state change; each state switch below
        // shows one of them.
        adapter.setEmptyLayout(new RelativeLayout(activity));
        adapter.setErrorLayout(new RelativeLayout(activity));
        adapter.setLoadingLayout(new RelativeLayout(activity));
        // States 1, 4 and 5 are the empty, loading and list states named in the assertion
        // messages; getCurState must report each value right after it is set.
        adapter.setState(1);
        assertEquals("empty", 1, adapter.getCurState());
        adapter.setState(4);
        assertEquals("loading", 4, adapter.getCurState());
        adapter.setState(5);
        assertEquals("the list", 5, adapter.getCurState());
    }

    @Test
    public void theCommentAdapterKeepingContentShowsTheStateItIsAskedFor() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "comments").commitNow();
        ComicCommentAdapter adapter = new ComicCommentAdapter(fragment, 5);
        adapter.setEmptyLayout(new RelativeLayout(activity));
        adapter.setErrorLayout(new RelativeLayout(activity));
        adapter.setLoadingLayout(new RelativeLayout(activity));
        // The keep-content variants must update getCurState in the same way;
        // showLoadingKeepContent leaves it at 4, the loading state.
        adapter.setStateKeepContent(1);
        assertEquals("empty", 1, adapter.getCurState());
        adapter.showLoadingKeepContent();
        assertEquals("loading", 4, adapter.getCurState());
    }
}
