/*
 * Base for reader background work: execute() hands each task to one static pool shared by all
 * subclasses. run() lowers the thread priority, checks the cancel flag and then calls the
 * subclass's doInBackground. Cancellation is only an atomic flag plus the onCancelled hook, so a
 * task that is already running continues unless doInBackground polls isCancelled. Subclasses get
 * the context, a Handler for posting results to its thread, and the shared ComicCache.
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
 * 漫画资源加载
 */
public abstract class ReadBeanTask<T> implements Runnable {
    public static final int MODE_LOAD = 0x01;
    public static final int MODE_PREFETCH = 0x01;
    public static final String TAG = "b";
    private static final boolean logEnabled = true;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override public Thread newThread(final Runnable r) {
            return new Thread(r, "Readbean #" + this.threadCounter.getAndIncrement());
        }
    };
    protected static final ExecutorService EXECUTOR;
    protected Handler handler;
    protected Context context;
    protected ComicCache fileCache;
    private AtomicBoolean cancelled = new AtomicBoolean();
    private int threadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    static {
        // At most two tasks run at once across all subclasses; extra tasks wait in the pool's
        // queue in submission order.
        EXECUTOR = Executors.newFixedThreadPool(2, THREAD_FACTORY);
    }


    public ReadBeanTask(final Context context, final Handler handler) {
        this.context = context;
        this.handler = handler;
        this.fileCache = DownloadController.getInstance().getDownloadManager().getHandler();
    }

    protected abstract void onCancelled();

    @Override
    public void run() {
        // Set on every run because pool threads are reused between tasks.
        android.os.Process.setThreadPriority(this.threadPriority);
        if (this.cancelled.get()) {
            return;
        }
        doInBackground();
    }

    /**
     * 具体任务内容
     */
    protected abstract void doInBackground();

    /**
     * 取消任务
     *修改原子变量
     * @param now 是否取消
     */
    public void cancel(final boolean now) {
        // cancel(false) clears the flag but still calls onCancelled.
        this.cancelled.set(now);
        onCancelled();
    }

    /**
     * 是否取消了任务（删除）
     * 查询原子变量
     * @return true：取消
     */
    public boolean isCancelled() {
        return this.cancelled.get();
    }

    /**
     * 发起任务请求，等待执行
     */
    public void execute() {
        EXECUTOR.execute(this);
    }

}
