/*
 * Drives the real main activity under Robolectric with a logged-out user and the debug API host
 * set to the local machine, then switches its TabHost to tab 3 (Mine) or tab 2 (bookshelf) and
 * checks what the resulting fragments show. setUp must keep its order: the preferences are
 * committed before ApiBaseConfig reads them, and the user is logged out and the guide marked shown
 * before the activity is built. Tests that need server data open a TestApi whose handler answers
 * by the request's query, and wait with idleUntil for conditions that depend on those answers.
 * Every test ends in tearDown, which finishes and destroys the shared shell.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.u17.comic.phone.ApiBaseConfig;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.custom_ui.MineGuideView;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.configs.TabConfigManager;
import com.u17.configs.UserManager;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Screens of the main shell's tabs open for a new user: the Mine tab logged out, the bookshelf's downloads page. Drawn
 * natively, as on a device, so that the portrait's image is requested when the tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabScreensTest {

    /**
     * The main activity, built fresh for every test in setUp; openTab and the Mine tests find
     * their fragments through it.
     */
    private ActivityController<MainActivity> shell;

    @Before
    public void setUp() {
        // The shell's lists ask this machine, where nothing answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.u17.phone.SharedPreferences", 0).edit()
                .putBoolean("debug_address", true).putString("debug_host", "http://127.0.0.1:9").commit();
        // Runs after the commit so the API base is read with the debug flag and host already
        // stored; reversed, initApiBase would see the preferences before these values are in them.
        ApiBaseConfig.initApiBase(RuntimeEnvironment.getApplication());
        // The Mine tests rely on a null login as the logged-out state.
        UserManager.login(null);
        // Marked shown so the first-visit guide stays off; only mineGuideShowsOnFirstVisitOnly
        // clears it again.
        PreferenceStore.putBoolean("mine_guide_shown", true);
        // setup() takes the activity through create, start, resume and visible, so the tab host
        // exists when a test switches tabs.
        shell = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // finish() comes first so the controller's pause, stop and destroy run on an activity
        // already marked finishing.
        shell.get().finish();
        shell.pause().stop().destroy();
    }

    /**
     * Switches the tab host to index, runs the main looper so the tab's fragment is added, and
     * returns the fragment tagged with the class's name. A null from the lookup passes through
     * cast as null, and a fragment of another type under that tag throws ClassCastException.
     */
    private <T> T openTab(int index, Class<T> tab) {
        ((TabHost) shell.get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Without idling, the tab's fragment may not be added yet and the lookup would find
        // nothing.
        ShadowLooper.idleMainLooper();
        return tab.cast(shell.get().getSupportFragmentManager().findFragmentByTag(tab.getName()));
    }

    @Test
    public void mineTabOpensLoggedOut() {
        // Its portrait gets the default header by its resource id ("res:///" + R.mipmap.user_default_header).
        View mine = openTab(3, MineFragment.class).getView();
        // Logged out, the name field shows the login prompt text.
        assertEquals("主人，戳我登录", ((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString());
        // The menu has items even logged out and with no server answer, since the local host gives
        // none.
        assertTrue(((RecyclerView) mine.findViewById(R.id.rv_mine_items)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void mineMenuShowsItsAdEntryWhenItArrives() throws Exception {
        // The ad answer in the API's envelope: code 1 and stateCode 1, with one entry, id 5301, in
        // returnData.
        String ad = "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":"
                + "[{\"id\":5301,\"title\":\"游戏中心\",\"linkType\":2}]}}";
        CountDownLatch shown = new CountDownLatch(1);
        try (TestApi api = new TestApi(exchange -> {
            // Any request not for slot 53 gets the same envelope with returnData emptied; the
            // greedy regex replaces everything from the first [ to the last ], so the one-entry
            // array becomes [].
            if (!exchange.getRequestURI().getQuery().contains("locat_id=53")) return ad.replaceAll("\\[.*]", "[]");
            // Holding the slot-53 answer on the server side until the latch opens makes it arrive
            // after the menu is built, so the test sees an update rather than a first fill.
            try {
                shown.await(10, TimeUnit.SECONDS); // the slot's answer comes once the menu is on screen
            } catch (InterruptedException e) {
                // Wrapping the interrupt in IOException lets it leave the handler.
                throw new IOException(e);
            }
            return ad;
        })) {
            RecyclerView items = openTab(3, MineFragment.class).getView().findViewById(R.id.rv_mine_items);
            AtomicBoolean told = new AtomicBoolean();
            // The observer is in place before the latch opens, so the notice caused by the ad
            // answer cannot be missed. Only onChanged is overridden, so item-range notices leave
            // the flag false.
            items.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    told.set(true);
                }
            });
            shown.countDown();
            // The assert after the wait turns a wait that ends without the flag into a failure
            // with a message.
            idleUntil(told::get);
            assertTrue("the menu list is told of its ad entry", told.get());
        }
    }

    /**
     * Reads every row's label by creating and binding a fresh holder for each position instead of
     * reading laid-out children, so rows off screen count too; names come back one per item in
     * adapter order.
     */
    private static List<String> menuNames(RecyclerView items) {
        RecyclerView.Adapter adapter = items.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The RecyclerView is passed as parent so the row layout inflates with its layout
            // params.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(items, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_mine_item_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void mineMenuReloadReplacesTheInviteEntryOnly() throws Exception {
        AtomicBoolean reloaded = new AtomicBoolean();
        // Built per request: a query with locat_id=12 followed by & or the end gets two entries,
        // and any other query gets an empty list. With the anchored regex, locat_id=12&x matches
        // and locat_id=123 does not. The second title follows reloaded, so the same server gives
        // the old invite title before the reload and the new one after.
        try (TestApi api = new TestApi(exchange -> "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":"
                + (exchange.getRequestURI().getQuery().matches(".*locat_id=12(&.*)?") ? "[{\"id\":185,\"title\":\"签到\"},"
                + "{\"id\":2804,\"title\":\"" + (reloaded.get() ? "邀请有礼" : "邀请好友") + "\"}]" : "[]") + "}}")) {
            MineFragment mine = openTab(3, MineFragment.class);
            RecyclerView items = mine.getView().findViewById(R.id.rv_mine_items);
            // Waits for both slot-12 entries of the first load before the server's answer changes.
            idleUntil(() -> menuNames(items).contains("签到") && menuNames(items).contains("邀请好友"));
            // Set before refreshAll so every request of the reload sees the new title.
            reloaded.set(true);
            mine.refreshAll();
            idleUntil(() -> menuNames(items).contains("邀请有礼"));
            List<String> names = menuNames(items);
            // The server never sends 皮肤, so finding it shows the reload kept the menu's other
            // items while the old invite title is gone; the names list is the failure message.
            assertTrue(names.toString(), names.contains("皮肤") && !names.contains("邀请好友"));
        }
    }

    /**
     * Counts only direct children of the content view that are MineGuideView; a guide nested
     * deeper is not counted.
     */
    private static int guides(ViewGroup content) {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            n += content.getChildAt(i) instanceof MineGuideView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mineGuideShowsOnFirstVisitOnly() {
        // Cleared before the tab opens so this visit counts as the first.
        PreferenceStore.putBoolean("mine_guide_shown", false);
        openTab(3, MineFragment.class);
        // Advances the clock by 3 seconds so posts delayed up to that long also run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Exactly one guide is added by the first visit.
        assertEquals(1, guides(shell.get().getContentView()));
        // the next start of the main screen shows no guide
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) next.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The second activity runs on the preference the first visit left behind, so it must add
        // no guide.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, guides(next.get().getContentView()));
        // Torn down here because tearDown only handles shell.
        next.pause().stop().destroy();
    }

    @Test
    public void downloadsPageLoads() throws Exception {
        BookshelfFragment shelf = openTab(2, BookshelfFragment.class);
        // Selects the downloads page; idling lets its fragment be created before getFragmentAt(3)
        // reads its view.
        shelf.selectTab(3);
        ShadowLooper.idleMainLooper();
        PageStateLayout state = shelf.getFragmentAt(3).getView().findViewById(R.id.id_page_state_layout);
        // No download is stored: the load ends on the empty state.
        idleUntil(() -> state.getCurPageState() == PageStateLayout.STATE_EMPTY);
        // Repeats the condition so a wait that ends without the empty state fails here.
        assertEquals(PageStateLayout.STATE_EMPTY, state.getCurPageState());
    }

    @Test
    public void recommendTabOpensAfterSignPageLoginBeforeTabConfig() {
        // The daily-sign page's login sets this flag; the tab config has not come from the server yet.
        AppConfig.getInstance().setSkipFoundSign(true);
        // Null tab items stand for a tab config that has not come from the server.
        TabConfigManager.setTabItems(null);
        // Built after both values are set so the activity's creation sees them.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The recommend container must be added under its class name even with no tab config.
        assertNotNull(next.get().getSupportFragmentManager().findFragmentByTag(RecommendedContainerFragment.class.getName()));
        next.pause().stop().destroy();
    }
}
