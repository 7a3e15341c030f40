/*
 * Drives the open-VIP page of PayActivity end to end against a local TestApi. It logs a user in,
 * opens the page with ui_tag 0 and waits for the month list to fill. It then taps the open button
 * and checks that the order request carries the alipay way and the product id from the served
 * list.
 */
package com.u17.comic.phone.pay;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On the open-VIP page, 立即开通 orders the chosen months with the pay way the page shows (支付宝). */
@RunWith(RobolectricTestRunner.class)
public class OpenVipPayTest {

    private TestApi api;

    @After
    public void tearDown() {
        // The server is closed first. BasePayPresenter.orderId and the UserManager login are
        // static, so they are reset here or they would carry over into the next test in the same
        // JVM.
        api.close();
        BasePayPresenter.orderId = null;
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    @Test
    public void openVipOrdersWithTheShownPayWay() throws Exception {
        // Only paths ending in vip/vipMonths get the month list with the single product vip_3.
        // Every other request, the order call included, gets stateCode -1, so no payment ever
        // completes.
        api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("vip/vipMonths")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"months\":[{\"product_id\":\"vip_3\",\"month\":3,"
                + "\"price\":40,\"title\":\"3个月\",\"recommend\":true}]}}}"
                : "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"unpaid\"}}");
        UserManager.login(new Gson().fromJson("{\"user_id\":7,\"group_user\":0,\"coin\":120}", UserEntity.class));
        UserManager.setLoginKey("sess-7");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("ui_tag", 0)).setup().get();
        RecyclerView months = activity.findViewById(R.id.pay_vip_month_list);
        // The open button has nothing to order until the adapter holds at least one month, so the
        // tap must wait for it.
        idleUntil(() -> months.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.tv_open_vip).performClick();
        // The order request is sent asynchronously, so the test first waits for any pay/alipay
        // request. Only then does it check that request's query for both the way and the product
        // id.
        idleUntil(() -> api.requested.stream().anyMatch(q -> q.contains("pay/alipay")));
        assertTrue(api.requested.stream().anyMatch(q -> q.contains("pay/alipay") && q.contains("way=alipay")
                && q.contains("product_id=vip_3")));
    }
}
