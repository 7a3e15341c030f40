/*
 * Loads the boutique home page through the app's loader from a local TestApi server whose answer
 * is the JSON held in a field. It then checks the parsed BoutiqueReturnData and the flat list of
 * rows built from it. loadHome builds the address, records success in loaded or the error code in
 * errorCode, and pumps the main looper until one of them is set. The tests cover turning modules
 * into rows, a module without moduleInfo, and a refused answer that must reach onError.
 */
package com.u17.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.BoutiqueReturnData;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Bar;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.testsupport.TestApi;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Home/boutique: the request NewBoutiqueFragment makes (comic/boutiqueListNew + common params) through the app's
 * loader and its BoutiqueReturnData deserializer, down to the rows the home adapter shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueHomeLoadTest {

    private TestApi api;
    /**
     * volatile because the server's handler thread reads it while the test thread sets it before
     * each load.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // The handler returns whatever answer holds when a request arrives, so each test sets
        // answer before calling loadHome.
        api = new TestApi(exchange -> answer);
    }

    @After
    public void stopServer() {
        api.close();
    }

    /**
     * JUnit creates a new instance per test, so both start empty for each test.
     */
    private final AtomicReference<BoutiqueReturnData> loaded = new AtomicReference<>();
    private final AtomicInteger errorCode = new AtomicInteger(0);

    /** Loads the home page as NewBoutiqueFragment.requestData does (its list is not paged: no page parameter). */
    private void loadHome() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String url = ApiUrls.appendCommonParamsDefault(context, ApiUrls.getBoutiqueUrl(), false);
        GsonVolleyLoaderForObject<BoutiqueReturnData> loader =
                ResponseLoaderFactory.createLoader(context, url, BoutiqueReturnData.class);
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BoutiqueReturnData>() {
            @Override
            public void onSuccess(BoutiqueReturnData returnData) {
                loaded.set(returnData);
            }

            @Override
            public void onError(int code, String msg) {
                // A zero code is stored as Integer.MIN_VALUE, because the wait loop and the
                // asserts treat 0 as no error yet.
                errorCode.set(code == 0 ? Integer.MIN_VALUE : code);
            }
        }, "home", null, null, true, null);
        // Up to 200 rounds of idling the main looper, then waiting 25 ms, about 5 seconds in all,
        // so callbacks posted to the main looper get to run.
        for (int i = 0; i < 200 && loaded.get() == null && errorCode.get() == 0; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (this) {
                // wait needs this object's monitor; nothing calls notify, so each call simply
                // pauses about 25 ms.
                wait(25);
            }
        }
    }

    @Test
    public void homeModulesBecomeAdapterRows() throws Exception {
        answer = "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":{"
                + "\"galleryItems\":[{\"title\":\"banner\"}],\"textItems\":[{\"title\":\"notice\"}],\"editTime\":\"1600000000\","
                + "\"modules\":["
                + "{\"moduleType\":1,\"uiType\":2,\"moduleInfo\":{\"title\":\"Hot\"},\"items\":["
                + "[{\"comicId\":1,\"title\":\"a\"}],[{\"comicId\":2,\"title\":\"b\"}],[{\"comicId\":3,\"title\":\"c\"}],"
                + "[{\"comicId\":4,\"title\":\"d\"}]]},"
                + "{\"moduleType\":9,\"uiType\":1,\"moduleInfo\":{\"title\":\"unknown\"},\"items\":[{}]},"
                + "{\"moduleType\":2,\"uiType\":1,\"moduleInfo\":{\"title\":\"Ads\"},\"items\":[{\"title\":\"ad1\"}]}]}}}";
        loadHome();

        // The list of requested addresses is the assert message, so a failure shows what was sent.
        assertTrue(api.requested.toString(), api.requested.get(0).startsWith("/comic/boutiqueListNew?"));
        assertTrue(api.requested.get(0), !api.requested.get(0).contains("page="));
        BoutiqueReturnData home = loaded.get();
        assertEquals("banner", home.getBoutiqueGalleryItemList().get(0).getTitle());
        assertEquals("notice", home.getBoutiqueNoticeItemList().get(0).getTitle());

        // Comic module: a title bar, then its comics in order; unknown module type dropped; ad module 2/1: one row, no bar.
        List<CommonDividedItem> rows = home.getList();
        // 6 rows: the Hot bar, its four comics, and one ad row; the moduleType 9 module adds none.
        assertEquals(6, rows.size());
        assertTrue(rows.get(0) instanceof CommonDividedItem_Bar);
        assertEquals("Hot", rows.get(0).getModluleTitle());
        assertEquals("a", ((CommonDividedItem_Comic) rows.get(1)).getTitle());
        assertEquals("d", ((CommonDividedItem_Comic) rows.get(4)).getTitle());
        // uiType 2 lays its comics three to a row (the adapter's cover-and-text type 2)
        assertEquals(CommonDividedItem.DIVIDEDUITYPE_COVER_WITH_TEXT_WEIGHT13, rows.get(1).getDividedUIType());
        assertEquals("ad1", ((CommonDividedItem_AD) rows.get(5)).getAd().getTitle());
    }

    @Test
    public void moduleWithoutModuleInfoStillShowsItsRows() throws Exception {
        answer = "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":{\"modules\":["
                + "{\"moduleType\":2,\"uiType\":1,\"items\":[{\"title\":\"ad1\"}]}]}}}";
        loadHome();
        List<CommonDividedItem> rows = loaded.get().getList();
        assertEquals(1, rows.size());
        assertEquals("ad1", ((CommonDividedItem_AD) rows.get(0)).getAd().getTitle());
    }

    @Test
    public void serverRefusalReachesErrorCallback() throws Exception {
        // code 1 with stateCode -3: the outer answer succeeds but its data part is a refusal.
        answer = "{\"code\":1,\"data\":{\"stateCode\":-3,\"message\":\"busy\"}}";
        loadHome();
        assertNull(loaded.get());
        // The recorded code is in the message so a failure shows it.
        assertTrue("error code " + errorCode.get(), errorCode.get() != 0);
    }
}
