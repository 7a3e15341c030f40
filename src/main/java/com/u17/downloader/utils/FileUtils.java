/*
 * File-system helpers for the downloader: creating files with their parent folders, writing
 * strings, bytes or streams, deleting files and folder trees, and asking ContextUtil for storage
 * paths and free space. Every write helper first goes through createFile, so missing parent
 * folders are made. It then opens a fresh FileOutputStream that replaces any previous content.
 * Write results are reported as booleans rather than exceptions.
 */
package com.u17.downloader.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.u17.configs.DataTypeUtils;
import com.u17.utils.ContextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

public class FileUtils {

    public static final String TAG = FileUtils.class.getSimpleName();

    public static final String ENCODING = "utf-8";

    @NonNull
    public static File createFile(String path) {
        File file = null;

        // An empty path returns null; if creation fails the error is only printed and the File is
        // still returned, so callers may get a file that does not exist.
        if(TextUtils.isEmpty(path)){
            return file;
        }
        file = new File(path);
        if(!file.exists()){
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static Reader openReader(String path) throws FileNotFoundException{
        Reader reader = null;
        // An empty path yields null instead of an exception, while a missing file still throws
        // FileNotFoundException.
        if(TextUtils.isEmpty(path)){
            return reader;
        }
        File file = new File(path);
        reader = new FileReader(file);
        return reader;
    }

    public static boolean writeString(String path, String content, long lastModifyTime) {
        // Text is always encoded as UTF-8 before writing, whatever the platform default.
        return writeBytes(path, content.getBytes(Charset.forName(ENCODING)), lastModifyTime);
    }

    public static boolean writeBytes(String path, byte[] bytes, long lastModifyTime) {
        File file = createFile(path);
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            result = true;
        } catch (Throwable e) {
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The timestamp is applied in the finally block, so it is set even when the write
            // failed, as long as the file exists; the two-argument overloads pass 0.
            if (file != null && file.exists()) {
                file.setLastModified(lastModifyTime);
            }
        }

        return result;
    }

    public static boolean writeStream(String path, InputStream inputStream) {
        File file = createFile(path);
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1; the input stream is not closed
            // here, so the caller keeps ownership of it.
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
            result = true;
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean writeString(String path, String content) {
        return writeString(path, content, 0);
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        return writeBytes(path, bytes, 0);
    }


    public static boolean deleteRecursively(String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            return false;
        }
        File rootDir = new File(rootPath);
        // A path that is already gone counts as deleted and returns true.
        if (!rootDir.exists()) {
            return true;
        }
        // Children are deleted depth-first before their folder, because File.delete only removes
        // empty directories.
        if (rootDir.isDirectory()) {
            File[] files = rootDir.listFiles();
            if (!DataTypeUtils.isObjectArrayEmpty(files)) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i].getPath());
                }
            }
            rootDir.delete();
        } else {
            rootDir.delete();
        }
        return false;
    }


    /**
     * 删除一个文件；文件已不存在也算删除成功
     */
    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    public static boolean exists2(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 返回SD卡是否存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取默认的文件夹
     */
    public static String getDefaultDir(Context context) {
        String defaultDir = ContextUtil.getExternalStoragePath();

        return defaultDir;
    }

    /**
     * 获取默认的下载文件夹
     */
    public static String getDownloadDir(Context context) {
        // Unlike getDefaultDir, this asks ContextUtil for the sdcard path using the given context.
        String defaultDir = ContextUtil.getExternalSdcardPath(context);

        return defaultDir;
    }

    /**
     * Delegates to ContextUtil for the free space of external storage.
     */
    public static long getAvailableSpace() {
        return ContextUtil.getAvailableExternalStorageSize();
    }

    public boolean isNotBlank(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        File file = new File(str);
        return true;
    }


}
