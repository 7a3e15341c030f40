/*
 * Reads and writes single UTF-8 text files in gzip form and unpacks zip archives into a directory.
 * readGzipFile and writeGzipFile report failure by returning null or false, and they log only when
 * DEBUG is set. Extraction walks a ZipFile's entries in order and hands each non-directory entry's
 * stream to an EntryWriter, which a subclass can replace. The default writer copies the entry to a
 * file under the output directory and skips any entry whose resolved path leaves that directory.
 */
package com.u17.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class GzipUtils {
    private static final String TAG = "zfut";
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * 给定gzip文件，读取返回string,有错则返回null
     */
    public static String readGzipFile(File gzipFile) {
        if (!gzipFile.exists()) {
            if(DEBUG)Log.e(TAG, "file not found:"+gzipFile.getAbsolutePath(), new Throwable());
            return null;
        }

        // Decompresses in 16 KiB chunks into memory, so the whole text is held at once before it
        // is decoded.
        byte[] buff = new byte[16*1024];
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        FileInputStream fi = null;
        GZIPInputStream  gi = null;
        try {
            fi = new FileInputStream(gzipFile);
            gi = new GZIPInputStream(fi);
            while (true) {
                int readedSize = gi.read(buff);
                if(DEBUG)Log.i(TAG, "readed size = "+readedSize);
                // read returns -1 at the end of the data, and a result of 0 also ends the loop.
                // The collected bytes are then decoded as UTF-8.
                if (readedSize <= 0) {
                    bo.flush();
                    if(DEBUG)Log.e(TAG, "return string");
                    String result =  new String(bo.toByteArray(),
                            Charset.forName("UTF-8"));
                    return result;
                }
                bo.write(buff, 0, readedSize);
                if(DEBUG)Log.i(TAG, "bo.size = "+bo.size());
            }
        } catch (Exception e) {
            if(DEBUG)Log.e(TAG, "err found", e);
            // Any failure, including a file that is not valid gzip, gives null rather than a
            // partial string.
            return null;
        } finally {
            // The buffer and both streams are closed whether or not reading succeeded, with gi
            // closed before the file stream it wraps.
            try {
                bo.close();
                if (gi != null) gi.close();
                if (fi != null) fi.close();
            } catch (Exception e) {
                if(DEBUG)Log.e(TAG, "", e);
            }
        }
    }

    public static boolean writeGzipFile(File gzipFile, String content) {
        // Missing parent directories and an empty file are created first. Errors here are only
        // logged, and the FileOutputStream below creates or truncates the file in any case.
        if (!gzipFile.exists()) {
            File parent = gzipFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try {
                gzipFile.createNewFile();
            } catch (Exception e) {
                if(DEBUG)Log.e(TAG, "", e);
            }
        }
        FileOutputStream fo = null;
        GZIPOutputStream go = null;
        try {
            gzipFile.setLastModified(System.currentTimeMillis());
            fo = new FileOutputStream(gzipFile);
            go = new GZIPOutputStream(fo);
            // The whole string is encoded as UTF-8 and compressed in one write, replacing any
            // previous contents.
            go.write(content.getBytes(Charset.forName("UTF-8")));
            go.flush();
            return true;
        } catch (Exception e) {
            if(DEBUG)Log.e(TAG, "", e);
        }finally{
            try{
                // go is closed before fo because closing the gzip stream finishes it and writes
                // its trailer into fo. Errors on close are ignored.
                if (go != null) go.close();
                if (fo != null) fo.close();
            }catch(Exception e) {
            }
        }
        return false;
    }
    public static void extractZip(File zipFile, String desPath) throws IOException {
        // Uses the default EntryWriter, which writes each file entry to the output directory plus
        // the entry's name.
        extractZipEntries(zipFile, desPath, new EntryWriter());
    }

    public static void extractZipEntries(File zip, String outputDirectory, EntryWriter entryWriter) throws ZipException, IOException {
        if(DEBUG)Log.i(TAG, "upZipFile("+zip.getAbsolutePath()+","+outputDirectory+")");
        File desDir = new File(outputDirectory);
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zip);
        InputStream in = null;
        for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Directory entries are skipped because the writer creates each file's parent folders
            // itself, so empty directories in the archive are not recreated.
            if (entry.isDirectory()) {
                continue;
            }
            in = zipFile.getInputStream(entry);
            // Each entry's stream is closed as soon as the writer returns. An IOException from
            // getInputStream propagates to the caller.
            entryWriter.writeEntry(in, outputDirectory, entry);
            // 关闭
            in.close();
        }
        try {
            if(in!=null)in.close();
        } catch (IOException e) {
        }
        try {
            if (zipFile != null)zipFile.close();
        } catch (IOException e) {
        }
    }


    /**
     * Default writer for extractZipEntries. writeEntry catches its own errors, so one failed entry
     * does not stop the remaining ones.
     */
    public static class EntryWriter {
        /**
         * Each writeEntry call allocates a fresh 1 MiB copy buffer.
         */
        protected static final int BUFFER_SIZE = 1024 * 1024;
        public void writeEntry(InputStream in, String outputDirectory, ZipEntry entry) {
            if(DEBUG)Log.i(TAG, "writeUnzipEntry(in,"+outputDirectory+","+entry.getName());
            String entryPath = outputDirectory + File.separator+entry.getName();
            try {
                entryPath = new String(entryPath.getBytes(), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            File desfile = new File(entryPath);
            // Canonical paths resolve "..". With outputDirectory /data/out, an entry named ../x
            // resolves to /data/x, fails the check and is skipped without writing anything.
            if (!isWithinDirectory(new File(outputDirectory), desfile)) {
                if(DEBUG)Log.e(TAG, "entry outside output directory:"+entry.getName());
                return;
            }
            if (!desfile.exists()) {
                File des_pfile = desfile.getParentFile();
                if (!des_pfile.exists()) {
                    des_pfile.mkdirs();
                    if(DEBUG)Log.i(TAG, "mkdirs:"+des_pfile.getAbsolutePath());
                }
                try {
                    desfile.createNewFile();
                    if(DEBUG)Log.i(TAG, "createNewFile:"+desfile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream out = null;
            byte[] buf = new byte[BUFFER_SIZE];
            int readedBytes;
            try {
                out = new FileOutputStream(desfile);
                // Copies until read returns -1 or 0. A failure partway through is logged, and
                // whatever was already written stays in the file.
                while ((readedBytes = in.read(buf)) > 0) {
                    out.write(buf, 0, readedBytes);
                }
            } catch (Exception e) {
                if(DEBUG)Log.e(TAG, "", e);
            } finally {
                try {
                    if(out!=null)out.close();
                } catch (IOException e) {}
            }
            if(DEBUG)Log.i(TAG, "writeUnzipEntry end");
        }

        private static boolean isWithinDirectory(File dir, File file) {
            try {
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The separator is appended before the prefix test so that a sibling such as
                // /data/outer does not count as inside /data/out. The directory itself counts as
                // inside. An IOException while resolving either path returns false.
                return filePath.equals(dirPath) || filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
            } catch (IOException e) {
                if(DEBUG)Log.e(TAG, "", e);
                return false;
            }
        }
    }
}
