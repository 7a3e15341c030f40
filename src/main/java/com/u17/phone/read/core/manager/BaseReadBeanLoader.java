/*
 * Base of the reading-data loaders. Each is a Runnable submitted through execute to one static
 * single-thread executor, so loaders of every subclass run one at a time in submission order on a
 * thread named "Readbean #n". Before doWork, run lowers the thread priority to background and
 * skips the work if the loader was already cancelled. Cancellation is only a flag: a doWork that
 * is already running continues unless it checks isCancelled itself.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import app.cache.ComicCache;
import com.u17.downloader.DownloadController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 加载阅读数据实体的抽象类,负责实现阅读数据实体的加载操作
 */
public abstract class BaseReadBeanLoader<T> implements Runnable {
    private static final boolean DEBUG = true;

    public static final String TAG = BaseReadBeanLoader.class.getSimpleName();

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_NORMAL = TYPE_DEFAULT;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Counter starts at 1 and is atomic, so names never repeat even if several threads are
            // created.
            return new Thread(r, "Readbean #" + threadCount.getAndIncrement());
        }
    };

    /**
     * One thread keeps the loaders from running at the same time against the shared cache and
     * databases.
     */
    protected static final ExecutorService executor = Executors.newFixedThreadPool(1,
            BaseReadBeanLoader.threadFactory);

    private AtomicBoolean cancelled = new AtomicBoolean();
    protected Context context;
    protected Handler handler;
    protected ComicCache entityHandler;
    // 本次线程执行的优先级
    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public BaseReadBeanLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.entityHandler = DownloadController.getInstance().getDownloadManager().getHandler();
    }

    @Override
    public void run() {
        // Set on every run because the pool thread is reused, and a task may have changed its
        // priority.
        android.os.Process.setThreadPriority(priority);
        if (!cancelled.get()) {
            doWork();
        }
    }

    /**
     * 取消线程
     *
     * @param value 是否取消
     */
    public void setCancelled(boolean value) {
        // onCancelled is called even when the flag is cleared with false.
        cancelled.set(value);
        onCancelled();
    }

    /**
     * 当前线程是否被取消
     *
     * @return 是否被取消过
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    public void execute() {
        executor.execute(this);
    }

    /**
     * 线程取消的回调方法
     */
    protected abstract void onCancelled();

    /**
     * 线程执行的操作
     */
    protected abstract void doWork();
}
