/*
 * A one-shot background task in the style of Android's AsyncTask. executeOnExecutor moves the task
 * from PENDING to RUNNING, runs onPreExecute on the calling thread and hands a FutureTask to an
 * executor. The worker runs doInBackground2 at background priority and posts the result to a
 * static Handler. That Handler calls finish, which chooses onCancelled(result) or onPostExecute
 * and marks the task FINISHED. The FutureTask's done() posts a result for the paths where the
 * worker never ran or threw. Progress travels through the same Handler. Several static executors
 * are offered; execute uses the replaceable default.
 */
package com.u17.loader.imageloader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.u17.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiModeAsyncTask<Params, Progress, Result> {

    private static final String TAG = "MultiModeAsyncTask";

    private static final int CORE_POOL_SIZE = 3;
    private static final int FIXED_POOL_SIZE = 2;
    private static final int MAX_THREADS = 4;
    private static final int MAXIMUM_POOL_SIZE = 128;

    private static final int KEEP_ALIVE_SECONDS = 1;

    private static final boolean DEBUG_FLAG = false;

    private static final int MSG_POST_RESULT = 1;

    private static final int MSG_POST_PROGRESS = 2;


    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "image load AsyncTask #" +
                    threadNumber.getAndIncrement());
        }
    };

    /**
     * Bounded to 10 entries, so THREAD_POOL_EXECUTOR grows past its 3 core threads only once 10
     * tasks are waiting. For example, with 3 threads busy and 10 queued, the 14th submission
     * starts a 4th thread.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(10);

    /**
     * At 128 threads with a full queue, DiscardOldestPolicy drops the oldest queued runnable. That
     * task's future never runs, so no callback is posted for it.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                                POOL_WORK_QUEUE, THREAD_FACTORY,
                                new ThreadPoolExecutor.DiscardOldestPolicy());

    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    public static final Executor FIXED_EXECUTOR = Executors.newFixedThreadPool(FIXED_POOL_SIZE, THREAD_FACTORY);

    /**
     * Created with Handler's no-argument constructor during class initialization, so it binds to
     * the Looper of whichever thread first loads this class. That thread is where finish and
     * onProgressUpdate run, and class loading throws if that thread has no Looper.
     */
    private static final InternalHandler INTERNAL_HANDLER = new InternalHandler();

    /**
     * One thread per core, with at most 4 threads.
     */
    public static final Executor CPU_BOUND_EXECUTOR = Executors.newFixedThreadPool(Math.min(MAX_THREADS, DownloadItem.getCpuCount()), THREAD_FACTORY);

    /**
     * Volatile so a setDefaultExecutor call is seen by execute and executeRunnable on any thread.
     */
    private static volatile Executor DEFAULT_EXECUTOR = CPU_BOUND_EXECUTOR;


    /**
     * Touching the handler forces class initialization, so call this on the thread that should
     * receive callbacks, before any task runs elsewhere.
     */
    public static void initInternalHandler() {
        INTERNAL_HANDLER.getLooper();
    }

    public static void setDefaultExecutor(Executor exe) {
        DEFAULT_EXECUTOR = exe;
    }

    /**
     * Posts only when the worker never started. A started worker posts its own result, and posting
     * here too would call finish twice.
     */
    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = taskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    /**
     * Returns the result so the worker's call() can hand it on to the FutureTask.
     */
    private Result postResult(Result result) {
        @SuppressWarnings({"unchecked", "ChooseUseUtil"})
        Message message = INTERNAL_HANDLER.obtainMessage(MSG_POST_RESULT,
                new TaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so finish delivers onCancelled even if the
     * worker has already produced a result. The return value is the future's, which is false if it
     * already completed.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Blocks until the work completes. Since this delegates to the future, a cancelled task throws
     * CancellationException.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public static void executeRunnable(Runnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }

    protected void onProgressUpdate(Progress... values) {
    }


    protected void onPreExecute() {
    }


    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("UnusedParameters" )
    protected abstract Result doInBackground2(Params... params);

    protected void onCancelled() {
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }


    @SuppressWarnings("unchecked")
    public final MultiModeAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    @SuppressWarnings("UnusedReturnValue" )
    public final MultiModeAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        // A task runs at most once: RUNNING and FINISHED both throw, so a second execute never
        // reaches the executor.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        // Runs synchronously on the calling thread before the work is queued.
        onPreExecute();

        // Parameters are stored before submission. The executor hand-off makes them visible to the
        // worker thread.
        worker.params = params;

        exec.execute(future);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress is dropped once cancel has been called, though a message already posted is
        // still delivered.
        if (!isCancelled()) {
            INTERNAL_HANDLER.obtainMessage(MSG_POST_PROGRESS,
                    new TaskResult<>(this, values)).sendToTarget();
        }
    }

    /**
     * Cancellation is checked when the result is delivered, not when the work finished. Status
     * becomes FINISHED only after the callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MSG_POST_RESULT:
                    // Result messages carry a one-element array holding the task's result.
                    result.task.finish(result.data[0]);
                    break;
                case MSG_POST_PROGRESS:
                    // Progress messages carry the Progress array passed to publishProgress.
                    result.task.onProgressUpdate(result.data);
                    break;
				default:
					break;
            }
        }
    }

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Set when the worker starts, so done() can tell whether a result was already posted.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> worker =
            new WorkerCallable<Params, Result>() {
                public Result call() throws Exception {
                    // Must be set before doInBackground2 runs, so a cancel during the work does
                    // not make done() post a second result.
                    taskInvoked.set(true);
                    // make all time-consuming tasks be background executed.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    return postResult(doInBackground2(params));
                }
            };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                // On normal completion the worker has already posted, so this posts nothing. get()
                // does not block here because done() runs after completion.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            } catch (ExecutionException e) {
                // The error is rethrown on the worker thread only when LogUtils.DEBUG is set.
                // Otherwise a null result is posted, so the task still finishes.
                if (LogUtils.DEBUG) {
                    // Thrown from done(), which runs on the thread that completed the future.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                }
                Log.w(TAG, e.getCause());
                postResult(null);
            } catch (CancellationException e) {
                // A cancel before the worker started still gets a null result posted, so
                // onCancelled(null) runs. A cancel after it started leaves posting to the worker.
                postResultIfNotInvoked(null);
            }
        }
    };

    /**
     *
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     *
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED
    }

    /**
     * Pairs the task with the data for one Handler message, because the static handler serves
     * every task instance.
     */
    private static class TaskResult<Data> {
        final MultiModeAsyncTask task;
        final Data[] data;

        @SuppressWarnings({"unchecked", "ChooseUsePojo"})
        TaskResult(MultiModeAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

}
