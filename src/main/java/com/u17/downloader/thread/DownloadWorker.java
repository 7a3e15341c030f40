/*
 * Runs on a background thread that keeps taking the next block from the shared DownloadTask and
 * downloads it with a task built by DownloadTaskFactory. All of this worker's tasks share one
 * ByteArrayBuffer sized to the block. Each task is given this worker and progressListener, which
 * passes received byte counts to the ProgressCalculator, this block's record and the DownloadTask.
 * stopTask ends both the loop and the current task.
 */
package com.u17.downloader.thread;

import android.os.Process;

import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadException;
import com.u17.utils.DebugLog;

import com.u17.downloader.File.FileAccess;
import download.http.DownloadTaskFactory;
import download.task.DownloadTask;
import download.task.ProgressCalculator;

public class DownloadWorker implements Runnable {
    private static final boolean DEBUG = false;
    private static final String TAG = "c";

    private DbThreadInfo threadInfo;
    private download.http.DownloadTask task;
    /**
     * Checked on each pass of the loop; cancel sets it and nothing resets it, so a stopped
     * worker's loop cannot resume.
     */
    private boolean stopped = false;
    private String url = "";
    private int retryCount = 0;
    private int blockSize = 0;
    private FileAccess downloadConfig;
    private DownloadTask taskManager;
    private ProgressCalculator dbManager;
    private ByteArrayBuffer buffer;

    public DownloadWorker(String url,
                          FileAccess downloadConfig, DownloadTask taskManager,
                          ProgressCalculator dbManager, long blockSize) {

        this.url = url;
        this.downloadConfig = downloadConfig;
        this.taskManager = taskManager;
        this.dbManager = dbManager;
        this.blockSize = (int) blockSize;
        // One buffer per worker, reused for every block it downloads.
        this.buffer = new ByteArrayBuffer(this.blockSize);
    }

    /**
     * Each report of received bytes updates the calculator's total, this block's record and the
     * task, in that order.
     */
    private FileAccess.ProgressListener progressListener = new FileAccess.ProgressListener() {
        @Override
        public void onProgress(long increased) {
            dbManager.addReceivedLen(increased);
            addProgress(increased);
            taskManager.onProgress(increased);
        }
    };

    @Override
    public void run() {
        // Lowers this thread to Android's background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (!stopped) {
            threadInfo = taskManager.nextBlock();
            if (threadInfo != null) {
                // While canStartMore returns true, the block goes back to state 0 and the worker
                // waits 500 ms before asking for a block again.
                if (taskManager.canStartMore()) {
                    try {
                        threadInfo.setState(0);
                        Thread.currentThread().sleep(500L);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The retry count starts at zero for each new block.
                retryCount = 0;
                task = DownloadTaskFactory.createTask(DownloadController.getInstance().getContext(),
                        threadInfo, downloadConfig, progressListener, this,
                        1, buffer);
                task.execute();
            } else {
                // When no block is left the worker returns, first calling start on the task
                // manager if isAllBlocksDone reports true.
                if (taskManager.isAllBlocksDone()) {
                    taskManager.start();
                }
                return;
            }
        }
    }

    /**
     * Marks the current block with state 2 and clears the retry count.
     */
    public void pause() {
        threadInfo.setState(2);
        retryCount = 0;
    }

    public void markDownloading() {
        threadInfo.setState(1);

    }

    public void addProgress(long progress) {
        // Advances endPos by the increment but caps it at completedSize; e.g. endPos 900,
        // increment 200 and completedSize 1000 give 1000.
        long endPos = threadInfo.getEndPos() + progress;
        endPos = (endPos > threadInfo.getCompletedSize()) ?
                threadInfo.getCompletedSize() : endPos;
        threadInfo.setEndPos(endPos);
    }

    public void abort(int errCode) {
        //取消任务
        stopTask();
        //更新状态
        taskManager.handleError(errCode);
    }

    public long getProgress() {
        return taskManager.getTotalBytes();
    }

    /**
     * Returns true and counts one retry while retryCount is 3 or less, so four calls pass; the
     * fifth stops the worker and reports ERROR_THREAD_DOWNLAOD_RETRY_OVER.
     */
    public boolean tryRetry() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG + "addRetryCount", null, "thread id:"
                    + Thread.currentThread().getId() + ",now retry count:" + retryCount);
        }
        if (retryCount > 3) {//超过重试次数上限后仍然不能下载则终止任务
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG + "addRetryCount", null, ",now retry count exceed limit,should stop:" + retryCount);
            }
            stopTask();
            taskManager.handleError(DownloadException.ERROR_THREAD_DOWNLAOD_RETRY_OVER);
            return false;
        }
        ++retryCount;
        return true;
    }

    /**
     * Cancels first, then sets the current block's state back to 0.
     */
    public void stopTask() {
        cancel();
        resetState();
    }

    public void cancel() {
        if (!stopped) {
            stopped = true;
        }
        // task is null until the first block starts, hence the check.
        if (task != null) {
            task.cancel();
        }
    }

    private void resetState() {
        if (threadInfo != null) {
            threadInfo.setState(0);
        }
    }

}
