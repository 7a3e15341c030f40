/*
 * Opens message screens inside MineSecondActivity, which hosts the fragment named in its
 * fragment_class_name extra, with a logged-in user and a TestApi that answers with one of two
 * canned message-list bodies. The shows helper searches the whole window for visible text, and
 * each test waits on it with MainLooper.idleUntil before asserting. setUp logs a user in and
 * tearDown closes whatever server a test started and logs out, so each test sets api itself before
 * opening its screen.
 */
package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.MainLooper;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre shows the user's messages under its labelled entries, and "暂无消息" only for a list with none. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * An answer with an empty messageList and newMessageCount 0.
     */
    private static final String NONE = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"currentTime\":1768400000,"
            + "\"hasMore\":false,\"page\":1,\"newMessageCount\":0,\"messageList\":[]}}}";
    /**
     * The same envelope holding exactly one message, from 活动小助手, with a comic id and description
     * in ext.
     */
    private static final String ONE = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"currentTime\":1768400000,"
            + "\"hasMore\":false,\"page\":1,\"newMessageCount\":1,\"messageList\":[{\"messageId\":3,\"timeStamp\":1768350000,"
            + "\"state\":1,\"senderName\":\"活动小助手\",\"time\":\"2026-01-14\",\"uiType\":1,\"actionType\":2,\"msg_type\":0,"
            + "\"ext\":{\"comicId\":101,\"description\":\"本周限时免费阅读\"}}]}}}";

    /**
     * Set by each test and closed in tearDown; null if a test failed before starting one.
     */
    private TestApi api;

    @Before
    public void setUp() {
        // A user built from JSON through Gson with only an id and a nickname.
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));
    }

    @After
    public void tearDown() {
        if (api != null) api.close();
        UserManager.login(null);
    }

    /**
     * Starts MineSecondActivity through setup() with the fragment's class name in the extra, and
     * returns the decor view so searches cover the whole window.
     */
    private static View open(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", fragment.getName());
        return Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /**
     * Depth-first search for a TextView that is shown, meaning it and every ancestor are visible,
     * and whose text contains the given text. It matches substrings, so 赞 also matches any longer
     * label containing it.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void messagesShowWithoutTheEmptyNotice() throws Exception {
        // Only a query with type=5 gets the one-message answer; every other message type gets the
        // empty one.
        api = new TestApi(exchange -> exchange.getRequestURI().getQuery().contains("type=5") ? ONE : NONE);
        View screen = open(MessageAndCouponFragment.class);
        MainLooper.idleUntil(() -> shows(screen, "活动小助手"));
        assertTrue(shows(screen, "活动小助手"));
        // The three entry labels must be on screen as well.
        assertTrue(shows(screen, "评论") && shows(screen, "赞") && shows(screen, "系统通知"));
        // Though every other type answered with an empty list, this screen must not show the
        // notice; it belongs to a single list with nothing in it, as the next test checks.
        assertFalse(shows(screen, "暂无消息"));
    }

    @Test
    public void aListWithNoneShowsTheEmptyNotice() throws Exception {
        // A fixed body, so every request gets the empty list.
        api = new TestApi(NONE);
        View screen = open(CommentListFragment.class);
        MainLooper.idleUntil(() -> shows(screen, "暂无消息"));
        assertTrue(shows(screen, "暂无消息"));
    }
}
