/*
 * Opens the profile fragment in MineSecondActivity, queues a nickname change on it, leaves with
 * back, confirms the save dialog, and checks what reached the member/modify endpoint of a local
 * TestApi. The handler hands the request text back through a one-element array and signals with a
 * latch. The test alternates idling the main looper with short latch waits until that signal comes
 * or 100 rounds pass.
 */
package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A profile change is saved on leaving the profile page; the server gets it in the request. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSaveTest {

    private TestApi api;

    @After
    public void tearDown() {
        if (api != null) api.close();
        UserManager.login(null);
    }

    @Test
    public void nicknameReachesServer() throws Exception {
        // A one-element array because the lambda cannot assign a local variable.
        final String[] sent = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        api = new TestApi(exchange -> {
            if (exchange.getRequestURI().getPath().contains("member/modify")) {
                // Joins the decoded body and the raw query with &, so the field is found whether
                // it is posted in the body or in the URL; decoding lets the nickname be compared
                // as text.
                sent[0] = URLDecoder.decode(TestApi.body(exchange), "UTF-8") + "&" + exchange.getRequestURI().getQuery();
                done.countDown();
            }
            // Every path, the modify call included, gets a success envelope with empty returnData.
            return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}";
        });
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineSecondActivity.class)
                .putExtra("fragment_class_name", UserInformationFragment.class.getName());
        MineSecondActivity activity = Robolectric.buildActivity(MineSecondActivity.class, intent).setup().get();
        // The activity holds the named fragment as its first fragment.
        UserInformationFragment fragment = (UserInformationFragment) activity.getSupportFragmentManager().getFragments().get(0);
        HashMap<String, String> change = new HashMap<>();
        change.put("nickname", "读者小红");
        fragment.addPendingChanges(change);
        // With a change pending, back shows a confirm dialog; after idling, getLatestDialog picks
        // it up.
        fragment.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_update_info_ok).performClick();
        // At most 100 rounds of idling and a 50 ms wait, about 5 seconds; idling lets the request
        // go out and its answer be delivered.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        // sent[0] doubles as the failure message.
        assertTrue(sent[0], sent[0].contains("nickname=读者小红"));
    }
}
