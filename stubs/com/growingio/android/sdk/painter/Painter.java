// Stand-in for GrowingIO's image loader (com.growingio.android.sdk.painter.Painter): loads images over HTTP on a
// worker thread and sets them on the main thread.
package com.growingio.android.sdk.painter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Painter {

    private static final Painter INSTANCE = new Painter();

    final ExecutorService executor = Executors.newFixedThreadPool(2);

    private Painter() {
    }

    public static Painter get() {
        return INSTANCE;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }
}
