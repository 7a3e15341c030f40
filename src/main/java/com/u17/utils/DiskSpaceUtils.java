/*
 * Reports disk capacity for the file system holding a path by asking StatFs for the block size and
 * block counts and multiplying them. The total and free figures return 0 when the path does not
 * exist. The available figure returns 0 when external storage is not mounted, whatever the path.
 */
package com.u17.utils;

import android.os.StatFs;

import java.io.File;

public class DiskSpaceUtils {

    private DiskSpaceUtils() {
        //no instance
    }

    /**
     * 获取统计存储状况所需要的参数
     */
    public static long getTotalBytes(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            StatFs statFs = new StatFs(filePath);
            long blockSize = statFs.getBlockSize();
            long allBlocks = statFs.getBlockCount();
            // Both factors are long, so the product is done in long arithmetic; for example,
            // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000.
            return blockSize * allBlocks;
        } else {
            return 0;
        }
    }

    /**
     * 获取统计存储状况所需要的参数
     */
    public static long getFreeBytes(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            StatFs statFs = new StatFs(filePath);
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getFreeBlocks();
            return blockSize * freeBlocks;
        } else {
            return 0;
        }
    }


    /**
     * 获取程序存储空间的状态
     */
    public static long getAvailableBytes(String filePath){
        long availableBlocks = 0;
        if (DensityUtils.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            StatFs statFs = new StatFs(filePath);
            long blockSize = statFs.getBlockSize();
            // Available blocks count only what ordinary apps may use, so this figure can be
            // smaller than the free figure from getFreeBytes.
            availableBlocks = statFs.getAvailableBlocks();
            return blockSize * availableBlocks;
        } else {
            return 0;
        }
    }
}
