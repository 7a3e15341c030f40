/*
 * Drives the ad flow against a local TestApi server, where answers maps each request path to a
 * canned body and unknown paths get a code 0 reply. The first test starts FirstGetLoadDataService
 * to fill AdConfigManager, checks how ads are grouped and ordered per page, then loads that page's
 * ad through the list loader and routes a tap on it. The second routes a VIP ad with no user
 * logged in. AdConfigManager's config is static, so it is cleared before and after each test.
 */
package com.u17.loader.services;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.Gson;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.models.AdConfigReturnData;
import com.u17.testsupport.TestApi;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads: the start-up service loads the ad configuration (ad/adConf) into AdConfigManager; a page asks its ad
 * (ad/adLocat) by the configured id; a tap on the ad goes through UrlRouter.routeAd.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigAndRouteTest {

    private TestApi api;
    /**
     * Canned bodies keyed by request path, which each test fills before it triggers requests.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Builds a successful envelope (code 1, stateCode 1) around a returnData fragment.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void startServer() throws Exception {
        // Any path without a canned answer gets code 0, so unexpected requests fail instead of
        // hanging.
        api = new TestApi(exchange -> answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}"));
        // Clearing the static config keeps an earlier test's config from satisfying the idleUntil
        // wait below.
        AdConfigManager.setConfig(null);
    }

    @After
    public void stopServer() {
        AdConfigManager.setConfig(null);
        api.close();
    }

    @Test
    public void configuredAdIsLoadedAndTapOpensItsComic() throws Exception {
        // Two comicDetail ads carry index 1 (a1) and 3 (a2), plus one boutique ad. The asserts
        // below expect a2 before a1, so a higher index sorts first and other pages are filtered
        // out.
        answers.put("/ad/adConf", ok("[{\"show_page\":\"comicDetail\",\"ad_id\":\"a1\",\"index\":1},"
                + "{\"show_page\":\"boutique\",\"ad_id\":\"b1\",\"index\":9},"
                + "{\"show_page\":\"comicDetail\",\"ad_id\":\"a2\",\"index\":3}]"));
        answers.put("/ad/adLocat", ok("[{\"title\":\"ad\",\"linkType\":3,\"ext\":[{\"key\":\"comicId\",\"val\":\"88\"}]}]"));

        FirstGetLoadDataService service = Robolectric.buildService(FirstGetLoadDataService.class).create().get();
        // handleIntent is called directly, so the service's work runs without the system
        // delivering a start intent.
        service.handleIntent(new Intent());
        AdConfigManager ads = AdConfigManager.getInstance();
        // The config arrives asynchronously, so the main looper is run until it is set.
        idleUntil(() -> AdConfigManager.getConfig() != null);

        List<AdConfigReturnData> sorted = ads.getSortedAdsByPage("comicDetail");
        assertEquals(2, sorted.size());
        assertEquals("a2", sorted.get(0).getAdID());
        assertEquals("a1", sorted.get(1).getAdID());
        assertEquals("a2", ads.getFirstAdByPage("comicDetail").getAdID());
        // A page with no configured ad yields null rather than an exception.
        assertNull(ads.getFirstAdByPage("nowhere"));

        // As ComicDetailPresenter.loadAd asks for the page's ad.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<List<AD>> got = new AtomicReference<>();
        GsonVolleyLoaderForList<AD> loader = ResponseLoaderFactory.createTaskLoader(activity,
                ApiUrls.getAdUrl(activity, ads.getFirstAdByPage("comicDetail").getAdID()), AD.class);
        loader.load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
            @Override
            public void onSuccess(List<AD> list) {
                got.set(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, "ad");
        idleUntil(() -> got.get() != null);
        // The failure message lists every requested URI. The check confirms that the first
        // comicDetail ad's id, a2, was sent as locat_id.
        assertTrue(api.requested.toString(), api.requested.stream().anyMatch(u -> u.startsWith("/ad/adLocat?")
                && u.contains("locat_id=a2")));

        // This ad has linkType 3 and an ext entry comicId=88, which is expected to open the comic
        // detail screen with comic_id "88".
        UrlRouter.routeAd(activity, got.get().get(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity", opened.getAction());
        assertEquals("88", opened.getStringExtra("comic_id"));
    }

    @Test
    public void vipAdTappedLoggedOutOpensLoginNotPay() throws Exception {
        // This test requires a logged-out state.
        assertNull(UserManager.getCurrentUser());
        // A linkType 8 ad, built from JSON just as the server would send it.
        AD vipAd = new Gson().fromJson("{\"linkType\":8,\"ext\":[{\"key\":\"x\",\"val\":\"y\"}]}", AD.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.routeAd(activity, vipAd);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.u17.comic.phone.activitys.LoginActivity", opened.getAction());
        // The login screen is opened without a ui_tag extra.
        assertFalse(opened.hasExtra("ui_tag"));
    }
}
