/*
 * Runs the service uploads that push types 1000 and 1001 start, against the local server that
 * StandIn runs, by pointing the JVM's https proxy at it so requests for the code's fixed host pass
 * through it. Each call to shows starts one upload, runs the resulting service, and idles until a
 * shown dialog displays the expected text. The test depends on the order of calls: a log upload
 * made before any status upload fails, the status upload stores a log id in AppConfig, and a later
 * log upload succeeds with it. Teardown clears the proxy properties and the stored log id.
 */
package com.custom.debug;

import static com.u17.testsupport.MainLooper.idleUntil;
import static com.u17.testsupport.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.u17.comic.phone.activitys.MainActivity;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.testsupport.StandIn;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The push-driven uploads (push types 1000 and 1001) against the real stand-in (stubs/api/server.py), reached
 * at the code's fixed https host through the JVM's https proxy setting and the stand-in's TLS tunnel.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUploadStandInTest {

    @After
    public void tearDown() {
        // System properties are JVM-wide, so left set they would send other tests' https traffic
        // to a port that is closed once the server stops.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Setting 0 resets the log id that the status push stored.
        AppConfig.setCustomLogId(0);
    }

    /**
     * Starts the upload as the start page does for the push, runs the started service, and waits until a dialog shows
     * the text.
     */
    private static boolean shows(BaseActivity activity, String type, String pushId, String text) throws Exception {
        HashMap<String, String> values = new HashMap<>();
        values.put(CustomBugIntentService.PUSH_ID_KEY, pushId);
        // Both uploads are started with level "1" and the push id given by the caller.
        values.put(CustomBugIntentService.UPLOAD_LEVEL_KEY, "1");
        // Type "1000" starts the status upload; any other type starts the error-file upload.
        if (type.equals("1000")) CustomBugIntentService.startStatusUpload(activity, values, true);
        else CustomBugIntentService.startErrorFileUpload(activity, values, true);
        // Takes the service start that the call just queued on the application.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand runs the service's start handling, and the network answer is then awaited
        // by idling.
        Robolectric.buildService(CustomBugIntentService.class, started).create().startCommand(0, 1);
        // True once any shown dialog's decor view holds a shown view with this text.
        BooleanSupplier shown = () -> ShadowDialog.getShownDialogs().stream()
                .map(d -> withText(d.getWindow().getDecorView(), text)).anyMatch(v -> v != null && v.isShown());
        // shows returns the condition as it stands after idling, so the caller asserts on it.
        idleUntil(shown);
        return shown.getAsBoolean();
    }

    @Test
    public void statusPushStoresTheLogIdThatTheLogPushUploadsWith() throws Exception {
        try (StandIn server = new StandIn()) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", server.port);
            BaseActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            // The first log upload comes before any status upload and is expected to fail with the
            // server's logId,pushId message.
            assertTrue(shows(main, "1001", "7", "日志文件上传失败\nlogId,pushId有误"));
            assertTrue(shows(main, "1000", "5", "设备信息上传成功"));
            // The status answer stored log id 1, which the next log upload then uses.
            assertEquals(1, AppConfig.getCustomLogId());
            assertTrue(shows(main, "1001", "6", "日志文件上传成功"));
        }
    }
}
