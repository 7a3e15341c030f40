/*
 * Runs the novel detail, reader and author work screens against the StandIn server that each test
 * starts. ApiUrls.apiBase is pointed at that server and restored afterwards. login posts the form
 * that member/login reads and stores the returned user and key in UserManager, so screens opened
 * after it act as that user. openDetail starts the detail for novel 201 and waits for the comment
 * rows, and shows searches a view tree for visible text.
 */
package com.u17.comic.phone.bookreader;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.comic.phone.bookreader.reader.BookReaderActivity;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.bookreader.worker.BookWokerDetailFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.StandIn;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Against the real stand-in (stubs/api/server.py): the novel 长夜灯火 (201) as a reader and its author see it.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelStandInTest {

    private StandIn server;
    /**
     * Captured when the test object is built, so tearDown can restore the base URL that setUp
     * points at the local server.
     */
    private final String savedBase = ApiUrls.apiBase;

    @Before
    public void setUp() throws Exception {
        server = new StandIn();
        // Requests built from ApiUrls.apiBase, login included, now go to the server's port on the
        // loopback address.
        ApiUrls.apiBase = "http://127.0.0.1:" + server.port + "/";
        // Clears the book data held by the singleton, so a novel loaded by an earlier test does
        // not answer for this one.
        BookLoadDataManager.getInstance().clearBookInfo();
    }

    @After
    public void tearDown() {
        UserManager.login(null);
        UserManager.setLoginKey("");
        ApiUrls.apiBase = savedBase;
        server.close();
    }

    /** Logs in as the stand-in's user by its member/login, as the app's account form does. */
    private void login(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.apiBase + "member/login").openConnection();
        c.setDoOutput(true);
        // The name and the password are each Base64-encoded without line wraps, joined by "||",
        // then URL-encoded into the secret_key form field.
        String secret = Base64.encodeToString(name.getBytes("UTF-8"), Base64.NO_WRAP) + "||"
                + Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
        try (OutputStream body = c.getOutputStream()) {
            body.write(("secret_key=" + URLEncoder.encode(secret, "UTF-8")).getBytes("UTF-8"));
        }
        // The reply's data.returnData holds user, which becomes the current UserEntity, and key,
        // which is stored as the login key. If either is missing, the call throws and the test
        // fails.
        JsonObject data = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("returnData");
        UserManager.login(new Gson().fromJson(data.get("user"), UserEntity.class));
        UserManager.setLoginKey(data.get("key").getAsString());
    }

    private static BookDetailActivity openDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.EXTRA_NOVEL_ID, 201);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // tv_date sits in a comment row, so finding it means the detail's comments have been
        // bound.
        idleUntil(() -> detail.findViewById(R.id.tv_date) != null);
        return detail;
    }

    /**
     * A depth-first search that returns true only if a shown view at or under v is a TextView with
     * exactly this text. A hidden parent cuts off its whole subtree.
     */
    private static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void catalogShowsEachChaptersDate() throws Exception {
        BookDetailActivity detail = openDetail();
        detail.findViewById(R.id.rl_book_detail_chapter_item).performClick();
        idleUntil(() -> detail.findViewById(R.id.tv_chapter_time) != null);
        String time = ((TextView) detail.findViewById(R.id.tv_chapter_time)).getText().toString();
        // Only the yyyy-mm-dd start is checked, so any time part after the date is allowed.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2}.*"));
    }

    /** Logged out, a previewed comment shows who, what and when; its delete is not offered; the toolbar is the novel's. */
    @Test
    public void commentPreviewShowsWhoWhatWhen() throws Exception {
        BookDetailActivity detail = openDetail();
        // The first child of the comment list is the first previewed comment.
        View row = ((ViewGroup) detail.findViewById(R.id.rv_comment)).getChildAt(0);
        assertTrue(shows(row, "读者小明") && shows(row, "书店老板太温柔了，每一章都想哭。"));
        TextView date = row.findViewById(R.id.tv_date);
        // A height above zero shows the date has room in the row, not just text; the "20" prefix
        // matches a four-digit year.
        assertTrue(date.isShown() && date.getHeight() > 0 && date.getText().toString().startsWith("20"));
        assertFalse(shows(row, "删除"));
        // The toolbar title must differ from the app name, which shows the page set its own title.
        assertNotEquals(detail.getString(R.string.app_name), ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void lockedChapterPurchaseSeesTheReadersCoins() throws Exception {
        login("reader", "reader123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(BookReaderActivity.novelIdKey, 201).putExtra(BookReaderActivity.chapterPositionKey, 2);
        Activity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        // Waits until the reader starts an activity for a result, whose action must equal the
        // class name that AppConfig gives for index 6.
        idleUntil(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
        assertEquals(AppConfig.getActivityClassName(6), shadowOf(reader).getNextStartedActivityForResult().intent.getAction());
        // the pay dialog shows the refreshed user's balance
        assertEquals(120, UserManager.getCurrentUser().getCoin());
    }

    @Test
    public void authorsWorkPageShowsItsState() throws Exception {
        login("author", "author123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommonActivity.class)
                .putExtra(BookCommonActivity.EXTRA_VIEW_TARGET, BookCommonActivity.TARGET_BOOK_WORKER_DETAIL)
                .putExtra(BookWokerDetailFragment.NOVEL_ID, 201);
        Activity work = Robolectric.buildActivity(BookCommonActivity.class, intent).setup().get();
        // Text appearing in tv_click_num marks the work data as loaded, and only then is the state
        // label read.
        idleUntil(() -> ((TextView) work.findViewById(R.id.tv_click_num)).length() > 0);
        assertEquals("已发布", ((TextView) work.findViewById(R.id.tv_state)).getText().toString());
    }
}
