/*
 * Drives BaseLoginHelper.login against a local TestApi server. Any path containing member/login
 * gets whatever body the test put in loginBody, and every other path gets an empty success. A
 * hand-written LoginView and an EventBus subscriber record toasts, result codes and
 * LoginErrorEvents, and each counts down the shared latch done, which loginAndWait waits on while
 * pumping the main looper. The tests then read UserManager to see what the login stored and what
 * LogoutHelper cleared, with setup and teardown resetting the user and login key around every
 * test.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.testsupport.TestApi;
import com.u17.utils.event.LoginErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Log in through the account endpoint against a local server, then log out; refused logins store nothing. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    private TestApi api;
    /**
     * Volatile because the server handler reads it on its own thread, while the test thread writes
     * it before each login.
     */
    private volatile String loginBody;
    /**
     * These lists keep toast texts, setResult codes and posted error events in arrival order; the
     * tests read index 0 as the first.
     */
    private final List<String> toasts = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();
    private final List<LoginErrorEvent> errorEvents = new ArrayList<>();
    /**
     * Each loginAndWait, or the test itself, replaces this with a fresh latch. It must be set
     * before any callback can arrive, since every callback counts it down.
     */
    private CountDownLatch done;
    private Activity activity;

    /**
     * An inner class, so its subscriber method can reach this test's lists and latch. An error
     * event ends the wait just as a toast does.
     */
    public class Events {
        @Subscribe
        public void on(LoginErrorEvent e) {
            errorEvents.add(e);
            done.countDown();
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // Dispatches on the path: the login answer varies per test, while any other request gets
        // code 1, stateCode 1 and an empty returnData.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().contains("member/login") ? loginBody
                : "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.login(null);
        // The empty key is the value the logged-out assertions compare against.
        UserManager.setLoginKey("");
        // Registered after the server and activity exist, and unregistered first in teardown, so
        // events from a later test never reach this instance.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        api.close();
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    private BaseLoginHelper helper() {
        // An anonymous subclass with both platform hooks left empty, so only the shared login path
        // runs.
        return new BaseLoginHelper(view()) {
            @Override public void initSdk() { }
            @Override public void loginByPlatform(String key) { }
        };
    }

    private LoginView view() {
        return new LoginView() {
            public Activity getContext() { return activity; }
            // Every toast counts down done. The third-party test sets a latch of two for its two
            // toasts.
            public void showToast2(String msg) { toasts.add(msg); done.countDown(); }
            public void showTip(String msg) { }
            public void showDialog2(String title, String msg) { }
            public void finish() { }
            public void hideLoading() { }
            public boolean isDestroyed() { return false; }
            // A successful login is expected to report code 1 here.
            public void setResult(int callbackCode) { results.add(callbackCode); }
        };
    }

    private void loginAndWait(String body) throws InterruptedException {
        loginBody = body;
        // A latch of one: the first toast or error event ends the wait, so if a login produced
        // both, only the first would be awaited.
        done = new CountDownLatch(1);
        helper().login(ApiUrls.loginUrl(activity, "reader", "secret"), "u17", "13800000000");
        // At most 100 rounds of idling plus a 50 ms wait, about five seconds. Each idle delivers
        // whatever response has been queued to the main looper.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        // One more idle runs any main-looper work still queued after the latch dropped, before the
        // stored state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("no answer from the login request", 0, done.getCount());
    }

    @Test
    public void loginStoresSessionAndUserThenLogoutClearsThem() throws Exception {
        loginAndWait("{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"ok\",\"returnData\":{\"key\":\"sess-1\","
                + "\"user\":{\"user_id\":42,\"nickname\":\"n\",\"mobile\":\"13800000000\",\"group_user\":0,\"fav_red\":true}}}}");
        assertEquals("sess-1", UserManager.getLoginKey());
        assertEquals(42, UserManager.getCurrentUser().getUserId());
        assertEquals(1, (int) results.get(0));
        // Expected to equal 13800000000, which was sent both as the login argument and as the
        // user's mobile in the answer.
        assertEquals("13800000000", UserManager.getInstance().getUsername(0));
        // An ordinary member is no VIP.
        assertFalse(UserManager.getInstance().isVip());

        new LogoutHelper().logoutAndClearData();
        assertNull(UserManager.getCurrentUser());
        assertEquals("", UserManager.getLoginKey());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void frozenAccountCodeOnlyPostsEventAndStoresNothing() throws Exception {
        // stateCode -21155 must take the event path only: no toast, no result code, and no stored
        // key or user.
        loginAndWait("{\"code\":1,\"data\":{\"stateCode\":-21155,\"message\":\"frozen\"}}");
        assertEquals(-21155, errorEvents.get(0).getErrorCode());
        assertTrue(toasts.isEmpty());
        assertNull(UserManager.getCurrentUser());
        assertEquals("", UserManager.getLoginKey());
        assertTrue(results.isEmpty());
    }

    @Test
    public void wrongPasswordToastsServerMessageAndStaysLoggedOut() throws Exception {
        // stateCode -1, by contrast, shows the server message as a toast and posts no error event.
        loginAndWait("{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"wrong password\"}}");
        assertEquals("wrong password", toasts.get(0));
        assertTrue(errorEvents.isEmpty());
        assertNull(UserManager.getCurrentUser());
        assertTrue(results.isEmpty());
    }

    @Test
    public void thirdPartySignInCancelledByPlatformStoresNothing() {
        // Two toasts are expected, one per platform. Nothing waits on this latch; it only has to
        // exist so the view's countDown has a latch to act on.
        done = new CountDownLatch(2);
        ThirdPartyLoginHelper qq = new ThirdPartyLoginHelper(view());
        qq.initSdk();
        qq.loginByPlatform("qq");
        qq.loginByPlatform("weixin");
        // Both toasts are expected after a single idle of the main looper, with no server request
        // involved.
        ShadowLooper.idleMainLooper();
        assertEquals("敌方不明，第三方登录被迫取消", toasts.get(0));
        assertEquals("请安装微信客户端", toasts.get(1));
        assertNull(UserManager.getCurrentUser());
        assertEquals("", UserManager.getLoginKey());
        assertTrue(results.isEmpty());
    }
}
