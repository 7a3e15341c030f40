package com.u17.comic.phone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.Gson;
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
 * Job 14: the pay screen needs a login, and a payment whose channel reports cancel, or whose order the server
 * reports unpaid, leaves the user without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    private TestApi api;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = new TestApi("{\"code\":1,\"data\":{\"stateCode\":-21701,\"message\":\"order unpaid\"}}");
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    @After
    public void tearDown() {
        api.close();
        BasePayPresenter.orderId = null;
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    private PayPresenter presenterOnPayScreen() {
        UserEntity user = new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":100}", UserEntity.class);
        UserManager.login(user);
        UserManager.setLoginKey("sess-7");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        PayView view = (PayView) Proxy.newProxyInstance(PayView.class.getClassLoader(), new Class<?>[]{PayView.class},
                (proxy, method, args) -> {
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
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatCancelShowsFailureAndAsksServerNothing() {
        PayPresenter presenter = presenterOnPayScreen();
        presenter.handleResultCode(-2);
        ShadowLooper.idleMainLooper();
        assertEquals("showError[-2, 支付失败]", calls.get(0));
        assertTrue(api.requested.stream().noneMatch(q -> q.contains("pay/alipayStatus")));
        assertStillUnpaid();
    }

    @Test
    public void alipayCancelShowsDialogWithoutOrderQuery() {
        PayPresenter presenter = presenterOnPayScreen();
        Message msg = Message.obtain();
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
        presenter.handleResultCode(0);
        awaitCheckedUnpaid();
    }

    @Test
    public void alipayAppReturningWithoutResultIsCheckedWithServer() throws Exception {
        PayPresenter presenter = presenterOnPayScreen();
        BasePayPresenter.orderId = "order-1";
        presenter.isAlipayPay = true; // the cashier page in the Alipay app was opened
        BasePayActivity.setSavedCodeB(-1); // and it handed back no result
        presenter.checkPendingResult();
        awaitCheckedUnpaid();
    }

    private void awaitCheckedUnpaid() throws Exception {
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
            Thread.yield();
            synchronized (this) { wait(20); }
        }
        assertEquals(Arrays.asList("showDialog3[0, order unpaid]"), calls);
        long polls = api.requested.stream().filter(q -> q.contains("pay/alipayStatus") && q.contains("order_id=order-1")).count();
        assertEquals(5, polls);
        assertStillUnpaid();
    }
}
