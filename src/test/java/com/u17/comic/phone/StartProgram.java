/*
 * Boots the app under Robolectric as a launcher would and records what the first screen shows. It
 * starts the server script as a child process, reads the port from its first output line, and
 * points both the app's debug address preferences and the JVM's http and https proxy settings at
 * it before the API base is initialised. It then builds the launcher activity, and whatever
 * activity that one starts, and lets the main looper run for a while. Finally it writes every
 * visible, non-empty text in the view tree to a file and draws the decor view into a PNG.
 */
package com.u17.comic.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program with Robolectric as its host: the app from the manifest, then the launcher, against the server
 * stand-in stubs/api/server.py (started on a free port; the app's debug address setting and the JVM's http and https
 * proxy settings point at it).
 * Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 * Writes target/start/screen.txt (the texts of the view tree) and target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Port 0 lets the script pick a free port. stderr is merged into stdout, so one reader
        // sees all of the output.
        Process server = new ProcessBuilder("python3", "stubs/api/server.py", "--port", "0").redirectErrorStream(true).start();
        BufferedReader serverOut = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line = serverOut.readLine();
        // The port is the last space-separated word of the first line. If the script exits without
        // printing, readLine returns null and this throws.
        String port = line.substring(line.lastIndexOf(' ') + 1).trim();
        // A daemon thread keeps draining the output, so the process never blocks on a full pipe
        // and the thread does not keep the JVM alive.
        Thread log = new Thread(() -> serverOut.lines().forEach(l -> System.out.println("[api] " + l)));
        log.setDaemon(true);
        log.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        // commit writes synchronously, so the settings are in place when initApiBase runs next.
        app.getSharedPreferences("com.u17.phone.SharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("debug_address", true)
                .putString("debug_host", "http://127.0.0.1:" + port)
                .putString("debug_path", "/v3/appV3_3")
                .commit();
        // Called after the preference write so it can pick up the debug host and path.
        ApiBaseConfig.initApiBase(app);
        // A device has an ANDROID_ID; the image disk cache keys its cipher on it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4086");
        // The launcher activity is read from the manifest rather than named in code.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        // If the launcher started nothing, its own window is the one recorded.
        Activity screen = next == null ? first : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Sixty rounds of idling up to 100 ms plus a 50 ms sleep give the server's responses a few
        // seconds to arrive and be shown.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        File dir = new File("target/start");
        // mkdirs leaves an existing directory as it is; the two files inside are overwritten on
        // each run.
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(screen.getClass().getName()).append('\n');
        collect(root, texts);
        try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "screen.txt")), true, "UTF-8")) {
            out.print(texts);
        }
        System.out.print(texts);
        // Sized from the decor view's laid-out width and height, which follow the 360 by 640 dp
        // xhdpi qualifiers set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Pictures fade in from their first draw: draw once, let the fade pass, then draw the picture kept.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // Stops the server process once both files are written.
        server.destroy();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are not VISIBLE are skipped along with all their children, so hidden and gone
        // subtrees add no text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are kept, one per line, in depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
