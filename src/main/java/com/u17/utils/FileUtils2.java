/*
 * Static helpers on java.io.File that treat a null or empty path as "no file" instead of throwing.
 * File creation runs ensureFile, then createFile, then ensureDirectory, so parent folders exist
 * before the file is made; copyFile uses ensureDirectory for its target too. Deletion recurses
 * depth-first, so a directory is emptied before its own delete. Failures come back as false, null
 * or 0, not as exceptions.
 */
package com.u17.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：存在判断、创建、复制、递归删除、剩余空间。
 */
public class FileUtils2 {

    public static File getFile(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean exists2(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static long getFileLength(String path) {
        File f = getFile(path);
        // Directories and missing files report 0.
        return f != null && f.isFile() ? f.length() : 0;
    }

    /** 路径最后一段 */
    public static String getNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int i = path.lastIndexOf('/');
        // With no slash, the whole path is returned. With a trailing slash, the result is empty;
        // for example, "a/b/" gives "".
        return i < 0 ? path : path.substring(i + 1);
    }

    /** 目录存在或创建成功时返回 true；同名文件存在时返回 false */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) return false;
        if (dir.exists()) return dir.isDirectory();
        return dir.mkdirs();
    }

    /** 新建空文件（先删掉同名旧文件，并建好父目录） */
    public static boolean createFile(File file) {
        if (file == null) return false;
        // An existing file is deleted first because createNewFile returns false when the file
        // already exists.
        if (file.exists() && !file.delete()) return false;
        File parent = file.getParentFile();
        if (parent != null && !ensureDirectory(parent)) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** 文件不存在时建好父目录并创建，返回文件；失败返回 null */
    public static File ensureFile(String path) {
        File file = getFile(path);
        if (file == null) return null;
        // Anything already at the path, even a directory, is returned as is.
        if (file.exists()) return file;
        return createFile(file) ? file : null;
    }

    public static boolean copyFile(File src, File dst) {
        // The source must be a regular file; directories are not copied.
        if (src == null || dst == null || !src.isFile()) return false;
        File parent = dst.getParentFile();
        if (parent != null && !ensureDirectory(parent)) return false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst, so the copy replaces its old contents.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed in finally, even when a read or write throws.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 递归删除文件或目录 */
    public static boolean deleteRecursively(File f) {
        // A missing file counts as already deleted, so the result is true.
        if (f == null || !f.exists()) return true;
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                // Child results are ignored. If any child remains, the final delete of the
                // non-empty directory returns false.
                for (File child : children) deleteRecursively(child);
            }
        }
        return f.delete();
    }

    public static boolean deleteRecursively(String path) {
        return deleteRecursively(getFile(path));
    }

    public static boolean deleteFiles(String path) {
        return deleteRecursively(getFile(path));
    }

    /** SD 卡（没有时为数据分区）的剩余字节数 */
    public static long getFreeSpace() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(root.getPath());
            // Free bytes are available blocks times block size; for example, 1000 blocks of 4096
            // bytes give 4,096,000.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            // Any StatFs failure reports 0 free bytes.
            return 0;
        }
    }
}
