/*
 * Tests how ChapterDownloader handles chapter zips that cannot be used, and a detail answer that
 * lacks its comic section. Each test builds a DbZipTask and ChapterDownloadTask by hand and sets
 * the downloader's chapterInfo, uri and url fields to point at a local zip. It then reads the
 * task's error code and the high-webp zip address left in ChapterInfo. The two helpers write a
 * small zip with java.util.zip, then change bytes inside the entry data: in one the stored
 * checksum no longer matches, in the other the data no longer inflates.
 */
package com.u17.downloader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.DownloadException;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.testsupport.TestApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A chapter zip that keeps failing to unpack is fetched again a few times, then the task fails. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloaderTest {

    /**
     * Each zip goes in a new file that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipThatNeverUnpacksFailsAfterTheLastRefresh() throws Exception {
        DbZipTask task = new DbZipTask(0, "t9", 0, 0L, 77L, 0L, "", 0);
        ChapterDownloadTask item = new ChapterDownloadTask();
        item.setTask(task);
        item.setComicId(77L);
        item.setChapterInfo(new DbChapterTaskInfo(9L, 77L, "t9", "0", "第1话", 100L, 2));
        ChapterInfo chapter = new ChapterInfo(9);
        String address = "http://zip.example/9.zip?update_time=5";
        // each unpack error asks for the zip again under a new address: one downloader per round
        for (int round = 0; round < 6 && task.getErrorCode() != DownloadException.ERROR_FILE_UNZIP_FAILED; round++) {
            ChapterDownloader downloader = new ChapterDownloader(1, item);
            downloader.chapterInfo = chapter;
            downloader.uri = brokenZip().toURI();
            downloader.url = address;
            downloader.canDownload();
            address = chapter.getZipHighWebpAddress();
        }
        assertEquals(DownloadException.ERROR_FILE_UNZIP_FAILED, task.getErrorCode().intValue());
        // The address keeps update_time and carries only the last refresh count: refreshes 0 to 3
        // give four new addresses, and the next failed unpack sets the error, leaving the address
        // at 3.
        assertEquals("http://zip.example/9.zip?update_time=5&downloadrefresh=3", address);
    }

    @Test
    public void aComicWithoutItsStaticSectionStillFetchesTheChapter() throws Exception {
        DbZipTask task = new DbZipTask(0, "t8", 0, 0L, 78L, 0L, "", 0);
        ChapterDownloadTask item = new ChapterDownloadTask();
        item.setTask(task);
        item.setComicId(78L);
        item.setChapterInfo(new DbChapterTaskInfo(8L, 78L, "t8", "0", "第1话", 100L, 2));
        // the detail answers hold no "comic" section; the chapter itself is not found
        try (TestApi api = new TestApi(exchange -> exchange.getRequestURI().getPath().contains("comic/detail")
                ? "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{}}}" : null)) {
            new ChapterDownloader(1, item).execute();
            // The request log is the assert message, so a failure shows what was asked for.
            assertTrue(api.requested.toString(), api.requested.toString().contains("comic/chapter"));
        }
        assertEquals(DownloadException.ERROR_CHAPTERDETAIL_NOT_FOUND, task.getErrorCode().intValue());
    }

    @Test
    public void aDamagedImageInTheZipIsNotTakenAsUnpacked() throws Exception {
        DbZipTask task = new DbZipTask(0, "t7", 0, 0L, 79L, 0L, "", 0);
        ChapterDownloadTask item = new ChapterDownloadTask();
        item.setTask(task);
        item.setComicId(79L);
        item.setChapterInfo(new DbChapterTaskInfo(7L, 79L, "t7", "0", "第1话", 100L, 2));
        ChapterDownloader downloader = new ChapterDownloader(1, item);
        ChapterInfo chapter = new ChapterInfo(7);
        downloader.chapterInfo = chapter;
        downloader.uri = damagedStoredZip().toURI();
        downloader.url = "http://zip.example/7.zip?update_time=5";
        // A checksum mismatch must make canDownload return false instead of counting the entry as
        // unpacked.
        assertFalse(downloader.canDownload());
        // the zip is asked for again
        assertEquals("http://zip.example/7.zip?update_time=5&downloadrefresh=0", chapter.getZipHighWebpAddress());
    }

    /** A zip whose one stored entry had a byte changed on the way: its checksum no longer matches. */
    private File damagedStoredZip() throws Exception {
        // 64 zero bytes stored uncompressed, so the bytes in the file are the image itself and a
        // flipped bit changes the data, not a compression structure.
        byte[] image = new byte[64];
        CRC32 crc = new CRC32();
        crc.update(image);
        ZipEntry entry = new ZipEntry("1.webp");
        // A STORED entry needs its size, compressed size and CRC set before putNextEntry, or
        // ZipOutputStream throws.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(image.length);
        entry.setCompressedSize(image.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(image);
        }
        byte[] data = bytes.toByteArray();
        // 30 is the fixed local header size and the name follows it; with no extra field written,
        // the data starts there, so +10 lands inside the 64 data bytes and one bit flipped breaks
        // only the CRC.
        data[30 + "1.webp".length() + 10] ^= 1;
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A zip whose one entry holds data that does not inflate. */
    private File brokenZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The default method is DEFLATED, so the entry's data begins with a deflate block
            // header.
            zip.putNextEntry(new ZipEntry("1.webp"));
            zip.write(new byte[64]);
        }
        byte[] data = bytes.toByteArray();
        data[30 + "1.webp".length()] = (byte) 0xFF; // first byte of the entry's data: an invalid block type
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
