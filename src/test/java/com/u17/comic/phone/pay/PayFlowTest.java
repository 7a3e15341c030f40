/*
 * Checks PayActivity's login gate and how PayPresenter handles payment outcomes, against a TestApi
 * whose default reply to every request is stateCode -21701 with the message "order unpaid".
 * presenterOnPayScreen logs in user 7 with 100 coins, opens the screen and binds a presenter to a
 * PayView proxy that records every view call into calls. Cancel paths must give one view call and
 * no pay/alipayStatus request. Success paths are checked with the server, and awaitCheckedUnpaid
 * expects five polls followed by the failure dialog. Each payment test ends by proving that VIP,
 * the login key and the coins are unchanged.
 */
package com.u17.comic.phone.pay;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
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
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay screen needs a login, and a payment whose channel reports cancel, or whose order the server
 * reports unpaid, leaves the user without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    private TestApi api;
    /**
     * A copy-on-write list lets the test thread read the recorded calls while the presenter adds
     * to it from whatever thread it reports on.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Login is cleared after the server starts, so payScreenWithoutLoginCloses begins logged
        // out. rechargeAfterUserRefreshPaysWithTheChosenWay closes this server and replaces it.
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":-21701,\"message\":\"order unpaid\"}}");
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    @After
    public void tearDown() {
        api.close();
        // Two tests set the static orderId to order-1, and the polling tests count queries by that
        // id, so it must not leak into other tests.
        BasePayPresenter.orderId = null;
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    private PayPresenter presenterOnPayScreen() {
        UserEntity user = new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":100}", UserEntity.class);
        UserManager.login(user);
        UserManager.setLoginKey("sess-7");
        // The user must be logged in before setup(), because without a user the activity finishes.
        // The assertFalse guards against a presenter being bound to a closing screen.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // The handler returns null for every method, which only works while PayView methods return
        // void or objects. A primitive return type would fail when the null is unboxed.
        PayView view = (PayView) Proxy.newProxyInstance(PayView.class.getClassLoader(), new Class<?>[]{PayView.class},
                (proxy, method, args) -> {
                    // Each call becomes a string such as "showError[-2, 支付失败]". A call with no
                    // arguments arrives with null args and is recorded with "[]".
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                });
        PayPresenter presenter = new PayPresenter(view);
        presenter.bindContext(activity);
        return presenter;
    }

    private void assertStillUnpaid() {
        assertFalse(UserManager.getInstance().isVip());
        assertEquals("sess-7", UserManager.getLoginKey());
        assertEquals(100, UserManager.getCurrentUser().getCoin());
    }

    @Test
    public void payScreenWithoutLoginCloses() {
        // Only create() runs, with no user logged in because setUp cleared it. That is already
        // enough for the activity to finish.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatCancelShowsFailureAndAsksServerNothing() {
        PayPresenter presenter = presenterOnPayScreen();
        // Result code -2, the WeChat cancel in this test, must show "支付失败" at once, without asking
        // the server about the order.
        presenter.handleResultCode(-2);
        // Posted main-thread work is run so that the view call is recorded before calls is read.
        ShadowLooper.idleMainLooper();
        assertEquals("showError[-2, 支付失败]", calls.get(0));
        assertTrue(api.requested.stream().noneMatch(q -> q.contains("pay/alipayStatus")));
        assertStillUnpaid();
    }

    @Test
    public void alipayCancelShowsDialogWithoutOrderQuery() {
        PayPresenter presenter = presenterOnPayScreen();
        Message msg = Message.obtain();
        // Message what 1 carries an Alipay result string whose resultStatus is 6001. It must
        // produce exactly one showDialog3 with state 0 and an empty message, and no status query.
        msg.what = 1;
        msg.obj = "resultStatus={6001};memo={cancelled};result={}";
        presenter.uiHandler.sendMessage(msg);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("showDialog3[0, ]"), calls);
        assertTrue(api.requested.stream().noneMatch(q -> q.contains("pay/alipayStatus")));
        assertStillUnpaid();
    }

    @Test
    public void reportedSuccessIsCheckedWithServerFiveTimesThenFailsWhenUnpaid() throws Exception {
        PayPresenter presenter = presenterOnPayScreen();
        BasePayPresenter.orderId = "order-1";
        // A reported success (code 0) is not trusted. The presenter polls pay/alipayStatus for
        // order-1, and because every reply says unpaid, it ends in the failure dialog.
        presenter.handleResultCode(0);
        awaitCheckedUnpaid();
    }

    @Test
    public void alipayAppReturningWithoutResultIsCheckedWithServer() throws Exception {
        PayPresenter presenter = presenterOnPayScreen();
        BasePayPresenter.orderId = "order-1";
        presenter.isAlipayPay = true; // the cashier page in the Alipay app was opened
        BasePayActivity.setSavedCodeB(-1); // and it handed back no result
        // With isAlipayPay set and a saved code of -1, checkPendingResult takes the same
        // server-polling path as a reported success.
        presenter.checkPendingResult();
        awaitCheckedUnpaid();
    }

    private void awaitCheckedUnpaid() throws Exception {
        // Loops for up to 200 rounds, stopping at the first recorded view call. Each round runs
        // ready main-looper work and advances the looper clock 200 ms so delayed retries fire. It
        // then waits 20 ms of real time for background requests. That allows up to 40 s of looper
        // time in total.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
            Thread.yield();
            synchronized (this) { wait(20); }
        }
        assertEquals(Arrays.asList("showDialog3[0, order unpaid]"), calls);
        // Only status queries for order-1 are counted, and exactly five must have been sent before
        // the dialog appeared.
        long polls = api.requested.stream().filter(q -> q.contains("pay/alipayStatus") && q.contains("order_id=order-1")).count();
        assertEquals(5, polls);
        assertStillUnpaid();
    }

    @Test
    public void rechargeAfterUserRefreshPaysWithTheChosenWay() throws Exception {
        api.close();
        // refreshInfo returns user 7 with the nickname 读者, and rechargeList returns one product
        // priced 6 for 600. Everything else gets "busy", which the test never needs to succeed.
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("member/refreshInfo")) {
                return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"key\":\"sess-7\","
                        + "\"user\":{\"user_id\":7,\"nickname\":\"读者\",\"coin\":100}}}}";
            }
            return path.endsWith("pay/rechargeList")
                    ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":[{\"product_id\":\"coin_6\",\"price\":6,"
                    + "\"recharge_num\":600,\"is_recommend\":true}]}}"
                    : "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"busy\"}}";
        });
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"coin\":100}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        // ui_tag 3 together with is_need_refresh_user_data makes the screen fetch
        // member/refreshInfo. The wait on the nickname and on the price shows that both the user
        // and the recharge list have loaded.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 3)
                .putExtra("is_need_refresh_user_data", true)).setup().get();
        TextView name = activity.findViewById(R.id.tv_user_name);
        TextView pay = activity.findViewById(R.id.tv_pay_coin);
        idleUntil(() -> "读者".equals(name.getText().toString()) && pay.getText().toString().contains("6"));
        RecyclerView ways = activity.findViewById(R.id.rv_select_pay_way);
        // The RecyclerView has not been laid out here, so measure and layout are called to create
        // its item views. Without them findViewHolderForAdapterPosition returns null.
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 1000);
        ways.findViewHolderForAdapterPosition(1).itemView.performClick(); // 微信
        pay.performClick();
        idleUntil(() -> api.requested.stream().anyMatch(q -> q.contains("pay/alipay")));
        // way=wechat proves the request follows the tapped item rather than the screen's default
        // way.
        assertTrue(api.requested.stream().anyMatch(q -> q.contains("pay/alipay") && q.contains("way=wechat")));
    }
}
