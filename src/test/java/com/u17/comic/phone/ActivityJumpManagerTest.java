/*
 * Encodes a JSON object as Base64 and hands it to the ActivityJumpManager singleton as the query
 * of a jump URI. Each test then reads whether the target needs a login and what bundle it yields.
 * setUp clears the current user so login checks see a logged-out state, and tearDown clears the
 * URI from the shared singleton so no jump carries over into another test.
 */
package com.u17.comic.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.u17.configs.U17UserCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** A jump link's Base64 JSON query names the screen; account and pay targets need a login. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpManagerTest {

    /**
     * The same instance serves every test, which is why tearDown calls clearUri.
     */
    private final ActivityJumpManager jumps = ActivityJumpManager.getInstance();

    @Before
    public void setUp() {
        U17UserCfg.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        jumps.clearUri();
    }

    private void jump(String json) {
        // NO_WRAP keeps the encoding free of line breaks, so the whole query is one Base64 string.
        String query = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        jumps.setUri(Uri.parse("u17://jump?" + query));
    }

    @Test
    public void payTargetNeedsLoginAndKeepsItsTag() {
        jump("{\"go\":\"pay\",\"tag\":2}");
        assertTrue(jumps.needsLogin());
        Bundle bundle = jumps.getJumpBundle();
        assertEquals("pay", bundle.getString(ActivityJumpManager.KEY_GO));
        assertEquals(2, bundle.getInt(ActivityJumpManager.KEY_TAG));
    }

    @Test
    public void payTargetWithoutTagIsRefused() {
        jump("{\"go\":\"pay\"}");
        // A pay target must carry a tag; without one the manager returns no bundle at all.
        assertNull(jumps.getJumpBundle());
    }

    @Test
    public void comicAndWebsiteTargetsOpenWithoutLogin() {
        jump("{\"go\":\"comicDetails\",\"comic_id\":99}");
        assertFalse(jumps.needsLogin());
        assertEquals(99, jumps.getJumpBundle().getInt(ActivityJumpManager.KEY_COMIC_ID));

        // Setting a second URI on the same instance replaces the first jump.
        jump("{\"go\":\"website\",\"url\":\"https://m.comicsite.example/a\"}");
        assertFalse(jumps.needsLogin());
        Bundle web = jumps.getJumpBundle();
        assertEquals("https://m.comicsite.example/a", web.getString(ActivityJumpManager.KEY_URL));
        // A website jump without a title yields an empty string, not null.
        assertEquals("", web.getString(ActivityJumpManager.KEY_TITLE));
    }

    @Test
    public void brokenQueryOpensNothing() {
        // An undecodable query still yields a bundle, just one without a target name.
        jumps.setUri(Uri.parse("u17://jump?%%%not-base64"));
        assertFalse(jumps.needsLogin());
        assertNull(jumps.getJumpBundle().getString(ActivityJumpManager.KEY_GO));
    }
}
