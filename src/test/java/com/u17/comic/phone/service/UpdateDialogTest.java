/*
 * Starts a StandIn server, points ApiUrls.apiBase at it and runs an update check for a set-up
 * MainActivity with an UpdateResultReceiver. It then looks in the latest dialog for the upgrade
 * button text that includes the package size.
 */
package com.u17.comic.phone.service;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.u17.comic.phone.activitys.MainActivity;
import com.u17.configs.ApiUrls;
import com.u17.testsupport.StandIn;
import com.u17.testsupport.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Against the stand-in (stubs/api/server.py), the main screen's update dialog offers the newer version with its package's size. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void dialogShowsPackageSize() throws Exception {
        // apiBase is a static field, so it is saved and restored in finally for the tests that run
        // after this one.
        String savedBase = ApiUrls.apiBase;
        try (StandIn server = new StandIn()) {
            ApiUrls.apiBase = "http://127.0.0.1:" + server.port + "/";
            ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = shell.get();
            new UpdateCheckTask(main, 0, new UpdateResultReceiver(main, null), true, true, false).doInBackground(new Object[0]);
            // The dialog is looked up only after the main looper has run the work that the
            // receiver's callback started.
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(Views.withText(dialog.getWindow().getDecorView(), "立即升级30.00MB"));
            main.finish();
            // The activity is taken through its whole lifecycle so it does not stay alive into the
            // next test.
            shell.pause().stop().destroy();
        } finally {
            ApiUrls.apiBase = savedBase;
        }
    }
}
