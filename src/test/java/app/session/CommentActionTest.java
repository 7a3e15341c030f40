/*
 * Opens the comment action menu on a bare BaseActivity, clicks one of its views, and reads the
 * next activity the application was asked to start. Each test begins and ends logged out through
 * UserManager.login(null), so the report item leads to login unless a user is set first. The
 * delete path runs against a local TestApi server whose handler counts its calls and answers with
 * a refusal. The test then pumps the main looper until a toast appears.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.BaseActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The comment menu's report needs a login; a refused delete shows the server's reason. */
@RunWith(RobolectricTestRunner.class)
public class CommentActionTest {

    /**
     * Rebuilt before each test, so every menu dialog is shown over a fresh activity.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        // Clears any user left by another test before the activity is built, so the logged-out
        // case holds whatever order the tests run in.
        UserManager.login(null);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UserManager.login(null);
    }

    private Intent clickInMenu(int viewId) {
        // The menu is shown with fixed arguments. The logged-in report test expects the 3 here to
        // come back as the commentId extra.
        new CommentActionHelper().showCommentMenu(activity, 1, "comic", "author", "ch1", 2, 3, 0, false, false);
        // The latest dialog is taken to be the menu just shown. If the id is not in it,
        // findViewById returns null and the click throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(viewId).performClick();
        // Null when the click started no activity, which makes the callers' getComponent call
        // throw.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void reportOpensLoginWhenLoggedOut() {
        Intent next = clickInMenu(R.id.tv_accusation);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void reportOpensReportScreenWhenLoggedIn() {
        // A user parsed from JSON with only user_id set is enough to count as logged in for the
        // report item.
        UserManager.login(new Gson().fromJson("{\"user_id\":5}", UserEntity.class));
        Intent next = clickInMenu(R.id.tv_accusation);
        assertEquals(AccusationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("commentId", 0));
    }

    @Test
    public void refusedDeleteShowsServerReason() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        // The handler runs on the server's thread, so it only counts down a latch. Code 1 with
        // stateCode -3 is the refusal whose message must reach the toast.
        try (TestApi api = new TestApi(exchange -> {
            asked.countDown();
            return "{\"code\":1,\"data\":{\"stateCode\":-3,\"message\":\"not your comment\"}}";
        })) {
            clickInMenu(R.id.tv_delete);
            // Nothing ever counts this latch down; its await serves only as a pause of up to 50 ms
            // per round.
            CountDownLatch never = new CountDownLatch(1);
            // Up to 100 rounds of idling and waiting, about five seconds in all, stopping as soon
            // as any toast exists.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                ShadowLooper.idleMainLooper();
                never.await(50, TimeUnit.MILLISECONDS); // bounded wait for Volley's delivery
            }
            // Checked before the toast, so a request that never reached the server fails
            // differently from a wrong toast text.
            assertEquals("server asked", 0, asked.getCount());
            assertEquals("not your comment", ShadowToast.getTextOfLatestToast());
        }
    }
}
