/*
 * Opens the comic detail screen for comic "5", given as a string extra, and finds the chapter list
 * fragment by its class-name tag. It detaches and reattaches that fragment so its view is built
 * again, then checks that the rebuilt list has exactly one header view: the control panel is
 * neither lost nor doubled.
 */
package com.u17.phone.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.u17.phone.U17Comic;
import com.u17.phone.ui.ComicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older version's chapter list, on its comic detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class)
public class ChapterListFragmentTest {

    @Test
    public void aRebuiltViewKeepsTheControlPanel() {
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class,
                new Intent().putExtra("comic_id", "5")).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        ChapterListFragment fragment = (ChapterListFragment) manager.findFragmentByTag(ChapterListFragment.class.getName());
        // commitNow runs each transaction at once, so the old view is gone before the attach
        // rebuilds it.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        assertEquals(1, fragment.lvComicChapterList.getRefreshableView().getHeaderViewsCount());
    }
}
