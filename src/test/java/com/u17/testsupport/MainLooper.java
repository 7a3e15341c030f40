package com.u17.testsupport;

import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Runs the paused main looper until a background answer (Volley, the app's workers) has been delivered. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper, waiting 25 ms between rounds, until done holds or about 5 s have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            synchronized (MainLooper.class) {
                MainLooper.class.wait(25);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
