package download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.DownloadTaskItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A chapter's image zip is fetched from a local server in ranged blocks and unpacked into the cache. */
@RunWith(RobolectricTestRunner.class)
public class ComicChapterTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * The archive whose slices the handler serves; setUp fills it before the server starts.
     */
    private byte[] zip;
    private byte[] image1;
    private byte[] image2;

    /**
     * Writes one uncompressed entry. ZipOutputStream refuses a STORED entry whose size and CRC-32
     * are not set before putNextEntry, so both are computed from data first.
     */
    private static void stored(ZipOutputStream out, String name, byte[] data) throws Exception {
        ZipEntry e = new ZipEntry(name);
        e.setMethod(ZipEntry.STORED);
        e.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        e.setCrc(crc.getValue());
        out.putNextEntry(e);
        out.write(data);
        out.closeEntry();
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same page bytes on every run.
        Random random = new Random(7);
        // 90,000 + 70,000 = 160,000 bytes of page data alone, well past the 102,400 bytes of 100
        // KiB.
        image1 = new byte[90_000];
        image2 = new byte[70_000];
        random.nextBytes(image1);
        random.nextBytes(image2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            stored(out, "1.webp", image1);
            stored(out, "2.webp", image2);
            // Three bytes under a name that climbs one folder up; the first test checks that this
            // entry is never written.
            stored(out, "../escape.webp", new byte[]{1, 2, 3});
        }
        zip = bytes.toByteArray(); // > 100 KiB: downloaded as two ranged blocks

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/zip/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = zip.length - 1;
            int status = 200;
            if (range != null) {
                // Accepts "bytes=from-" and "bytes=from-to". For "bytes=102400-" the answer is 206
                // with bytes 102400 through the last index, and an end past the archive is cut to
                // the last index. A header that does not match falls back to the whole archive
                // with 200.
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                if (m.find()) {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                    status = 206;
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + zip.length);
                }
            }
            int len = to - from + 1;
            // A HEAD answer states the length in its own Content-Length header and passes -1,
            // which tells HttpServer that no body follows.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(len));
                ex.sendResponseHeaders(status, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(status, len);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(zip, from, len);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Removes the listener set on the DownloadManager instance so it does not outlive this
        // test.
        DownloadManager.getInstance().clearListener();
    }

    @Test
    public void chapterZipIsDownloadedAndUnpackedInsideTheCache() throws Exception {
        DbZipTask dbTask = new DbZipTask(0, "77", 0, 0L, 9L, 0L, "", 0);
        DbChapterTaskInfo info = new DbChapterTaskInfo(77L, 9L, "77", "1", "第1话", 0L, 2);
        ChapterDownloadTask item = new ChapterDownloadTask();
        item.setType(0);
        item.setTask(dbTask);
        item.setComicId(9L);
        item.setChapterInfo(info);

        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance().setListener(new DownloadManager.DownloadListener() {
            @Override public void onCountChanged(int size) { }
            @Override public void onTaskEvent(int event, String comicId, long totalSize) { }
            @Override public void onRunningChanged(int activeCount, boolean running) { }
            @Override public void onTaskStatus(DownloadTaskItem taskInfo, int status) { }
            @Override public void onTaskProgress(DownloadTaskItem taskInfo, long deltaBytes, int current) {
                // The status is checked on every progress callback; the null test comes first
                // because comparing the boxed status with 1 unboxes it.
                if (dbTask.getStatus() != null && dbTask.getStatus() == 1) {
                    done.countDown();
                }
            }
        });

        ComicChapterTask task = new ComicChapterTask(3, item);
        task.taskInfo = info;
        File dir = tmp.newFolder("cache", "9", "77");
        File target = new File(dir, "77.zip");
        // a device always has an Android ID; the image cipher is keyed on it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a3c9e17b2d40f68");
        // room on the device for the chapter
        for (File root : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            // Each root reports 1,000,000 blocks in all, free and available.
            ShadowStatFs.registerStats(root, 1_000_000, 1_000_000, 1_000_000);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip/77.zip";

        // The target is a file URI inside the chapter folder; prepare must succeed and, per the
        // next check, already know the archive's full size.
        assertTrue("prepare", task.prepare(URI.create("file:" + target.getPath()), url));
        assertEquals(Long.valueOf(zip.length), dbTask.getTotalBytes());
        task.startBlocks();
        // Waits up to 20 s for the listener to see status 1; on a timeout the message carries the
        // last status.
        assertTrue("download did not finish, status " + dbTask.getStatus(), done.await(20, TimeUnit.SECONDS));

        // Every byte of the archive is counted once, with no block missed or counted twice.
        assertEquals(Long.valueOf(zip.length), dbTask.getCurrBytes());
        File page1 = new File(dir, "1.webp");
        File page2 = new File(dir, "2.webp");
        assertTrue(page1.length() > 0);
        assertTrue(page2.length() > 0);
        // a zip entry naming a path outside the chapter folder is never written
        assertFalse(new File(dir.getParentFile(), "escape.webp").exists());
        // The same file as in the check above, reached through the entry's own relative name.
        assertFalse(new File(dir, "../escape.webp").exists());
    }

    @Test
    public void chapterZipWithAnUnreadablePageIsNotTakenAsUnpacked() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // This entry uses the default DEFLATED method, unlike the stored pages, so its data is
            // a compressed block that can be damaged.
            out.putNextEntry(new ZipEntry("1.webp"));
            out.write(new byte[5_000]);
            out.closeEntry();
        }
        byte[] damaged = bytes.toByteArray();
        // the page's deflated data starts after the 30-byte local header and its name: a damaged block type
        damaged[30 + "1.webp".length()] = (byte) 0xFF;
        File target = new File(tmp.newFolder("cache", "9", "78"), "78.zip");
        Files.write(target.toPath(), damaged);

        ChapterDownloadTask item = new ChapterDownloadTask();
        item.setType(0);
        item.setTask(new DbZipTask(0, "78", 0, 0L, 9L, 0L, "", 0));
        item.setComicId(9L);
        item.setChapterInfo(new DbChapterTaskInfo(78L, 9L, "78", "1", "第2话", 0L, 2));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a3c9e17b2d40f68");
        ComicChapterTask task = new ComicChapterTask(3, item);
        // The archive is already on disk at this URI, so neither prepare nor any download runs
        // here.
        task.uri = target.toURI();
        // already fetched again three times, so the failed unpack gives up rather than fetching once more
        task.savePath = "http://127.0.0.1:" + server.getAddress().getPort() + "/zip/78.zip?downloadrefresh=3";

        assertFalse(task.canStart());
    }
}
