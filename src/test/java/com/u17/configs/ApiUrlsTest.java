/*
 * Checks ApiUrls' address builders: buildPathUrl joins a base and a path with exactly one slash
 * and appends form-encoded query pairs, and buildUrl adds a key and value pair, a missing http
 * scheme and the right separator.
 */
package com.u17.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every server call builds its request address through these rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiUrlsTest {

    @Test
    public void pathJoinsWithOneSlashAndQueryIsEncoded() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("comicid", 12);
        params.put("key", "漫 画");
        // The space becomes '+' and each Chinese character its UTF-8 percent bytes; the
        // LinkedHashMap keeps comicid before key.
        assertEquals("http://api.test/v3/comic/detail?comicid=12&key=%E6%BC%AB+%E7%94%BB",
                ApiUrls.buildPathUrl("http://api.test/v3/", "comic/detail", params));
        // With a null map the result still ends in '?'.
        assertEquals("http://api.test/v3/comic/detail?",
                ApiUrls.buildPathUrl("http://api.test/v3", "/comic/detail", null));
    }

    @Test
    public void buildUrlPairsKeysWithValuesAndAddsScheme() {
        String url = ApiUrls.buildUrl("api.test/list/", "page", 2);
        // The base's trailing slash is dropped before the '?'.
        assertEquals("http://api.test/list?page=2", url);
        // When the base already holds a query, the new pair is joined with '&'.
        assertTrue(ApiUrls.buildUrl("http://api.test/a?x=1", "y", "z").endsWith("?x=1&y=z"));
    }
}
