/*
 * Checks that the older download code can place downloads on an external card listed as the second
 * storage. A Robolectric shadow makes getExternalFilesDirs return the primary directory plus a
 * directory on a mounted card with free space. The test then expects the storage check for code 1
 * to pass and the image root path to lie on that card.
 */
package com.u17.phone.manager.downLoad;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.u17.core.util.ContextUtil;
import com.u17.phone.U17Comic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The older version's downloads: the storage card chosen in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = U17Comic.class, shadows = DownloadTaskVisitorTest.ShadowTwoCards.class)
public class DownloadTaskVisitorTest {

    /**
     * Static so that the shadow, created by Robolectric and not by the test, can reach the card
     * the test registers.
     */
    static File card;

    /** A device with an external card as its second storage, as the system lists it today. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowTwoCards extends ShadowContextImpl {
        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The second entry is the app's files directory on the card, which is the only way the
            // card is made visible to the code under test.
            return new File[] {getExternalFilesDir(type), new File(card, "Android/data/com.u17.comic.phone/files")};
        }
    }

    @Test
    public void downloadsToTheExternalCardGoOnThatCard() {
        // The card must be mounted and report space before the code under test looks at it.
        card = ShadowEnvironment.addExternalDir("card1");
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(card, 100000, 100000, 100000);

        // An empty message from checkSdCard for code 1 means the card passed the check.
        assertEquals("", new DownloadTaskVisitor<Integer>(RuntimeEnvironment.getApplication()).checkSdCard(1));
        // Code 1 maps to the second storage, so images go under the card's u17phone/download/image
        // folder.
        assertEquals(card.getPath() + "/u17phone/download/image", ContextUtil.getImageManagerRootPathByCode(1));
    }
}
