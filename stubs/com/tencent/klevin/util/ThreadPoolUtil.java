// Stand-in for the Klevin ad SDK's worker pool (com.tencent.klevin.util.ThreadPoolUtil).
package com.tencent.klevin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
