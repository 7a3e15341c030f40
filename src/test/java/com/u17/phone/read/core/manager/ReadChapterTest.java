/*
 * Robolectric tests for chapter detail fetching and the rules that keep paid chapters locked. A
 * local TestApi server answers each request with whatever body the test last set and records the
 * raw query, so a test can change the answer between fetches. fetch goes through the same URL
 * builder and ReadBeanJsonRequest that the reader uses and returns its BaseResult synchronously.
 * The last test builds ChapterItem objects from static and realtime chapter JSON, checks
 * needsPayment, and then the load codes ChapterPreloadTask.buildLoadResult gives for locked
 * chapters.
 */
package com.u17.phone.read.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.U17NetCfg;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.models.BaseRespons;
import com.u17.phone.read.core.model.ChapterItem;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.testsupport.TestApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A chapter's detail is fetched from the server the way the reader does, and locked chapters stay locked. */
@RunWith(RobolectricTestRunner.class)
public class ReadChapterTest {
    private TestApi api;
    /**
     * AtomicReference is used because the server handler reads the body and writes the query on
     * the server's thread, not the test thread.
     */
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = new TestApi(ex -> {
            lastQuery.set(ex.getRequestURI().getRawQuery());
            return body.get();
        });
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Builds the chapter detail URL for the ids and parses the answer into
     * BaseRespons<ChapterInfo>; the anonymous TypeToken keeps the generic type for Gson.
     */
    private BaseResult<ChapterInfo> fetch(int comicId, int chapterId) {
        String url = U17NetCfg.getChapterDetailUrl(context, comicId, chapterId);
        return new ReadBeanJsonRequest<>(context, url, new TypeToken<BaseRespons<ChapterInfo>>() {}).fetch();
    }

    @Test
    public void chapterImagesComeFromTheServer() {
        // The first image has its id and height as strings and the second as numbers, so parsing
        // must accept both forms.
        body.set("{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"chapter_id\":77,"
                + "\"image_list\":[{\"image_id\":\"5\",\"width\":800,\"height\":\"1200\",\"location\":\"http://img/a.jpg\"},"
                + "{\"image_id\":6,\"width\":800,\"height\":1100}]}}}");
        BaseResult<ChapterInfo> r = fetch(9, 77);
        // The chapter id must reach the server as a query parameter.
        assertTrue(lastQuery.get().contains("chapter_id=77"));
        assertEquals(1, r.code);
        assertTrue(r.success);
        assertEquals(77, r.data.getChapterId());
        assertEquals(2, r.data.getChapterImageInfoList().size());
        assertEquals(5, r.data.getChapterImageInfoList().get(0).getImageId());
        // The height "1200" given as a string comes back as the integer 1200.
        assertEquals(1200, r.data.getChapterImageInfoList().get(0).getHeight());
    }

    @Test
    public void serverRefusalAndErrorsAreNotData() {
        // A refusal arrives with code 1 but stateCode -2; the result takes -2 as its code and its
        // message from the top-level msg, not the inner "x".
        body.set("{\"code\":1,\"data\":{\"stateCode\":-2,\"message\":\"x\",\"returnData\":null},\"msg\":\"need pay\"}");
        BaseResult<ChapterInfo> r = fetch(9, 78);
        assertEquals(-2, r.code);
        assertEquals("need pay", r.message);

        body.set("{\"code\":0,\"data\":{\"stateCode\":1,\"returnData\":{\"chapter_id\":78}}}");
        // An outer code of 0 is not read as success even with a valid inner payload; the result
        // code is -30004.
        assertEquals(-30004, fetch(9, 78).code);

        // An HTTP 500 with a body that is not JSON gives -30002 with success false.
        api.status = 500;
        body.set("oops");
        BaseResult<ChapterInfo> failed = fetch(9, 78);
        assertEquals(-30002, failed.code);
        assertFalse(failed.success);
    }

    /**
     * Only the fields the payment rule reads are filled: static type and image_total, realtime
     * is_view.
     */
    private static ChapterItem chapter(int type, int isView, int imageTotal) throws Exception {
        ChapterItem item = new ChapterItem(77);
        item.setStaticChapter(ComicStaticChapter.parseJson(new JSONObject()
                .put("chapter_id", "77").put("type", type).put("image_total", imageTotal)));
        item.setRealtimeChapter(ComicRealtimeChapter.parseJson(new JSONObject()
                .put("chapter_id", "77").put("is_view", isView)));
        return item;
    }

    @Test
    public void lockedChaptersStayLockedWithoutLogin() throws Exception {
        ChapterItem vip = chapter(3, 0, 20);
        ChapterItem paid = chapter(2, 0, 20);
        assertTrue(vip.needsPayment());
        assertTrue(paid.needsPayment());
        // missing realtime data reads as paid, never free
        ChapterItem partial = new ChapterItem(77);
        partial.setStaticChapter(vip.getStaticChapter());
        assertTrue(partial.needsPayment());
        // a granted view (is_view 1, or 4) opens it
        assertFalse(chapter(3, 1, 20).needsPayment());
        assertFalse(chapter(2, 4, 20).needsPayment());

        // The task is built only to call buildLoadResult, and the null arguments are not used by
        // that call in this test.
        ChapterPreloadTask task = new ChapterPreloadTask(context, null, null, 9, 0, vip, true, true, false);
        WrappedChapterDetail vipResult = task.buildLoadResult(0, new ChapterInfo(77), vip, true, false, false);
        // A chapter of type 3 without a granted view gives 800010.
        assertEquals(800010, vipResult.getReadLoadCode());
        // A chapter of type 2 without a granted view gives 800013.
        assertEquals(800013, task.buildLoadResult(0, new ChapterInfo(77), paid, true, false, false).getReadLoadCode());
        // "continue reading" keeps a paid chapter locked
        assertEquals(800011, task.buildLoadResult(0, new ChapterInfo(77), paid, true, false, true).getReadLoadCode());
    }
}
