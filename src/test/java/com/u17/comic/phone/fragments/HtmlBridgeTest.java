/*
 * Robolectric tests of the web page screen's JavaScript bridge and related web handling. page()
 * starts U17HtmlActivity on a page of the app's own site and takes one started activity off the
 * queue. After that, getNextStartedActivity shows what a bridge call launched. The tests check
 * that pay and wallet links send a logged-out reader to login, and that a logged-in reader's pay
 * opens PayActivity. They also check that another site gets no login key and no pay, and that a
 * successful login started by the page goes back once in the web view. The last test checks that a
 * page fetched through HTTPDNS carries the web view's cookies. UserManager is reset after each
 * test.
 */
package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import com.google.gson.Gson;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.htmlx5.U17HtmlFragmentX5;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import u17.basesplitcore.HttpDnsWebViewHelper;
import u17.basesplitcore.U17BaseApplication;

/** The web page's JS bridge sends a logged-out reader to login before any pay screen. */
@RunWith(RobolectricTestRunner.class)
public class HtmlBridgeTest {

    @After
    public void tearDown() {
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    /**
     * Each call builds a new activity and fragment, so every bridge belongs to a page of its own.
     */
    private static U17HtmlFragment.JavascriptBridge bridge() {
        return page().createJsInterface();
    }

    private static U17HtmlFragment page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), U17HtmlActivity.class);
        intent.putExtra("html_url", "https://m.comicsite.example/event");
        intent.putExtra(U17HtmlActivity.KEY_FRAGMENT_NAME, U17HtmlFragment.class.getName());
        U17HtmlActivity activity = Robolectric.buildActivity(U17HtmlActivity.class, intent).setup().get();
        U17HtmlFragment fragment = (U17HtmlFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(U17HtmlFragment.class.getName());
        app().getNextStartedActivity(); // drop anything the page start itself opened
        return fragment;
    }

    /**
     * The shadow application records started activities; each getNextStartedActivity call removes
     * and returns the oldest one, or null when none is left.
     */
    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void payFromPageOpensLoginWhenLoggedOut() {
        U17HtmlFragment.JavascriptBridge js = bridge();
        // Both startPay overloads are checked; each must start LoginActivity while no user is
        // logged in.
        js.startPay(1);
        assertEquals(LoginActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        js.startPay();
        assertEquals(LoginActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payFromPageOpensCoinRechargeWhenLoggedIn() {
        UserManager.login(new Gson().fromJson("{\"user_id\":9,\"group_user\":0}", UserEntity.class));
        UserManager.setLoginKey("sess-9");
        U17HtmlFragment.JavascriptBridge js = bridge();
        // On the app's own site the bridge hands out the current login key unchanged.
        assertEquals("sess-9", js.getLoginKey());
        js.startPay(1);
        Intent pay = app().getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Logged in, the pay call opens PayActivity with the "ui_tag" extra set to 3.
        assertEquals(3, pay.getIntExtra("ui_tag", -1));
    }

    /** A link followed from the app's page to another site: that site gets no login key and opens no pay screen. */
    @Test
    public void linkedOutsidePageGetsNoLoginKeyNorPay() {
        UserManager.login(new Gson().fromJson("{\"user_id\":9,\"group_user\":0}", UserEntity.class));
        UserManager.setLoginKey("sess-9");
        U17HtmlFragment fragment = page();
        // Tells the web view client that navigation started on another host; the bridge created
        // afterwards must treat the page as outside.
        shadowOf(fragment.webView).getWebViewClient().onPageStarted(fragment.webView, "https://www.example.org/", null);
        U17HtmlFragment.JavascriptBridge js = fragment.createJsInterface();
        assertNull(js.getLoginKey());
        js.startPay(1);
        // A null here means startPay launched nothing at all, not even the login screen.
        assertNull(app().getNextStartedActivity());
    }

    /** The X5 web screen opened on another site (as a market link opens it) gets no login key. */
    @Test
    public void outsidePageInX5ScreenGetsNoLoginKey() {
        // Only a login key is set, no user, and the X5 screen is opened straight on an outside
        // URL.
        UserManager.setLoginKey("sess-9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), U17HtmlActivity.class);
        intent.putExtra("html_url", "https://www.example.org/market");
        intent.putExtra(U17HtmlActivity.KEY_FRAGMENT_NAME, U17HtmlFragmentX5.class.getName());
        U17HtmlActivity activity = Robolectric.buildActivity(U17HtmlActivity.class, intent).setup().get();
        U17HtmlFragmentX5 fragment = (U17HtmlFragmentX5) activity.getSupportFragmentManager()
                .findFragmentByTag(U17HtmlFragmentX5.class.getName());
        // JsInterface is an inner class, so it is created through the fragment instance.
        assertNull(fragment.new JsInterface().getLoginKey());
    }

    @Test
    public void pageLinkToWalletGoesThroughLoginWhenLoggedOut() {
        bridge().goTo("GInApp://Wallet");
        // The login step is started by action string rather than by component, so the test
        // compares getAction with the class name from AppConfig.
        assertEquals(AppConfig.getActivityClassName(4), app().getNextStartedActivity().getAction());
    }

    @Test
    public void backFromLoginStartedByPageGoesBackInPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), U17HtmlActivity.class);
        intent.putExtra("html_url", "https://m.comicsite.example/event");
        intent.putExtra(U17HtmlActivity.KEY_FRAGMENT_NAME, U17HtmlFragment.class.getName());
        U17HtmlActivity activity = Robolectric.buildActivity(U17HtmlActivity.class, intent).setup().get();
        U17HtmlFragment fragment = (U17HtmlFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(U17HtmlFragment.class.getName());
        // Gives the web view history, so a go-back is possible after the login returns.
        shadowOf(fragment.webView).setCanGoBack(true);
        fragment.createJsInterface().startLogin();
        fragment.onActivityResult(0, 1, null); // the login screen reports success
        // Exactly one goBack call on the web view.
        assertEquals(1, shadowOf(fragment.webView).getGoBackInvocations());
    }

    /** With HTTPDNS on, a page that the app fetches for the web view is asked for with the web view's cookies. */
    @Test
    public void pageFetchedThroughHttpDnsSendsItsCookies() throws Exception {
        // Filled on the server thread and read here after the server is closed, hence a
        // copy-on-write list.
        List<String> cookies = new CopyOnWriteArrayList<>();
        U17BaseApplication app = (U17BaseApplication) RuntimeEnvironment.getApplication();
        try (TestApi api = new TestApi(exchange -> {
            // String.valueOf turns a missing Cookie header into "null", so its absence shows in
            // the final assertion as [null] instead of throwing.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            return "page";
        })) {
            Uri page = Uri.parse(ApiUrls.apiBase + "page");
            // The cookie is set in CookieManager only; the request below carries no headers of its
            // own.
            CookieManager.getInstance().setCookie(page.toString(), "session=9");
            // The finally block turns HTTPDNS off again whether or not the interception throws.
            app.setHttpDnsEnabled(true);
            // A minimal main-frame GET with an empty header map, so any Cookie header the server
            // sees must have been added from CookieManager.
            new HttpDnsWebViewHelper(app).interceptRequest(null, null, new WebResourceRequest() {
                public Uri getUrl() { return page; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
            });
        } finally {
            app.setHttpDnsEnabled(false);
        }
        // Exactly one request reached the server, and it carried session=9.
        assertEquals("[session=9]", cookies.toString());
    }
}
