/*
 * Builds SettingActivity with a logged-in user and a TestApi whose pushSet/getSet answer holds
 * four push flags, finds the row titled 消息提醒设置 in the preference ListView, clicks it, and checks
 * two switches on the page it opens. For comment_push 1 and praise_push 0 the test expects the
 * comment switch off and the like switch on. The page loads its values asynchronously, so the test
 * polls the looper until the comment switch reads off or 100 rounds pass.
 */
package com.u17.comic.phone.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.SettingActivity;
import com.u17.comic.phone.fragments.setting.PreferenceFragment;
import com.u17.configs.UserManager;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** Settings → message reminders shows the switches as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private TestApi api;

    @After
    public void tearDown() {
        if (api != null) api.close();
        UserManager.login(null);
    }

    @Test
    public void pushPageShowsKeptSwitches() throws Exception {
        api = new TestApi(exchange -> {
            // Only the getSet path gets the flag values; every other path gets an empty returnData
            // object.
            String data = exchange.getRequestURI().getPath().contains("pushSet/getSet")
                    ? "{\"status\":0,\"comic_update_push\":0,\"comic_recommend_push\":0,\"comment_push\":1,\"praise_push\":0}" : "{}";
            return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":" + data + "}}";
        });
        UserManager.login(new Gson().fromJson("{\"user_id\":1001,\"nickname\":\"读者小明\"}", UserEntity.class));

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertTrue("the settings list shows its rows", list.getChildCount() > 0);
        int row = -1;
        // When several rows carry the title, the last match is kept.
        for (int i = 0; i < list.getCount(); i++) {
            if ("消息提醒设置".equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()))) row = i;
        }
        // Scrolls the row into view so there is a child view to click.
        list.setSelection(row);
        ShadowLooper.idleMainLooper();
        // The child index is the adapter position minus the first visible position, since the
        // ListView only keeps views for visible rows.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);

        PreferenceFragment push = null;
        // Stops once the push page is found and its comment switch reads unchecked, the state the
        // server's values should give, or after 100 rounds of idle and a 50 ms sleep.
        for (int i = 0; i < 100 && (push == null || ((TwoStatePreference) push.findPreference(activity.getString(R.string.sp_push_for_comment_enable))).isChecked()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            // Looked up in the fragment container again each round, since the page appears there
            // only after the click is handled.
            push = (PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_parent);
        }
        assertFalse(((TwoStatePreference) push.findPreference(activity.getString(R.string.sp_push_for_comment_enable))).isChecked());
        assertTrue(((TwoStatePreference) push.findPreference(activity.getString(R.string.sp_push_for_like_enable))).isChecked());
    }
}
