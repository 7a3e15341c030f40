/*
 * Starts the main screen with an intent whose action is a fragment's class name, then finds that
 * fragment in the support fragment manager under the same name as its tag. The action therefore
 * names both the page to open and where to look for it. After setup, the favorites page must have
 * given its list an adapter, and the reading-history page must be resumed.
 */
package com.u17.phone.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.u17.phone.U17Comic;
import com.u17.phone.ui.fragment.comicshelf.FavoriteFragment;
import com.u17.phone.ui.fragment.comicshelf.ReadHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older version's main screen, showing the shelf pages named by the intent's action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class OldShelfScreensTest {

    @Test
    public void theFavoriteShelfOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(FavoriteFragment.class.getName())).setup().get();
        FavoriteFragment fragment = (FavoriteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FavoriteFragment.class.getName());
        assertNotNull(fragment.listView.getAdapter());
    }

    @Test
    public void theReadingHistoryOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(ReadHistoryFragment.class.getName())).setup().get();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(ReadHistoryFragment.class.getName()).isResumed());
    }
}
