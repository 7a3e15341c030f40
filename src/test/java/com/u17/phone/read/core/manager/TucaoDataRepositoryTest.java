/*
 * Robolectric tests for TucaoDataRepository, which fetches a page of comments for an image from a
 * local TestApi server, caches it in memory as a TucaoCluster, and reports the result to a
 * TucaoRenderHandler. A Renderer subclass records the code and cache key it is given and releases
 * a latch; await keeps idling the main looper until that happens. The first test checks the
 * request, the cached cluster's indexes, an appended comment, and a second request answered from
 * the cache; the second checks that a server error is reported and not cached.
 */
package com.u17.phone.read.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.u17.phone.read.core.tucao.TucaoCluster;
import com.u17.phone.read.core.tucao.TucaoItem;
import com.u17.phone.read.core.tucao.TucaoRenderHandler;
import com.u17.testsupport.TestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A chapter's tucao page is fetched from the server, cached, and shown again without refetching. */
@RunWith(RobolectricTestRunner.class)
public class TucaoDataRepositoryTest {
    private TestApi api;
    /**
     * Counts requests that reach the server, which is how the tests tell a cached answer from a
     * new fetch.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final AtomicReference<String> query = new AtomicReference<>();
    /**
     * volatile because the test sets the body while the server's handler thread reads it.
     */
    private volatile String body;

    /** Receives what the repository reports to the renderer. */
    static class Renderer extends TucaoRenderHandler {
        /**
         * Released once, on the first result, so each Renderer serves a single request.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile int code;
        volatile String cacheKey;

        Renderer() { super(Looper.getMainLooper(), null); }

        @Override
        public void notifyImageLoaded(int code, String cacheKey, String imageId, String childImageId) {
            // The image ids are not recorded; the tests only check the code and the key that leads
            // to the cached cluster.
            this.code = code;
            this.cacheKey = cacheKey;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        api = new TestApi(ex -> {
            hits.incrementAndGet();
            query.set(ex.getRequestURI().getRawQuery());
            return body;
        });
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Runs up to 100 rounds of idling the main looper and then waiting 100 ms on the latch, about
     * 10 s at most, since a result may be posted to the main looper.
     */
    private static void await(Renderer r) throws InterruptedException {
        for (int i = 0; i < 100 && r.done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            r.done.await(100, TimeUnit.MILLISECONDS);
        }
        // One last idle runs anything the result posted before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals("no result reached the renderer", 0, r.done.getCount());
    }

    @Test
    public void chapterPageIsFetchedCachedAndServedAgain() throws Exception {
        body = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":["
                + "{\"id\":1,\"content\":\"first\",\"X\":0.1,\"Y\":0.2},"
                + "{\"id\":2,\"content\":\"second\",\"X\":0.3,\"Y\":0.4}]}}";
        TucaoDataRepository repo = new TucaoDataRepository();
        Renderer r = new Renderer();
        // The request asks for comments of image "501" at page 1; the server's two comments fill
        // the page.
        repo.requestChapter(r, "9", "501", "", 3, 0, 1, false);
        await(r);

        assertEquals(1, r.code);
        assertTrue(query.get().contains("image_id=501"));
        assertTrue(query.get().contains("page=1"));
        TucaoCluster cluster = repo.getCachedItem(r.cacheKey, null);
        assertNotNull(cluster);
        assertEquals(2, cluster.items.size());
        // The indexes are inclusive: two items give a start of 0 and an end of 1.
        assertEquals(0, cluster.startIndex);
        assertEquals(1, cluster.endIndex);

        // a comment the user posts joins the loaded page
        repo.appendComment("501", "", cluster.items.get(0), 1);
        // Appending to the cached page adds the comment and moves endIndex from 1 to 2.
        assertEquals(3, cluster.items.size());
        assertEquals(2, cluster.endIndex);

        // the same page again is answered from memory, not from the server
        Renderer again = new Renderer();
        repo.requestChapter(again, "9", "501", "", 3, 0, 1, false);
        // The latch is already released without await, so a cached page is reported during the
        // call itself.
        assertEquals(0, again.done.getCount());
        assertEquals(r.cacheKey, again.cacheKey);
        // Still one request in total: the second answer came from memory.
        assertEquals(1, hits.get());
    }

    @Test
    public void serverErrorIsReportedAndFetchedAgain() throws Exception {
        api.status = 500;
        body = "down";
        TucaoDataRepository repo = new TucaoDataRepository();
        Renderer r = new Renderer();
        repo.requestChapter(r, "9", "502", "", 3, 0, 2, false);
        await(r);
        // The HTTP 500 reaches the renderer as code -30002.
        assertEquals(-30002, r.code);

        // the failed page is not kept, so asking again goes back to the server
        Renderer again = new Renderer();
        repo.requestChapter(again, "9", "502", "", 3, 0, 2, false);
        await(again);
        // The second request reaches the server too, giving 2 requests, since nothing was cached
        // for the failed page.
        assertEquals(2, hits.get());
    }
}
