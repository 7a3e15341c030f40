/*
 * Reports total, free and available space in bytes, not megabytes, for any path via StatFs; each
 * method returns 0 when its check fails. Total and free require the path to exist. Available
 * requires external storage to be mounted and does not check the path.
 */
package com.u17.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @fuction: 扫描sd卡
 */
public class SDCardScanner {
    /**
     * Private, so the class is used only through its static methods.
     */
    private SDCardScanner() {
    }

    public static long getTotalSize(String path) {
        long totalBlocks = 0;

        File file = new File(path);
        if (file.exists()) {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            // blockSize is a long, so the product is computed in 64 bits.
            totalBlocks = blockSize * stat.getBlockCount();
        }

        return totalBlocks;
    }

    public static long getFreeSize(String path) {
        long freeSize = 0;

        File file = new File(path);
        if (file.exists()) {
            StatFs stat = new StatFs(path);
            long freeBlocks = stat.getFreeBlocks();
            freeSize = stat.getBlockSize() * freeBlocks;
        }
        return freeSize;
    }

    public static long getAvailableSize(String path) {
        long availableBlocks = 0;

        // 如果没有挂载SD卡，返回无效值
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            StatFs statfs = new StatFs(path);
            // 获取文件大小,每个block的大小
            long blocSize = statfs.getBlockSize();
            // 获取可供程序使用的block的数量
            availableBlocks = statfs.getAvailableBlocks() * blocSize;
        }
        return availableBlocks;
    }

}
