/*
 * Builds a real skin APK with the aapt tool and copies it to where DownloadManager's handler keeps
 * skin_spring.apk. It runs the package-name, version and layout checks the skin row makes, then
 * loads the skin through SkinCompatManager using SkinApkLoader's skin type. Once loaded,
 * toolbarColor as read through ColorResolver must be the skin's colour, and restoreDefaultTheme
 * must bring back the app's own value. The test needs aapt on the PATH and framework-res.apk at
 * the fixed path.
 */
package com.u17.comic.phone.service;

import static com.u17.testsupport.MainLooper.idleUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.downloader.DownloadManager;

import app.cache.ComicCache;
import color.ColorResolver;
import skin.support.SkinCompatManager;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Skins: a downloaded free skin is used and changes the app's skinned colours; the default skin brings them back. */
@RunWith(RobolectricTestRunner.class)
public class SkinUseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A skin package as the server sends one: an APK made by aapt (package, version, skin layout version, a colour). */
    private File skinApk() throws Exception {
        // TemporaryFolder gives each call a new folder and deletes it after the test.
        File dir = tmp.newFolder();
        new File(dir, "res/values").mkdirs();
        // The package test.skin, versionCode 1 and layout value 1 are exactly what the three
        // checks below assert, so they must change together.
        Files.write(Paths.get(dir.getPath(), "AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"test.skin\" android:versionCode=\"1\"><application><meta-data"
                + " android:name=\"SKIN_THEME_LAYOUT_VERSION\" android:value=\"1\" /></application></manifest>").getBytes(UTF_8));
        Files.write(Paths.get(dir.getPath(), "res/values/colors.xml"),
                "<resources><color name=\"toolbarColor\">#d81b60</color></resources>".getBytes(UTF_8));
        File apk = new File(dir, "skin.apk");
        // Linking with -I against the framework resources lets the android: attributes in the
        // manifest resolve. inheritIO puts aapt's own errors into the test output.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A non-zero exit means no usable APK was built, so the test fails here rather than later
        // at the copy.
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    @Test
    public void downloadedSkinIsUsedAndTheDefaultSkinRestores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own colour is read before any skin loads, so it can be compared after the
        // restore.
        int own = ColorResolver.getColor(app, R.color.toolbarColor);
        // the downloader writes the package where the skin screens read it
        URI file = DownloadManager.getInstance().getHandler().getApkUri("skin_spring.apk");
        new File(file).getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if skin_spring.apk is already at that path.
        Files.copy(skinApk().toPath(), Paths.get(file));
        String dir = AppConfig.getInstance().getFilesDirPath().concat(ComicCache.apkDir);
        // the skin row's checks before it offers 立即使用
        assertTrue(SkinApkLoader.isPackageNameMatch(app, "test.skin", "skin_spring.apk", dir));
        assertTrue(SkinApkLoader.isVersionCodeMatch(app, "skin_spring.apk", 1, dir));
        assertTrue(SkinApkLoader.isFestivalLayoutMatch(app, 1));

        AtomicBoolean used = new AtomicBoolean();
        // Only onSuccess sets the flag, so a failed load leaves idleUntil waiting instead of
        // passing.
        SkinCompatManager.getInstance().loadSkin("skin_spring.apk", new SkinCompatManager.SkinLoaderListener() {
            @Override public void onStart() { }
            @Override public void onSuccess() { used.set(true); }
            @Override public void onFailed(String errMsg) { }
        }, SkinApkLoader.SKIN_TYPE_CODE);
        idleUntil(used::get);
        // 0xffd81b60 is the skin's #d81b60 with full alpha added.
        assertEquals(0xffd81b60, ColorResolver.getColor(app, R.color.toolbarColor));

        SkinCompatManager.getInstance().restoreDefaultTheme();
        assertEquals(own, ColorResolver.getColor(app, R.color.toolbarColor));
    }
}
