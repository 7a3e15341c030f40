/*
 * One Robolectric test that launches FirstActivity against a TestApi stub, then takes the service
 * intent it starts and runs FirstGetLoadDataService with it by hand. The stub answers only the ad
 * config path, with one ad for recommend_comic; the captcha and tab configs show up only as
 * requested paths. tearDown clears AdConfigManager's config so the parsed ad does not carry into
 * other tests.
 */
package com.u17.comic.phone.activitys;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.u17.configs.AdConfigManager;
import com.u17.loader.services.FirstGetLoadDataService;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The program's start runs the start-time data set: the ad config (where the home places its ads), the captcha config, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartupDataSetTest {

    @After
    public void tearDown() {
        AdConfigManager.setConfig(null);
    }

    @Test
    public void launcherRunsTheStartupDataSet() throws Exception {
        // Any path other than ad/adConf gets null from the stub.
        try (TestApi api = new TestApi(exchange -> exchange.getRequestURI().getPath().endsWith("ad/adConf")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":[{\"show_page\":\"recommend_comic\",\"ad_id\":\"home\","
                + "\"index\":2,\"type\":1}]}}" : null)) {
            Robolectric.buildActivity(FirstActivity.class).setup();
            Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(FirstGetLoadDataService.class.getName(), service.getComponent().getClassName());
            // The launcher's intent has no updateTabExtra, yet the tab config is still expected to
            // be requested below.
            assertFalse(service.hasExtra(FirstGetLoadDataService.updateTabExtra));

            // Robolectric does not run started services, so the intent is replayed into a service
            // built here.
            Robolectric.buildService(FirstGetLoadDataService.class, service).create().startCommand(0, 1);
            idleUntil(() -> !AdConfigManager.getInstance().getSortedAdsByPage("recommend_comic").isEmpty());
            assertEquals("home", AdConfigManager.getInstance().getSortedAdsByPage("recommend_comic").get(0).getAdID());
            // Only the tab config request is waited for. The system/config check then runs at
            // once, relying on that request having been made by this point.
            idleUntil(() -> api.requested.stream().anyMatch(q -> q.contains("config/tabConfig")));
            assertTrue(api.requested.stream().anyMatch(q -> q.contains("system/config")));
        }
    }
}
