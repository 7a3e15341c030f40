/*
 * Runs UpdateCheckTask.doInBackground directly on the test thread, against a TestApi whose handler
 * records the request path and returns the body field. check builds an updateInfo reply from a
 * version code and a force flag, and it collects every ResultReceiver callback's code and Bundle.
 * The cases cover a newer version offered (code 2), "latest" reported only when notifyLatest is
 * true (code 1), mode 1 passing only forced updates, mode 2 handing over a downloaded apk (code
 * 6), and a server error (code 1 with 更新失败).
 */
package com.u17.comic.phone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import com.google.gson.Gson;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.UpdateInfo;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The version check against a local server offers a newer version, reports "latest", and stays silent in reset mode. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {

    private TestApi api;
    /**
     * These are volatile because the server's handler thread reads body and writes requestedPath,
     * while the test thread does the reverse.
     */
    private volatile String body;
    private volatile String requestedPath;
    /**
     * Plain lists are enough: a ResultReceiver built with a null Handler runs onReceiveResult
     * directly in send, which here is on the test thread running doInBackground.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> data = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = new TestApi(exchange -> {
            requestedPath = exchange.getRequestURI().getPath();
            return body;
        });
    }

    @After
    public void tearDown() {
        api.close();
    }

    private void check(int mode, int serverCode, boolean force, boolean notifyLatest) {
        // serverCode becomes the offered version code, and force is written as a bare JSON
        // boolean.
        body = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"updateInfo\":{\"code\":" + serverCode
                + ",\"apk_url\":\"http://127.0.0.1:1/a.apk\",\"apk_name\":\"a.apk\",\"force_update\":" + force
                + ",\"update_content\":\"fixes\"}}}}";
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                data.add(resultData);
            }
        };
        // Calling doInBackground directly keeps the check synchronous, so codes and data are
        // complete when it returns.
        new UpdateCheckTask(context, mode, receiver, true, true, notifyLatest).doInBackground(new Object[0]);
    }

    @Test
    public void newerVersionIsOfferedWithItsInfo() {
        int current = AppConfig.getVersionCode(context);
        // The offered code is one above the installed one, for example 101 against an installed
        // 100, so the update is offered with result 2.
        check(0, current + 1, false, false);
        assertTrue(requestedPath.endsWith("version/newVersion"));
        assertEquals(Collections.singletonList(2), codes);
        UpdateInfo info = data.get(0).getParcelable("result_update_info");
        assertEquals(current + 1, info.getCode());
        assertEquals("fixes", info.getUpdateContent());
    }

    @Test
    public void sameVersionReportsLatestOnlyWhenAsked() {
        int current = AppConfig.getVersionCode(context);
        // With the same version and notifyLatest false, no callback comes at all. The second call,
        // with notifyLatest true, adds the only entry: code 1.
        check(0, current, false, false);
        assertTrue(codes.isEmpty());
        check(0, current, false, true);
        assertEquals(Collections.singletonList(1), codes);
        assertEquals("当前已经是最新版本", data.get(0).getString("result_msg"));
    }

    @Test
    public void silentResetOffersOnlyForcedUpdates() {
        int current = AppConfig.getVersionCode(context);
        // In mode 1 an unforced newer version gives no callback. The forced one is offered, and
        // AppConfig then reports a forced update.
        check(1, current + 1, false, true);
        assertTrue(codes.isEmpty());
        check(1, current + 1, true, true);
        assertEquals(Collections.singletonList(2), codes);
        assertTrue(AppConfig.getInstance().isForceUpdate());
    }

    @Test
    public void downloadWithResultsOnHandsOverTheCheckedApk() {
        // The server answers the download with the body "apk". apk_url is built on ApiUrls.apiBase
        // so that the download reaches this server.
        body = "apk";
        UpdateInfo info = new Gson().fromJson("{\"apk_url\":\"" + ApiUrls.apiBase + "a.apk\",\"apk_name\":\"a.apk\","
                + "\"apk_md5\":\"44b7d352026ef7177875a6cb619d638f\"}", UpdateInfo.class);
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                data.add(resultData);
            }
        };
        // Mode 2 receives the UpdateInfo as its only argument, and the result Bundle names the
        // downloaded file.
        new UpdateCheckTask(context, 2, receiver, false, true, false).doInBackground(new Object[]{info});
        assertEquals(Collections.singletonList(6), codes);
        assertTrue(data.get(0).getString("result_apk_file").endsWith("a.apk"));
    }

    @Test
    public void serverErrorReportsFailure() {
        body = "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"down\"}}";
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                data.add(resultData);
            }
        };
        new UpdateCheckTask(context, 0, receiver, true, true, false).doInBackground(new Object[0]);
        assertEquals(Collections.singletonList(1), codes);
        assertEquals("更新失败", data.get(0).getString("result_msg"));
    }
}
