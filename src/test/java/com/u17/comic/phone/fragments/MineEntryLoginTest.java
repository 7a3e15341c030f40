/*
 * Hosts a bare MineFragment in a plain BaseActivity, away from the main screen, and calls its
 * onClick directly with a new View that has only the clicked id. The activity a click starts is
 * read from Robolectric's queue of started intents; setUp empties that queue after the tab loads,
 * so each click's intent is the next one in it. Login state is both UserManager's user and its
 * login key: both are cleared before and after each test, and the logged-in test sets both.
 */
package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.BaseActivity;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The Mine tab's message and VIP entries go to login when logged out, to their screens when logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineEntryLoginTest {

    /**
     * Made fresh in setUp; click drives this fragment inside that activity.
     */
    private MineFragment fragment;
    private BaseActivity activity;

    @Before
    public void setUp() {
        UserManager.login(null);
        // Cleared along with the user so no session survives from another test.
        UserManager.setLoginKey("");
        PreferenceStore.putBoolean("mine_guide_shown", true); // the first-visit guide needs the main screen
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = new MineFragment();
        // commitNow adds the fragment at once, so its view exists before the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the head of the queue on each call and returns null once
        // none are left, so this loop empties it.
        while (app().getNextStartedActivity() != null) { } // drop starts made by the tab itself
    }

    @After
    public void tearDown() {
        UserManager.login(null);
        UserManager.setLoginKey("");
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a detached View with only the id set, so onClick can branch on nothing but the id.
     * Returns the next started intent, or null if the click started nothing.
     */
    private Intent click(int id) {
        View v = new View(activity);
        v.setId(id);
        fragment.onClick(v);
        return app().getNextStartedActivity();
    }

    @Test
    public void messagesAndVipNeedLogin() {
        // Logged out, both entries start LoginActivity; the second click reads the next queue
        // entry, so each assert checks its own click's intent.
        assertEquals(LoginActivity.class.getName(), click(R.id.iv_mine_message).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.rl_mine_vip).getComponent().getClassName());
    }

    @Test
    public void loggedInOpensMessagesAndVipPay() {
        // Both user and key are set, as a login leaves them.
        UserManager.login(new Gson().fromJson("{\"user_id\":4,\"group_user\":0}", UserEntity.class));
        UserManager.setLoginKey("sess-4");
        Intent messages = click(R.id.iv_mine_message);
        assertEquals(MineSecondActivity.class.getName(), messages.getComponent().getClassName());
        Intent vip = click(R.id.rl_mine_vip);
        assertEquals(PayActivity.class.getName(), vip.getComponent().getClassName());
        // -1 as the default makes a missing extra fail rather than pass as 0.
        assertEquals(0, vip.getIntExtra("ui_tag", -1));
    }
}
