/*
 * Robolectric test, run in the U17Comic application, for the phone-bill VIP notice screen. It
 * reports Wi-Fi as the active network, routes HTTP through the JVM proxy properties to a local
 * TestApi server that accepts only the mobile order path, and opens the screen with a phone
 * number. Tapping next and confirming the dialog should put up a ProgressDialog, and once the
 * order is accepted the screen starts an activity for a result and the progress dialog is gone.
 * tearDown clears the proxy properties because system properties are shared by every test in the
 * JVM.
 */
package com.u17.phone.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.u17.comic.phone.R;
import com.u17.configs.ApiUrls;
import com.u17.phone.U17Comic;
import com.u17.testsupport.MainLooper;
import com.u17.testsupport.TestApi;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The older version's phone-bill VIP notice: submitting the order shows a progress dialog until the answer comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class BecomeVipNewPhonePayNoticeActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void theProgressDialogGoesOnceTheOrderIsAnswered() throws Exception {
        // The old version's fixed API host is reached through the JVM's http proxy setting (TestApi's port), on
        // Wi-Fi (on a mobile network the old visitor takes that setting for a carrier proxy on port 80).
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only the vip/mobile_order path is answered with status 200; every other path gets null
        // from the handler, and try-with-resources closes the server afterwards.
        try (TestApi api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("vip/mobile_order") ? "{\"status\":200}" : null)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            // The proxy port is taken from the port in ApiUrls.apiBase, so the fixed API host is
            // reached through that port on 127.0.0.1.
            System.setProperty("http.proxyPort", String.valueOf(new URL(ApiUrls.apiBase).getPort()));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BecomeVipNewPhonePayNoticeActivity.class)
                    .putExtra(BecomeVipNewPhonePayNoticeActivity.KEY_PHONE_NUM, "13800138000");
            BecomeVipNewPhonePayNoticeActivity notice = Robolectric.buildActivity(BecomeVipNewPhonePayNoticeActivity.class, intent).setup().get();

            notice.findViewById(R.id.activity_vip_new_moble_pay_notice_next_btn).performClick();
            // Submitting shows a confirmation dialog, and only its positive button sends the
            // order.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the click's work run so the progress dialog is up before
            // it is checked.
            ShadowLooper.idleMainLooper();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);

            // The accepted order opens the SMS composer.
            MainLooper.idleUntil(() -> shadowOf(notice).peekNextStartedActivityForResult() != null);
            assertNotNull(shadowOf(notice).peekNextStartedActivityForResult());
            // The same dialog captured before the answer must have been dismissed by the time the
            // activity starts.
            assertFalse(progress.isShowing());
        }
    }
}
