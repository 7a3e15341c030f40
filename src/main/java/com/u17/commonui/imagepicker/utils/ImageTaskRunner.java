/*
 * Enum singleton holding one single-thread executor, so submitted tasks run one after another, in
 * submission order, off the caller's thread.
 */
package com.u17.commonui.imagepicker.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片处理(压缩等)的后台任务，在一个单独的线程里依次执行
 */
public enum ImageTaskRunner {
    INSTANCE;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
