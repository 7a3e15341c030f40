/*
 * Extracts a zip as a stream, one entry at a time. unzip opens a ZipInputStream and hands each
 * entry, positioned at the start of its data, to a handler; the default handler writes the entry
 * under a target directory. The handler must leave the stream open, because unzip reads the next
 * entry from it after closeEntry. The file also writes small UTF-8 text files and reads them back
 * through ImageFileUtils.
 */
package com.u17.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip（每个条目交给 UnzipFileHandlerBase 处理），以及小文本文件的读写。
 */
public class ZipFileUtil {

    /** 解压条目的处理方式；默认把条目写到目标目录下（不许写到目录外） */
    public static class UnzipFileHandlerBase {

        public void handleEntry(InputStream inputStream, String path, ZipEntry zipEntry) {
            File dir = new File(path);
            File out = new File(dir, zipEntry.getName());
            try {
                // Canonical paths are compared, so an entry name such as "../x", or one that
                // resolves outside dir or to dir itself, is skipped without notice. The added
                // separator stops "/data/out2" from counting as inside "/data/out".
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) return;
            } catch (IOException e) {
                // If the canonical paths cannot be resolved, the entry is skipped rather than
                // written.
                return;
            }
            if (zipEntry.isDirectory()) {
                // A directory entry only creates folders; a failed mkdirs is not reported.
                out.mkdirs();
                return;
            }
            File parent = out.getParentFile();
            // Parent folders are created here because an archive may list files without separate
            // directory entries.
            if (parent != null && !parent.exists()) parent.mkdirs();
            OutputStream os = null;
            try {
                // An existing file at the same path is overwritten.
                os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = inputStream.read(buffer)) != -1) os.write(buffer, 0, n);
            } catch (IOException e) {
                // A write failure is only logged, and the file may be left partly written; unzip
                // goes on to the next entry without knowing.
                LogUtils.logException("ZipFileUtil", e);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public static void unzip(File zipFile, String path) throws IOException {
        // Uses the default handler, which writes the entries to files under path.
        unzip(zipFile, path, new UnzipFileHandlerBase());
    }

    /** 依次把每个条目交给 handler；读不了（文件损坏时为 ZipException）时抛出 IOException */
    public static void unzip(File zipFile, String path, UnzipFileHandlerBase handler) throws IOException {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The handler gets the shared stream, which only reads up to the end of the
                // current entry.
                handler.handleEntry(in, path, entry);
                // closeEntry skips any bytes the handler left unread, so getNextEntry starts at
                // the next entry header.
                in.closeEntry();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readStringFromFile(File file) {
        // Reading is delegated to ImageFileUtils.readFileToString, so its charset and failure
        // result apply here.
        return ImageFileUtils.readFileToString(file);
    }

    /** 写入 UTF-8 文本（覆盖），成功返回 true */
    public static boolean writeStringToFile(File file, String content) {
        if (file == null) return false;
        File parent = file.getParentFile();
        // Missing parent folders are created first; a failed mkdirs only shows up as the open
        // failing below.
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // A null content writes an empty file.
            os.write((content == null ? "" : content).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            // Any IOException, including a failed open, gives false; a file that was already
            // opened is left truncated.
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
