/*
 * Tests GiftPresenter against a listener made with a dynamic Proxy that records each call as its
 * method name plus its arguments, so asserts compare plain strings such as onPayFailed[-1, ...]. A
 * TestApi answers every request with the current body field and logs each path, so a test sets the
 * server's answer before the call and afterwards checks which endpoints were hit. loginWith sets
 * the user and then hands the presenter a newly created PayActivity. Calls caused by server
 * answers come later, so those tests wait in awaitCall until one is recorded.
 */
package com.u17.comic.phone.fragments.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Monthly tickets and gifts need a login and enough balance; the server's answer sets the balances. */
@RunWith(RobolectricTestRunner.class)
public class GiftPresenterTest {

    private TestApi api;
    /**
     * volatile because the server side reads it while the test thread writes it; null until a test
     * sets it.
     */
    private volatile String body;
    /**
     * Copy-on-write lists because requests and listener calls are recorded while the test thread
     * reads.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private GiftPresenter presenter;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            return body;
        });
        UserManager.login(null);
        presenter = new GiftPresenter((GiftFragmentListener) Proxy.newProxyInstance(
                GiftFragmentListener.class.getClassLoader(), new Class<?>[]{GiftFragmentListener.class},
                (proxy, method, args) -> {
                    // Arrays.toString gives the [a, b] form the asserts expect, and a call with no
                    // arguments records [].
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        api.close();
        UserManager.login(null);
    }

    private void loginWith(String json) {
        UserManager.login(new Gson().fromJson(json, UserEntity.class));
        // The activity is only created, not started or resumed.
        presenter.setActivity(Robolectric.buildActivity(PayActivity.class).create().get());
    }

    private void awaitCall() throws InterruptedException {
        // Never counted down, so each await just waits 50 ms; up to 100 rounds, about 5 seconds,
        // ending at the first recorded call.
        CountDownLatch never = new CountDownLatch(1);
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            never.await(50, TimeUnit.MILLISECONDS); // bounded wait for Volley's delivery
        }
    }

    @Test
    public void loggedOutFrozenOrShortOfBalanceSendsNothing() {
        // With no user the call fails with -1 and the login message.
        presenter.sendGift(1, GiftPresenter.TYPE_TICKET, 0, 1, "", 0);
        assertEquals("onPayFailed[-1, 您还没有登录哦！]", calls.get(0));

        loginWith("{\"user_id\":1,\"group_user\":2,\"coin\":500,\"ticket\":5}");
        // With group_user 2 the presenter goes to checkFrozenDay even with coin and tickets
        // available.
        presenter.sendGift(1, GiftPresenter.TYPE_TICKET, 0, 1, "", 0);
        assertEquals("checkFrozenDay[]", calls.get(1));

        loginWith("{\"user_id\":1,\"group_user\":0,\"coin\":500,\"ticket\":1}");
        // The coin gift, with 800 as its last argument while the user holds 500 coins, goes to
        // openVipPage, which receives that 800.
        presenter.sendGift(1, GiftPresenter.TYPE_COIN, 9, 1, "", 800);
        assertEquals("openVipPage[800]", calls.get(2));
        // Asking for 2 tickets with 1 held goes to openRechargePage.
        presenter.sendGift(1, GiftPresenter.TYPE_TICKET, 0, 2, "", 0);
        assertEquals("openRechargePage[]", calls.get(3));
        // Idles once so any request these calls queued would have reached the server before paths
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(paths.stream().noneMatch(p -> p.startsWith("/ticket/"))); // other screens' requests may reach the server too
    }

    @Test
    public void ticketCastTakesBalancesFromServer() throws Exception {
        loginWith("{\"user_id\":1,\"group_user\":0,\"coin\":500,\"ticket\":3}");
        // Set before sendGift; the answer's userTicket of 2 is meant to replace the 3 the user
        // held.
        body = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"userCoin\":500,\"userTicket\":2,\"voteNum\":1}}}";
        presenter.sendGift(7, GiftPresenter.TYPE_TICKET, 0, 1, "go", 0);
        awaitCall();
        assertTrue(calls.get(0).startsWith("onGiftSent"));
        assertTrue(paths.contains("/ticket/cast"));
        // The ticket count drops from 3 to 2 because the server's userTicket replaces the local
        // one.
        assertEquals(2, UserManager.getCurrentUser().getTicket());
    }

    @Test
    public void refusedCastReportsServerReasonAndKeepsBalances() throws Exception {
        loginWith("{\"user_id\":1,\"group_user\":0,\"coin\":500,\"ticket\":3}");
        // stateCode -5 with a message: both are passed through to onPayFailed.
        body = "{\"code\":1,\"data\":{\"stateCode\":-5,\"message\":\"limit reached\"}}";
        presenter.sendGift(7, GiftPresenter.TYPE_TICKET, 0, 1, "go", 0);
        awaitCall();
        assertEquals("onPayFailed[-5, limit reached]", calls.get(0));
        // The refused cast leaves both balances at their login values.
        assertEquals(3, UserManager.getCurrentUser().getTicket());
        assertEquals(500, UserManager.getCurrentUser().getCoin());
    }
}
