package com.u17.loader.imageloader;

/**
 * 图片加载线程数的依据：可用的 CPU 核数。
 */
public class DownloadItem {

    private DownloadItem() {
    }

    /**
     * The number of processors available to the VM, at least 1.
     */
    public static int getCpuCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
