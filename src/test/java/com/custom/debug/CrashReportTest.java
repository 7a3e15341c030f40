/*
 * Feeds crashes to the application's uncaught-exception handler, checks which service start it
 * makes, then runs CustomBugIntentService directly to see what it sends to a local TestApi server.
 * The server handler records each decoded path and query and keeps the body of the latest request,
 * which the first test unzips to read the report. The crash helper drains earlier service starts
 * first, so the start it returns belongs to this crash. The quiet case starts the service with
 * only a crash-detail step and no crash, and expects no request at all.
 */
package com.custom.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.u17.comic.phone.U17App;
import com.u17.testsupport.TestApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A crash caught by the app's handler starts CustomBugIntentService with the stack; the service writes a
 * report (crash, memory, threads), zips it and posts the zip to UploadError/newUploadLog. Out-of-memory crashes and
 * quiet states (no crash, few threads) send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private TestApi api;
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Volatile for the same reason; only the body of the latest request is kept.
     */
    private volatile byte[] uploaded;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            // Decoded so the file name in the query can be matched as plain text. A request with
            // no query records "?null", since getRawQuery returns null.
            requested.add(URLDecoder.decode(exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery(), "UTF-8"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read returns 0 or -1, so the whole body is collected before the
                // response is returned.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            uploaded = body.toByteArray();
            return "{\"code\":1,\"data\":{\"stateCode\":1}}";
        });
    }

    @After
    public void tearDown() {
        api.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Hands the app's crash handler a crash and returns the service start it made, if any. */
    private Intent crash(Throwable e) {
        // Drains service starts left by earlier work. getNextStartedService removes the start it
        // returns and yields null once none remain.
        while (shadowOf(app()).getNextStartedService() != null) { }
        ((U17App) app()).uncaughtException(Thread.currentThread(), e);
        // Null when the handler started no service, as in the out-of-memory case.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void crashIsZippedAndPosted() throws Exception {
        // Switched on first, so the service's reset to false after the upload can be observed.
        CountThreadBroadCastReceiver.receiverEnabled = true;
        Intent start = crash(new IllegalStateException("boom in reader"));
        assertNotNull(start);
        assertEquals(CustomBugIntentService.class.getName(), start.getComponent().getClassName());

        // onHandleIntent is called on the test thread, and the assertions that follow expect the
        // upload to have finished when it returns.
        Robolectric.buildService(CustomBugIntentService.class, start).create().get().onHandleIntent(start);

        // Exactly one request is expected: the zip upload.
        assertEquals(1, requested.size());
        String url = requested.get(0);
        // Even for a crash, the test expects the uploaded file name to carry the threadCountError_
        // prefix and end in .zip.
        assertTrue(url, url.startsWith("/UploadError/newUploadLog?") && url.contains("fileName=threadCountError_")
                && url.contains(".zip"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(uploaded))) {
            // The first zip entry must be the text report; if the zip is empty, getNextEntry
            // returns null and this call throws.
            assertTrue(zip.getNextEntry().getName().endsWith(".txt"));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = zip.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            String report = text.toString("UTF-8");
            assertTrue(report.contains("catch an crash:") && report.contains("boom in reader"));
            assertTrue(report.contains("thread count:"));
        }
        assertFalse("a delivered report stops the thread-count checks", CountThreadBroadCastReceiver.receiverEnabled);
    }

    /** The app's setup installs its handler: a crash thrown on a thread of the app is handed to the report upload. */
    @Test
    public void crashOnAnAppThreadStartsItsReport() throws Exception {
        // The same drain as in crash, done inline because this crash is thrown on a thread rather
        // than handed to the handler.
        while (shadowOf(app()).getNextStartedService() != null) { }
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom on a worker");
        });
        worker.start();
        // join waits until the dying thread's uncaught exception has been handled, before the
        // started service is read.
        worker.join();
        Intent start = shadowOf(app()).getNextStartedService();
        assertNotNull(start);
        // The stack travels in the CRASH_DETAIL_KEY extra and must contain the worker's message.
        assertTrue(start.getStringExtra(CustomBugIntentService.CRASH_DETAIL_KEY).contains("boom on a worker"));
    }

    @Test
    public void outOfMemoryAndQuietStatesSendNothing() {
        // An OutOfMemoryError wrapped as the cause of another exception is still recognised, and
        // the handler starts no service.
        assertNull(crash(new RuntimeException(new OutOfMemoryError())));

        // A start with only the step extra and no crash detail.
        Intent quiet = new Intent(app(), CustomBugIntentService.class)
                .putExtra(CustomBugIntentService.STEP_TYPE_KEY, CustomBugIntentService.STEP_CRASH_DETAIL);
        Robolectric.buildService(CustomBugIntentService.class, quiet).create().get().onHandleIntent(quiet);
        assertTrue(requested.toString(), requested.isEmpty());
    }
}
