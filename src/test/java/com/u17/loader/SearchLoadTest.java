/*
 * Runs the search screen's requests against a local TestApi server. Its handler logs each decoded
 * path and query in requested and answers from the answers map by path, or with {"code":0} for a
 * path not set. The first two tests call the loaders directly and check the parsed hot keywords,
 * hints and refusals. The last two start ClassifyActivity in searching mode and idle the main
 * looper until views appear. They then check that the typed characters in a hint use the accent
 * colour, and that tapping a hot tag opens the result fragment with that tag as its search key.
 */
package com.u17.loader;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.fragments.ClassifySearchResultContainerFragment;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.ClassifySearchingHotRD;
import com.u17.testsupport.TestApi;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Search: the requests ClassifySearchingFragment makes (hot keywords on open, hints while typing) through the
 * app's loaders and type tokens, with the server's answers as the page gets them, and the typed text marked in the hints.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLoadTest {

    private TestApi api;
    /**
     * Concurrent collections, because the server thread appends to the log and reads answers while
     * the test thread reads the log and writes answers.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a returnData value in the success envelope, code 1 and stateCode 1.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void startServer() throws Exception {
        api = new TestApi(exchange -> {
            // Path and query are decoded together, and URLDecoder also turns '+' into a space, so
            // asserts can match the typed text such as inputText=漫 Ab whichever way the space was
            // encoded.
            requested.add(URLDecoder.decode(exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery(), "UTF-8"));
            // The map is keyed by the decoded path without its query.
            return answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":0}");
        });
    }

    @After
    public void stopServer() {
        api.close();
    }

    /** As ClassifySearchingFragment.loadHintSearch asks. */
    private void loadHints(String keyword, AtomicReference<List<ClassifySearchHintItem>> got, AtomicInteger error)
            throws InterruptedException {
        GsonVolleyLoaderForList<ClassifySearchHintItem> loader = ResponseLoaderFactory.createTaskLoader(context,
                ApiUrls.getSearchHintUrl(context, keyword), ClassifySearchHintItem.class);
        loader.load(new GsonVolleyLoaderForList.ListLoadCallback<ClassifySearchHintItem>() {
            @Override
            public void onSuccess(List<ClassifySearchHintItem> items) {
                got.set(items);
            }

            @Override
            public void onError(int code, String msg) {
                // A zero code is stored as Integer.MIN_VALUE, since the wait condition treats 0 as
                // no error yet.
                error.set(code == 0 ? Integer.MIN_VALUE : code);
            }
        }, "hint");
        // Waits until a result or an error has been recorded by the callback.
        idleUntil(() -> got.get() != null || error.get() != 0);
    }

    @Test
    public void hotKeywordsAndHintsForTypedText() throws Exception {
        answers.put("/search/hotkeywordsnew", ok("{\"defaultSearch\":\"DefaultWord\",\"page\":3,"
                + "\"hotItems\":[{\"name\":\"hot1\"}]}"));
        answers.put("/search/relative", ok("[{\"comicId\":5,\"name\":\"Abc comic\"},{\"comicId\":6,\"name\":\"Abd\"}]"));

        // First open: hot keywords with (0, 0).
        AtomicReference<ClassifySearchingHotRD> hot = new AtomicReference<>();
        ResponseLoaderFactory.createLoader(context, ApiUrls.getHotSearchUrl(context, 0, 0), ClassifySearchingHotRD.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ClassifySearchingHotRD>() {
                    @Override
                    public void onSuccess(ClassifySearchingHotRD data) {
                        hot.set(data);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }, "hot");
        idleUntil(() -> hot.get() != null);
        assertEquals("DefaultWord", hot.get().getDefaultSearch());
        // 3 comes straight from the answer's page field.
        assertEquals(3, hot.get().getPage());
        assertEquals(1, hot.get().getClassifyHotSearchItemList().size());

        AtomicReference<List<ClassifySearchHintItem>> hints = new AtomicReference<>();
        // The keyword mixes a Chinese character, a space and Latin letters, to check all three
        // reach the server intact.
        loadHints("漫 Ab", hints, new AtomicInteger());
        assertTrue(requested.toString(), requested.stream().anyMatch(u -> u.startsWith("/search/relative?")
                && u.contains("inputText=漫 Ab")));
        // Both hint entries come back in the server's order.
        assertEquals(2, hints.get().size());
        assertEquals("Abc comic", hints.get().get(0).getName());
    }

    @Test
    public void refusedHintRequestReportsError() throws Exception {
        // stateCode -1 inside a code 1 envelope is a refusal, expected to reach onError with a
        // non-zero code.
        answers.put("/search/relative", "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"no\"}}");
        AtomicReference<List<ClassifySearchHintItem>> hints = new AtomicReference<>();
        AtomicInteger error = new AtomicInteger();
        loadHints("x", hints, error);
        assertNull(hints.get());
        assertTrue(error.get() != 0);
    }

    @Test
    public void hintsShowTheTypedCharactersInTheAccentColour() throws Exception {
        answers.put("/search/relative", ok("[{\"comicId\":5,\"name\":\"星火少年\"}]"));
        Intent intent = new Intent(context, ClassifyActivity.class)
                .putExtra(ClassifyActivity.EXTRA_LOAD_TYPE, ClassifyActivity.TYPE_SEARCHING);
        // setup() takes the activity through create, start and resume, so its fragment and views
        // exist before the text is set.
        Activity page = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.searchInputEditText)).setText("星火");
        ViewGroup hints = page.findViewById(R.id.search_hint_recycler);
        // Waits until the hint list shows at least one row.
        idleUntil(() -> hints.getChildCount() > 0);

        Spanned name = (Spanned) ((TextView) hints.getChildAt(0).findViewById(R.id.classify_search_hint_item_text)).getText();
        int accent = context.getResources().getColor(R.color.colorAccent);
        // Each of the first two characters, the typed 星火, must carry a ForegroundColorSpan in
        // colorAccent; getSpans would give an empty array and [0] would throw if no span covered
        // that range.
        assertEquals(accent, name.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(accent, name.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void hotKeywordWithoutComicOpensItsSearch() throws Exception {
        // The hot item has a tag but no comicId, and isHot "0".
        answers.put("/search/hotkeywordsnew", ok("{\"hotItems\":[{\"tag\":\"热血\",\"isHot\":\"0\"}]}"));
        Intent intent = new Intent(context, ClassifyActivity.class)
                .putExtra(ClassifyActivity.EXTRA_LOAD_TYPE, ClassifyActivity.TYPE_SEARCHING);
        AppCompatActivity page = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        ViewGroup tags = page.findViewById(R.id.search_hot_flowTagLayout);
        idleUntil(() -> tags.getChildCount() > 0);
        // Tapping the first tag is expected to put the result fragment in the classify container.
        tags.getChildAt(0).performClick();

        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container_classify);
        assertTrue(String.valueOf(shown), shown instanceof ClassifySearchResultContainerFragment);
        // The tag text becomes the fragment's searchKey argument.
        assertEquals("热血", shown.getArguments().getString("searchKey"));
    }
}
