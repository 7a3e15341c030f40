// Stand-in for the JuHe ad SDK's background runner (com.talmetec.sdk.service.ad.TaskExecutor).
package com.talmetec.sdk.service.ad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
