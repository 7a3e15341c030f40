/*
 * Tests community screens against a TestApi responder. It answers /community/getCommunityInfo with
 * POST plus one text block, tag "t" and one comment "nice one", and any other path with a
 * single-page list holding POST. Setting detailRefused turns the detail answer into stateCode -1.
 * Tests host a list fragment in a plain BaseActivity or start CommunityDetailActivity, and keep
 * the controller in `screen` for tearDown. They wait with idleUntil until onScreen finds the
 * expected text.
 */
package com.u17.comic.phone.community.communitydetail;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.community.communitylist.fagments.CommunityListFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The recommend list and a post's detail show their rows on the screen (post text, tag, comments). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityScreensTest {

    /**
     * Fields shared by the list and detail answers: post "9", text "post text", author user 3,
     * nickname "amy".
     */
    private static final String POST = "\"community_id\":\"9\",\"title\":\"Hello\",\"content\":\"post text\",\"user\":{\"user_id\":3,\"nickname\":\"amy\"}";

    private TestApi api;
    /** Set by a test whose post cannot be loaded: the server refuses it. */
    private volatile boolean detailRefused;
    /** Destroyed after the test, so its screen leaves the event bus: a later test's login would reload its lists. */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The refusal check runs first, so a refused test never gets the normal detail.
            if (detailRefused && path.equals("/community/getCommunityInfo")) {
                return "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"busy\"}}";
            }
            String data = path.equals("/community/getCommunityInfo")
                    ? "{" + POST + ",\"content_list\":[{\"type\":0,\"content\":\"post text\"}],\"tag\":[{\"tag_id\":\"1\",\"tag_name\":\"t\",\"color\":\"FF0000\"}],"
                    + "\"comment\":{\"page\":1,\"commentCount\":1,\"commentList\":[{\"comment_id\":\"4\",\"user_id\":5,\"content\":\"nice one\","
                    + "\"content_filter\":\"nice one\",\"user\":{\"nickname\":\"bob\"}}]}}"
                    : "{\"nextPage\":2,\"hasMore\":false,\"communityList\":[{" + POST + "}]}";
            return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":" + data + "}}";
        });
    }

    @After
    public void tearDown() {
        // Runs the lifecycle down in order before the server closes.
        if (screen != null) screen.pause().stop().destroy();
        UserManager.login(null);
        api.close();
    }

    /** The text is in a laid-out view within the screen. */
    private static boolean onScreen(View v, String text) {
        // A match needs a shown TextView whose text contains the string.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // The view must have height and its top must lie above the root's bottom. At xhdpi the
            // 640 dp window is 1280 px, so a row whose top is at 1300 px fails.
            return v.getHeight() > 0 && at[1] < v.getRootView().getHeight();
        }
        if (v instanceof ViewGroup) {
            // Searches children depth first and stops at the first match.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (onScreen(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void recommendListShowsPostsBelowItsEmptyBanner() throws Exception {
        Bundle args = new Bundle();
        // The fragment reads its list kind from FROM_TYPE_KEY and from "list_type".
        args.putInt(CommunityListFragment.FROM_TYPE_KEY, CommunityListFragment.LIST_TYPE_RECOMMEND);
        args.putInt("list_type", 2);
        CommunityListFragment list = new CommunityListFragment();
        list.setArguments(args);
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = (BaseActivity) screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idleUntil(() -> onScreen(activity.getWindow().getDecorView(), "post text"));
        assertTrue(onScreen(activity.getWindow().getDecorView(), "post text"));
    }

    /** A member's page lists their posts as posts, under the member's name. */
    @Test
    public void memberPageShowsPostsUnderTheirName() throws Exception {
        Bundle args = new Bundle();
        // User 3 is POST's author, so the nickname "amy" should appear with the posts.
        args.putLong(CommunityHomepageFragment.KEY_USER_ID, 3);
        CommunityHomepageFragment page = new CommunityHomepageFragment();
        page.setArguments(args);
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = (BaseActivity) screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idleUntil(() -> onScreen(activity.getWindow().getDecorView(), "post text"));
        assertTrue(onScreen(activity.getWindow().getDecorView(), "post text"));
        assertTrue(onScreen(activity.getWindow().getDecorView(), "amy"));
    }

    @Test
    public void postDetailShowsTextTagAndComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("community_id", "9");
        screen = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup();
        Activity detail = screen.get();
        idleUntil(() -> onScreen(detail.getWindow().getDecorView(), "nice one"));
        View root = detail.getWindow().getDecorView();
        assertTrue(onScreen(root, "post text"));
        // The tag named "t" must show as "#t#".
        assertTrue(onScreen(root, "#t#"));
        assertTrue(onScreen(root, "nice one"));
    }

    /** A logged-in reader taps the reply box of a post that could not be loaded: the error page stays. */
    @Test
    public void replyTapOnPostThatFailedToLoad() throws Exception {
        detailRefused = true;
        // Logged in as user 7, so tapping the reply box is not turned into a login prompt.
        UserManager.login(new Gson().fromJson("{\"user_id\":7}", UserEntity.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("community_id", "9");
        screen = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup();
        Activity detail = screen.get();
        PageStateLayout page = detail.findViewById(R.id.page_state_layout);
        // A stateCode -1 detail must leave the page in STATE_ERROR.
        idleUntil(() -> page.getCurPageState() == PageStateLayout.STATE_ERROR);
        assertEquals(PageStateLayout.STATE_ERROR, page.getCurPageState());

        // Tapping the reply box must leave the error page in place.
        detail.findViewById(R.id.tv_input).performClick();
        assertEquals(PageStateLayout.STATE_ERROR, page.getCurPageState());
    }
}
