package com.u17.comic.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import com.u17.comic.phone.activitys.FirstActivity;
import com.u17.comic.phone.activitys.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the app starts, the launcher hands on to the main shell, which opens on the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void launcherOpensMainShellOnRecommendTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof U17App);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertNotNull(tabHost);
        assertEquals(1, tabHost.getCurrentTab());
    }
}
