/*
 * Helpers for external storage: checking that it is mounted, reporting total, free and available
 * space in megabytes, and resolving the public, cache and files directories. They also write a
 * byte array to a file in one of those locations and read a whole file back into memory. Every
 * size and save method checks isMounted and returns 0 or false when storage is absent. The writers
 * overwrite any existing file and close the stream in finally; on a caught exception they print
 * the stack trace and return false, while the readers return null.
 */
package com.u17.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SDCardHelper {
    /**
     * Only the exact MEDIA_MOUNTED state counts, so a read-only mount is treated as absent by
     * every method gated on this check.
     */
    public static boolean isMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null when storage is not mounted; the size methods call it only after their own
     * isMounted check.
     */
    public static String getExternalStoragePath() {
        return isMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    public static long getTotalSize(){
        long totalSize = 0;
        if(isMounted()){
            StatFs fs = new StatFs(getExternalStoragePath());
            long count = fs.getBlockCount();
            long size = fs.getBlockSize();
            // Converts bytes to megabytes by integer division, rounding down. For example,
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, then 4,000,000 KB, then
            // 3906 MB.
            totalSize = count * size / 1024 / 1024;
        }

        return totalSize;
    }

    public static long getFreeSize(){
        long freeSize = 0;
        if(isMounted()){
            StatFs fs = new StatFs(getExternalStoragePath());
            // Free blocks include those reserved for the system, so this can exceed
            // getAvailableSize; the same megabyte rounding applies.
            long count = fs.getFreeBlocks();
            long size = fs.getBlockSize();
            freeSize = count * size / 1024 / 1024;
        }
        return freeSize;
    }

    public static long getAvailableSize(){
        long availableSize = 0;
        if(isMounted()){
            StatFs fs = new StatFs(getExternalStoragePath());
            // Counts only the blocks that ordinary apps may use.
            long count = fs.getAvailableBlocks();
            long size = fs.getBlockSize();
            availableSize = count * size / 1024 / 1024;
        }
        return availableSize;
    }

    /**
     * Unlike the save methods, this does not check isMounted first.
     */
    public static String getPublicDirPath(String type) {
        return Environment.getExternalStoragePublicDirectory(type).toString();
    }

    public static String getExternalCachePath(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String getExternalFilesPath(Context context, String type) {
        return context.getExternalFilesDir(type).getAbsolutePath();
    }

    /**
     * Writes into the shared public directory for the given type without creating that directory,
     * so a missing directory makes the open fail and the method returns false. Null data throws
     * inside the try and also yields false.
     */
    public static boolean saveToPublicDir(byte[] data, String type, String fileName) {
        boolean res = false;
        BufferedOutputStream out = null;
        if(isMounted()) {
            try {
                File path = Environment.getExternalStoragePublicDirectory(type);
                File file = new File(path, fileName);
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(data);
                out.flush();
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //不管成功或者失败都要释放资源
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return res;
    }

    /**
     * Same flow as saveToPublicDir, but the file goes into the app's own external files directory
     * for type.
     */
    public static boolean saveToExternalFilesDir(byte[] data, String type, String fileName, Context context) {
        boolean res = false;
        BufferedOutputStream out = null;
        if(isMounted()) {
            File path = context.getExternalFilesDir(type);
            try {
                File file = new File(path, fileName);
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(data);
                out.flush();
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //不管成功或者失败都要释放资源
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return res;
    }

    /**
     * Unlike the other savers, null data returns false before the mount check, and the target
     * directory is created when missing. For example, type "comics/img" with fileName "a.jpg"
     * writes to the storage root plus /comics/img/a.jpg. If mkdirs cannot create the directory,
     * the open fails and false is returned.
     */
    public static boolean saveToDir(byte[] data, String type, String fileName) {
        boolean res = false;
        BufferedOutputStream out = null;
        if (null != data)
            if (isMounted()) {
                try {
                    File path = new File(getExternalStoragePath() + File.separator + type);

                    if (!path.exists())
                        path.mkdirs();

                    File file = new File(path, fileName);
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    out.write(data);
                    out.flush();
                    res = true;
                    // Reached only after write and flush both succeeded.
                    Log.d("--->",path.getAbsolutePath()+"写入"+fileName+"写入成功");

                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    res = false;
                } catch (IOException ie) {
                    ie.printStackTrace();
                    res = false;
                } finally {
                    // 不管成功或者失败都要释放资源
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        return res;
    }

    /**
     * Derives the file name from the URL: its UTF-8 bytes go through EncryptUtil.encrypt, then
     * encodeToString, and ".jpg" is appended. Only IOException and its subclasses are caught here;
     * any other exception propagates to the caller.
     */
    public static boolean saveToExternalCacheDir(byte[] data, String url, Context context) {
        boolean res = false;
        BufferedOutputStream out = null;
        if(isMounted()) {
            try {
                File dir = context.getExternalCacheDir();
                String name = EncryptUtil.encodeToString(EncryptUtil.encrypt(url.getBytes("UTF-8"))) + ".jpg";
                File file = new File(dir, name);
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(data);
                out.flush();
                res = true;
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            } finally {
                //不管成功或者失败都要释放资源
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return res;
    }

    /**
     * Loads the whole file into memory in 8 KB chunks and returns null if the file cannot be
     * opened or read. An empty file yields an empty array, not null. data is assigned only after
     * the loop completes, so an error partway through returns null rather than partial bytes.
     */
    public static byte[] readFileBytes(String fileName) {
        BufferedInputStream in = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] data = null;

        try {
            File file = new File(fileName);
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024 * 8]; //可考虑在这调整大小
            int len = 0;

            while((len = in.read(buf)) != -1) {
                bo.write(buf, 0, len);
                bo.flush();
            }

            data = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                bo.close();
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Same as readFileBytes(String) but takes the File directly; a null file throws inside the
     * try, is caught, and also returns null.
     */
    public static byte[] readFileBytes(File file) {
        BufferedInputStream in = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] data = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024 * 8]; //可考虑在这调整大小
            int len = 0;

            while((len = in.read(buf)) != -1) {
                bo.write(buf, 0, len);
                bo.flush();
            }

            data = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if(bo != null)
                    bo.close();
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
