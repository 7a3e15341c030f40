/*
 * Static file helpers: storage-state and directory lookups, whole-file reads into byte arrays or
 * UTF-8 text, and Java-serialization save and load of a HashMap. Failures come back as null or
 * false rather than as exceptions. readTextFile builds on readFileBytes(File), and loadMapFromFile
 * reads back what saveMapToFile wrote.
 */
package com.u17.utils;

import android.content.Context;
import android.os.Environment;

import com.u17.configs.AppConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class FileUtils {

    /**
     * 检查External storage是否可用
     */
    public static boolean isExternalStorageMounted() {
        return DensityUtils.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the files-directory path held by the AppConfig singleton.
     */
    public static String getAppCacheDir() {
        return AppConfig.getInstance().getFilesDirPath();
    }

    /**
     * Read a file into a byte array.
     *
     * @param filePath path of the file
     * @return file contents as byte array
     */
    public static byte[] readFileBytes(String filePath) {
        // Copies the file in 8192-byte chunks into an in-memory buffer, so the whole file must fit
        // in memory. Any exception, such as a missing file, is printed and yields null; an empty
        // file gives an empty array, not null.
        final int BUFFER_SIZE = 8192;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
            byte buf[] = new byte[BUFFER_SIZE];
            // read returns -1 only at end of stream, and only the first numRead bytes of buf are
            // valid on each pass; a 10000-byte file takes passes of 8192 and 1808.
            for (int numRead; (numRead = bis.read(buf)) != -1; ) {
                baos.write(buf, 0, numRead);
                baos.flush();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path so the file handle is released; the
            // value already chosen by return is kept.
            try {
                baos.close();
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Read a file into a byte array.
     *
     * @param file file
     * @return file contents as byte array
     */
    public static byte[] readFileBytes(File file) {
        // Same chunked copy as the path overload but starting from a File; readTextFile relies on
        // its null-on-failure result.
        final int BUFFER_SIZE = 8192;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            byte buf[] = new byte[BUFFER_SIZE];
            for (int numRead; (numRead = bis.read(buf)) != -1; ) {
                baos.write(buf, 0, numRead);
                baos.flush();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取系統目錄
     */
    public static String getPublicStorageDir(String fileName) {
        // Asks Environment for the shared public directory of the given type name and returns its
        // path string.
        File file = Environment
                .getExternalStoragePublicDirectory(fileName);
        return file.toString();
    }

    public static String getExternalCacheDirPath(Context context) {
        // Null when getExternalCacheDir returns null, for example because shared storage is
        // unavailable.
        File file = context.getExternalCacheDir();
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Same null handling as getExternalCacheDirPath; type selects a subdirectory, and a null type
     * gives the root of the app's external files directory.
     */
    public static String getExternalFilesDirPath(Context context, String type) {
        File file = context.getExternalFilesDir(type);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 读出 saveMapToFile 写下的 Map；文件不存在或读不出时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> loadMapFromFile(String filePath) {
        // A missing file counts as no saved map, so null is returned before any stream is opened.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // Reads a single object; any other serialized type, or a corrupt or truncated stream,
            // gives null. The unchecked cast relies on the caller's K and V, so a mismatch shows
            // up later as a ClassCastException where the entries are used.
            Object obj = ois.readObject();
            return obj instanceof HashMap ? (HashMap<K, V>) obj : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把 Map 序列化写进文件，覆盖原内容
     */
    public static <K, V> boolean saveMapToFile(HashMap<K, V> map, String filePath) {
        ObjectOutputStream oos = null;
        try {
            // append set to false truncates the file, so the old map is replaced rather than
            // extended; keys and values that are not Serializable make writeObject throw an
            // IOException, and false is returned.
            oos = new ObjectOutputStream(new FileOutputStream(filePath, false));
            oos.writeObject(map);
            oos.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按 UTF-8 读出整个文本文件；文件不存在或读不出时返回 null
     */
    public static String readTextFile(File file) {
        // A null or missing file gives the same null as a read failure, so callers cannot tell
        // these cases apart.
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] bytes = readFileBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            // Decodes the whole byte array at once; Java guarantees UTF-8 support, so the catch is
            // not expected to run.
            return new String(bytes, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
