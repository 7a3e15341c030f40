package com.u17.utils;

import android.content.Context;
import android.os.Environment;

import com.u17.configs.AppConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 检查External storage是否可用
     */
    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED_READ_ONLY does not match, so read-only storage counts as unmounted.
        return DensityUtils.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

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
        final int BUFFER_SIZE = 8192;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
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
            // Closing bis also closes the underlying FileInputStream. Closing baos has no effect.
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
        // The returned directory is not created and may not exist.
        File file = Environment
                .getExternalStoragePublicDirectory(fileName);
        return file.toString();
    }

    public static String getExternalCacheDirPath(Context context) {
        // There is no null check here. When getExternalCacheDir returns null, for example because
        // shared storage is unavailable, this throws NullPointerException.
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getExternalFilesDirPath(Context context, String type) {
        // Null when shared storage is unavailable. A null type gives the app's external files
        // root.
        File file = context.getExternalFilesDir(type);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
