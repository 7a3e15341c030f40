/*
 * Drives the download of one file split into fixed-size blocks and keeps its state in the stored
 * zip task record. prepare() checks the target path, fetches the remote length, discards old
 * progress when that length changed, checks free disk space and picks the block size.
 * startBlocks() then builds the sorted block list and either submits workers through
 * startThreads() or finishes at once through start(). Workers pull blocks from the shared list
 * with the synchronized nextBlock(), and onProgress() turns the leading run of finished blocks
 * into the stored byte count. pause() and handleError() cancel the workers. Subclasses supply
 * onError, onFinished, onDownloadInfo and canStart.
 */
package download.task;

import android.os.Build;
import android.text.TextUtils;

import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadException;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.thread.DbThreadInfoComparator;
import com.u17.downloader.thread.DownloadWorker;
import com.u17.utils.DebugLog;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.utils.NetUtils;
import download.ZipTaskDao;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DownloadTask implements Comparable, Runnable {
    /**
     * One pool of 8 threads shared by the workers of every task, with threads named "Downloader
     * #1", "Downloader #2" and so on.
     */
    protected static final ExecutorService executor;
    private static final String TAG;
    private static final boolean debug = false;
    private static final ThreadFactory threadFactory;

    static {
        TAG = "a";
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Downloader #" + this.threadNumber.getAndIncrement());
            }
        };
        executor = Executors.newFixedThreadPool(8, threadFactory);
    }

    /**
     * Workers submitted by startThreads(). stopThreads() cancels them and then empties the list.
     */
    protected List<DownloadWorker> threads = new ArrayList<>();
    /**
     * Kept sorted by blockComparator. List positions are what doneIndex and nextIndex refer to.
     */
    protected List<DbThreadInfo> blocks = new ArrayList<>();
    protected String taskId = "";

    /**
     * Once pause() sets it, onProgress(), notifySpeed() and handleError() do nothing. No shown
     * code sets it back to false.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    protected ProgressCalculator speedometer = new ProgressCalculator();

    /**
     * Set by prepare() from getFirstChunkSize(). buildBlocks() divides by it, so prepare() must
     * have returned true before startBlocks() runs.
     */
    private long blockSize;
    private int maxThreadCount;
    /**
     * Index of the last block in the unbroken run of finished blocks from the start of the list;
     * -1 means none is finished.
     */
    protected int doneIndex;
    /**
     * Index of the block most recently handed out by nextBlock(); -1 when that call found none.
     */
    protected int nextIndex;
    protected String savePath;
    protected URI uri;
    protected DbZipTask dbTask;
    protected FileAccess storage;
    protected DownloadManager downloadManager;
    protected ZipTaskDao dao;

    private DbThreadInfoComparator blockComparator;
    private DownloadTaskItem task;

    public DownloadTask(int maxThreadCount, DownloadTaskItem task) {
        this.blockSize = 0L;
        this.maxThreadCount = 0;
        this.doneIndex = -1;
        this.nextIndex = 0;
        this.savePath = "";
        this.dao = DownloadController.getInstance().getZipTaskManager();
        this.blockComparator = new DbThreadInfoComparator();
        this.downloadManager = DownloadManager.getInstance();
        this.task = task;
        this.dbTask = task.getTask();
        this.taskId = dbTask.getTaskId();
        this.maxThreadCount = maxThreadCount;
    }

    @Override
    public int compareTo(Object another) {
        DownloadTask other = (DownloadTask) another;
        return this.compareBlocks(other);
    }

    public DownloadTaskItem execute() {
        return this.task;
    }

    /**
     * Returns true only when block downloading should follow. It returns false when an error was
     * reported, when the task is paused, or when the download is already complete, in which case
     * start() has been called.
     */
    public boolean prepare(URI uri, String savePath) {
        this.uri = uri;
        this.savePath = savePath;
        if (uri != null && !TextUtils.isEmpty(savePath)) {
            File file = FileUtils2.ensureFile(uri.getPath());
            if (file == null || !file.exists()) {
                handleError(DownloadException.ERROR_FILE_CREATE_FAILED);
                return false;
            } else {
                long totalBytes;
                try {
                    totalBytes = this.fetchRemoteLength(savePath);
                } catch (DownloadException e) {
                    handleError(e.getCode());
                    return false;
                }

                if (isPaused()) {
                    return false;
                } else {
                    this.dbTask.getTotalBytes().longValue();
                    if (totalBytes <= 0L) {
                        this.handleError(DownloadException.ERROR_CONTENT_LENGTH_ERROR);
                        return false;
                    } else {
                        // 远端大小变化时重置进度并重建目录
                        if (totalBytes != this.dbTask.getTotalBytes()) {
                            // A changed remote size makes stored progress meaningless, so progress
                            // is reset to 0 and the target path is deleted and recreated before
                            // any block is written.
                            onDownloadInfo(this.dbTask.getTaskId(), totalBytes);
                            this.dbTask.setTotalBytes(totalBytes);
                            this.dbTask.setCurrBytes(0L);
                            this.dao.saveSingleZipTask(this.dbTask);
                            FileUtils2.deleteRecursively(uri.getPath());
                            File dir = FileUtils2.ensureFile(uri.getPath());
                            if (dir == null || !dir.exists()) {
                                handleError(DownloadException.ERROR_FILE_CREATE_FAILED);
                                return false;
                            }
                        }

                        if (totalBytes > FileUtils2.getFreeSpace()) {
                            this.handleError(DownloadException.ERROR_DISK_SPACE_NOT_ENOUGH);
                            return false;
                        } else if (this.dbTask.getTotalBytes() <= 0L) {
                            this.handleError(DownloadException.ERROR_CONTENT_LENGTH_ERROR);
                            return false;
                        } else if (!this.dbTask.getCurrBytes().equals(this.dbTask.getTotalBytes()) && this.dbTask.getStatus() != 1) {

                            this.blockSize = this.getFirstChunkSize();
                            return true;
                        } else {

                            // start() does nothing when the status is already 1, so calling it
                            // again on a finished task is harmless.
                            this.start();
                            return false;
                        }
                    }
                }
            }
        } else {
            handleError(DownloadException.ERROR_FILE_CREATE_FAILED);
            return false;
        }
    }

    public DbZipTask cancel() {
        return this.dbTask;
    }

    /**
     * savePath is used as the URL to query. The length is an int from getContentLength(), which is
     * -1 when the server sends none; prepare() rejects any value of 0 or less.
     */
    private long fetchRemoteLength(String savePath) throws DownloadException {
        if (!DensityUtils.isNetworkAvailable(DownloadController.getInstance().getContext())) {
            throw new DownloadException(DownloadException.ERROR_NET_NOT_CONNECTED, "");
        } else {
            HttpURLConnection connection;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                // On platform versions before Froyo, HTTP keep-alive is switched off for the whole
                // process.
                System.setProperty("http.keepAlive", "false");
            }
            connection = NetUtils.connect(savePath, DownloadController.getInstance().getContext(), 10000, 10000, 3);
            if (connection == null) {
                throw new DownloadException(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "");
            } else {
                return (long) connection.getContentLength();
            }
        }
    }



    public void startBlocks() {
        List<DbThreadInfo> blocks = this.buildBlocks();
        if (CommonUtil.isEmptyList(blocks)) {
            this.handleError(DownloadException.ERROR_DB_ERROR);
        } else {
            boolean done = false;
            Collections.sort(blocks, this.blockComparator);
            this.blocks.clear();
            this.blocks.addAll(blocks);
            // A task whose stored progress already covers every block is finished at once without
            // starting any worker.
            if (this.isAllBlocksDone()) {
                done = true;
            }

            if (!done) {

                this.startThreads();
            } else {
                this.start();
            }
        }
    }

    public long getTotalBytes() {
        return this.dbTask == null ? -1L : this.dbTask.getTotalBytes();
    }

    /**
     * Used as the block size. For example, a total of 3500000 gives 1048576, and a total of 500000
     * gives a single block of 500000.
     */
    protected long getFirstChunkSize() {
        return Math.min(1048576L, this.dbTask.getTotalBytes());
    }

    private List<DbThreadInfo> buildBlocks() {
        DbThreadInfo info = null;
        long totalBytes = this.dbTask.getTotalBytes();
        long currBytes = this.dbTask.getCurrBytes();

        // 已完成的最后一个分块下标
        this.doneIndex = (int) (currBytes / this.blockSize - 1L);

        List<DbThreadInfo> infos = new ArrayList<>();

        // Ceiling division. For example, a total of 2500000 with blockSize 1048576 gives 3548575 /
        // 1048576 = 3 blocks.
        int num = (int) ((totalBytes + this.blockSize - 1L) / this.blockSize);

        for (int i = 0; i < num; ++i) {
            info = new DbThreadInfo();
            info.setUrl(this.taskId + i);
            info.setFilePath(this.taskId);
            info.setThreadId(i);
            // Blocks up to doneIndex start in state 2 (finished) and the rest in state 0 (not
            // started). nextBlock() uses state 1 for a block that has been handed out.
            info.setState(i > this.doneIndex ? 0 : 2);
            // endPos holds the block's first byte offset, completedSize its last byte offset and
            // startPos its length. HttpDownloadThread builds its Range header and expected length
            // from these.
            info.setEndPos((long) i * this.blockSize);
            info.setCompletedSize((long) (i + 1) * this.blockSize - 1L);
            info.setStartPos(this.blockSize);
            info.setFileName(this.savePath);


            infos.add(info);
        }

        // 最后一个分块截止到文件末尾
        info.setCompletedSize(totalBytes - 1L);
        info.setStartPos(info.getCompletedSize() - info.getEndPos() + 1L);
        return infos;
    }

    public boolean canStartMore() {
        // For example, nextIndex 6, doneIndex 1 and maxThreadCount 3 give 6 - 2 = 4 > 3, which is
        // true.
        return this.nextIndex - (this.doneIndex + 1) > this.maxThreadCount;
    }

    public DbThreadInfo nextBlock() {
        // Locked on the task so that two workers never take the same block.
        synchronized (this) {

            int total = this.blocks.size();
            this.nextIndex = -1;
            boolean found = true;
            // Scanning starts at the last finished block itself, or at 0 when none is finished.
            int start = Math.max(this.doneIndex, 0);

            // 推进连续已完成的下标，并取出第一个未开始的分块
            for (int index = start; index < total; ++index) {
                DbThreadInfo info = this.blocks.get(index);

                // found stays true only through an unbroken run of finished blocks. With states
                // [2,2,1,2,0], doneIndex becomes 1, index 2 clears found, index 3 is skipped, and
                // index 4 is handed out and set to 1.
                if (info.getState() == 2 && found) {
                    this.doneIndex = index;
                } else {
                    if (info.getState() == 0) {
                        this.nextIndex = index;
                        info.setState(1);
                        break;
                    }

                    if (info.getState() == 1) {
                        found = false;
                    }
                }


            }

            // Null when no block in state 0 remains from the scan start onward.
            if (this.nextIndex == -1) {

                return null;
            } else {
                return this.blocks.get(this.nextIndex);
            }
        }
    }

    public synchronized boolean isAllBlocksDone() {
        return this.doneIndex + 1 == this.blocks.size();
    }


    public void startThreads() {
        // new File(URI) needs a file: URI and throws for anything else.
        File file = new File(this.uri);

        try {
            this.storage = new FileAccess(file);
        } catch (DownloadException e) {
            this.handleError(DownloadException.ERROR_FILE_CREATE_FAILED);
            return;
        }

        if (this.dbTask.getType() == 0) {
            // Speed tracking with the manager happens only for type 0 tasks; start() and pause()
            // apply the same check.
            this.downloadManager.startSpeedTracking(this.dbTask.getTaskId(), System.currentTimeMillis());
        }

        this.speedometer.setStartTime(System.currentTimeMillis());
        // Speed is measured over the bytes still missing, not the whole file.
        this.speedometer.setDownloadLen(this.dbTask.getTotalBytes() - this.dbTask.getCurrBytes());
        int total = this.blocks.size();
        int started = 0;

        DownloadWorker threadTask;
        // Each worker receives this task rather than a block index. The check below lets started
        // reach maxThreadCount, so at most maxThreadCount + 1 workers are submitted.
        for (int i = this.doneIndex; i < total; ++i) {
            if (started > this.maxThreadCount) {
                break;
            }

            threadTask = new DownloadWorker(this.savePath, this.storage, this, this.speedometer, this.blockSize);
            try {


                executor.submit(threadTask);
                this.threads.add(threadTask);
                ++started;
            } catch (RejectedExecutionException e) {
                e.printStackTrace();

                // A rejected submit goes straight to onError(), without the pause that
                // handleError() performs, and the loop moves on to the next worker.
                onError(DownloadException.ERROR_THREAD_DOWNLAOD_START_FAILED);
            }
        }

    }


    /**
     * Runs at background thread priority (10). It stores status 2, reports zero speed and hands
     * off to onFinished().
     */
    public void run() {
        android.os.Process.setThreadPriority(10);
        this.dbTask.setStatus(2);
        this.dao.saveSingleZipTask(this.dbTask);


        this.notifySpeed(0L, 0);

        onFinished();
    }

    /**
     * pause() also writes status 0, so a restart behaves exactly like a pause.
     */
    public void restart() {
        this.dbTask.setStatus(0);

        this.pause();
    }

    /**
     * Writes status 0 but leaves saving it to the caller. Cancelling the workers comes last, after
     * the paused flag has silenced progress and error callbacks.
     */
    public void pause() {
        this.dbTask.setStatus(0);
        if (this.dbTask.getType() == 0) {
            this.downloadManager.updateSpeed(this.dbTask.getTaskId(), System.currentTimeMillis());
        }

        if (!this.isPaused()) {
            this.paused.set(true);
        }

        this.stopThreads();
    }

    protected void stopThreads() {
        if (!CommonUtil.isEmptyList(this.threads)) {
            int total = this.threads.size();

            for (int i = 0; i < total; ++i) {
                this.threads.get(i).cancel();
            }

            this.threads.clear();
        }

    }

    public boolean isPaused() {
        return this.paused.get();
    }

    public String getTaskId() {
        return this.taskId;
    }





    protected void notifyProgress() {
        downloadManager.notifyTaskProgress(this.task, 0L, 0);
    }

    public void markWaiting() {
        this.dbTask.setStatus(4);
        this.dao.saveSingleZipTask(this.dbTask);
        downloadManager.notifyTaskProgress(task, 0L, 0);
    }

    protected void clearTaskState() {
        this.downloadManager.cancelTask(this.taskId, false);
    }

    protected void complete() {
        this.dbTask.setStatus(5);
        this.dao.saveSingleZipTask(this.dbTask);
        this.downloadManager.notifyTaskProgress(this.task, 0L, 0);
    }

    /**
     * Synchronized, and skipped when the status is already 1, so a task finishes only once.
     * canStart() lets the subclass hold back completion.
     */
    public synchronized void start() {
        if (this.dbTask.getStatus() != 1) {
            if (this.canStart()) {
                if (dbTask.getType() == 0) {
                    downloadManager.stopSpeedTracking(dbTask.getTaskId(), System.currentTimeMillis());
                }

                this.speedometer.setFinishTime(System.currentTimeMillis());
                this.dbTask.setStatus(1);
                // Marks the download as fully received before saving and removing the task from
                // the manager.
                this.dbTask.setCurrBytes(this.getTotalBytes());
                this.dao.saveSingleZipTask(this.dbTask);

                this.downloadManager.removeTask(this.taskId);

                this.downloadManager.notifyTaskProgress(this.task, 0L, 0);
            }
        }
    }

    public abstract void onError(int code);

    /**
     * The stored progress comes from doneIndex, not from len. For example, doneIndex 2 with
     * blockSize 1048576 stores 3145728, capped at the total. len is passed on only when the
     * speedometer reports a new speed.
     */
    public void onProgress(long len) {
        synchronized (this) {
            if (this.isPaused()) {
                return;
            }
            this.dbTask.getCurrBytes().longValue();
            long increment = (long) (this.doneIndex + 1) * this.blockSize;
            if (increment > this.dbTask.getTotalBytes()) {
                increment = this.dbTask.getTotalBytes();
            }

            this.dbTask.setCurrBytes(increment);
            this.dao.saveSingleZipTask(this.dbTask);
        }

        if (this.speedometer.updateSpeed()) {
            this.notifySpeed(len, this.speedometer.getCurrentSpeed());
        }

    }

    public long getSpeed() {
        return this.speedometer.getCurrentSpeed();
    }

    protected void notifySpeed(long increment, int speed) {
        if (!this.isPaused()) {
            this.downloadManager.notifyTaskProgress(this.task, increment, speed);
        }

    }

    /**
     * Always 0, so compareTo() treats every task as equal in order.
     */
    public int compareBlocks(DownloadTask another) {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    public abstract void onFinished();

    public abstract void onDownloadInfo(String id, long totalBytes);

    public abstract boolean canStart();

    /**
     * Does nothing once the task is paused. The codes listed below are not passed to onError(),
     * but every error pauses the workers and stores status 6 with its code.
     */
    public void handleError(int errorCode) {
        if (DebugLog.DEBUG) {
            DebugLog.log(TAG + "download handleException", null, "code:" + errorCode);
        }

        if (this.isPaused()) {
            return;
        }

        // 以下错误码不回调给子类
        switch (errorCode) {
            case DownloadException.ERROR_THREAD_DOWNLAOD_RETRY_OVER:
            case DownloadException.ERROR_DB_ERROR:
            case DownloadException.ERROR_DISK_SPACE_NOT_ENOUGH:
            case DownloadException.ERROR_FILE_CREATE_FAILED:
            case DownloadException.ERROR_NET_CONNECT_TIMEOUT:
            case DownloadException.ERROR_NET_ERROR:
            case DownloadException.ERROR_CONTENT_LENGTH_ERROR:
            case DownloadException.ERROR_ZIPTASK_NOT_AVAILABLE:
            case DownloadException.ERROR_RANGE_OUT_OF_BOUND:
                break;
            default:

                this.onError(errorCode);

        }


            this.pause();
            // This must come after pause(), because pause() writes status 0.
            this.dbTask.setStatus(6);
            this.dbTask.setErrorCode(errorCode);
            this.dbTask.setErrorInfo("");
            dao.saveSingleZipTask(dbTask);
            downloadManager.cancelTask(taskId, true);
            downloadManager.notifyTaskProgress(task, 0L, 0);


    }
}
