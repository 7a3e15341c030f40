package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Job: wallet → coupons lists the user's unused vouchers with their tag. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    private HttpServer server;
    private final String savedBase = ApiUrls.apiBase;

    @After
    public void tearDown() {
        ApiUrls.apiBase = savedBase;
        if (server != null) server.stop(0);
        UserManager.login(null);
    }

    @Test
    public void unusedVoucherShowsWithTag() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = ("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"hasMore\":false,\"voucherList\":["
                    + "{\"coupon_name\":\"阅读券\",\"message\":\"可免费阅读一话\",\"status\":0,\"action_type\":1,\"comic_id\":104,"
                    + "\"deadline\":\"2030-12-31\",\"voucher_num\":2,\"voucher_tag\":\"定向\"}]}}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(bytes); }
        });
        server.start();
        ApiUrls.apiBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString("voucherTag", "read_voucher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", CouponListFragment.class.getName()).putExtra("fragment_data", args);
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        TextView name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            name = (TextView) activity.findViewById(R.id.tv_coupon_name);
        }
        assertEquals("阅读券", name.getText().toString());
        assertEquals("定向", ((TextView) activity.findViewById(R.id.tv_coupon_tag)).getText().toString());
    }
}
