package com.u17.comic.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import com.u17.comic.phone.activitys.FirstActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.community.communitylist.fagments.CommunityListContainerFragment;
import com.u17.comic.phone.fragments.BookshelfFragment;
import com.u17.comic.phone.fragments.MineFragment;
import com.u17.comic.phone.fragments.RecommendedContainerFragment;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app starts, the launcher hands on to the main shell with its four tabs, open on the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Test
    public void launcherOpensMainShellOnRecommendTab() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof U17App);
        // Requests go to this machine through the app's debug address setting; nothing answers there.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.u17.phone.SharedPreferences", 0).edit()
                .putBoolean("debug_address", true)
                .putString("debug_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        server.stop(0);
        ApiBaseConfig.initApiBase(RuntimeEnvironment.getApplication());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = shell.get();
        ShadowLooper.idleMainLooper();
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertNotNull(tabHost);
        // Robolectric's tab host keeps the tab specs itself (it does not fill the TabWidget).
        for (Class<?> tab : new Class<?>[]{CommunityListContainerFragment.class, RecommendedContainerFragment.class,
                BookshelfFragment.class, MineFragment.class}) {
            assertNotNull(Shadows.shadowOf(tabHost).getSpecByTag(tab.getName()));
        }
        assertEquals(1, tabHost.getCurrentTab());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(RecommendedContainerFragment.class.getName()));
        main.finish(); // its lists ask nothing more once the test is over
        shell.pause().stop().destroy();
    }
}
