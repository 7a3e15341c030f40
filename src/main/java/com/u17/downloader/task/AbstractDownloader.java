/*
 * Drives one resumable, chunked download task: start() checks the target file and the task's byte
 * count (fetching the server size for type 1 tasks), initThreads() splits the file into fixed-size
 * chunks and marks those already covered by saved progress, and startDownload() submits
 * ChildDownloader workers to a shared pool. The chunk list is shared through the synchronized
 * takeNextThreadInfo(), which claims idle chunks and advances completedIndex, and updateProgress()
 * turns completedIndex into the saved byte count. Callers must run start() successfully before
 * initThreads(), since blockSize is only set there. stop(), fail() and resumeDownload() end the
 * task, persisting its status through dbHelper and notifying DownloadManager, while subclasses
 * supply the abstract hooks.
 */
package com.u17.downloader.task;

import android.os.Build;
import android.text.TextUtils;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadException;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.downloader.thread.ChildDownloader;
import com.u17.downloader.thread.DbThreadInfo;
import com.u17.downloader.thread.ThreadInfoComprator;
import com.u17.downloader.utils.FileUtils;
import com.u17.downloader.utils.NetUtils;
import com.u17.utils.ContextUtil;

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

/**
 * 下载任务的抽象类
 * 子类主要实现下面几个方法
 * {@link #canDownload()} 是否能下载
 * {@link #onFileReady(String, long)} 文件准备好
 * {@link #handleError(int)} 处理子线程的错误反馈
 * {@link #execute()} 根据不同的任务需求执行不同的逻辑
 */
public abstract class AbstractDownloader implements Comparable, Runnable{


    private static final String TAG = AbstractDownloader.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Numbers pool threads from 1 with an AtomicInteger, so names stay unique even when the pool
     * creates threads concurrently.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "Downloader #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The pool is static with eight threads, so the children of every downloader instance share
     * it; submissions beyond eight running tasks wait in the pool's unbounded queue rather than
     * failing.
     */
    protected static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(8, THREAD_FACTORY);


    /**
     * Casts without checking, so comparing with anything other than an AbstractDownloader throws
     * ClassCastException; the ordering comes from compareWith().
     */
    @Override
    public int compareTo(Object another) {
        return compareWith((AbstractDownloader) another);
    }

    private DownloadTaskItem taskEntry;

    /**
     * 文件信息
     */
    protected URI uri;
    protected FileAccess fileAccess;
    /**
     * 子下载线程
     */
    protected List<ChildDownloader> childDownloaders = new ArrayList<ChildDownloader>();
    /**
     * 线程信息，主要是index，用于断点续传
     */
    protected List<DbThreadInfo> threadInfos = new ArrayList<DbThreadInfo>();

    /**
     * 任务信息
     */
    protected String taskId = "";
    /**
     * This class only ever sets the flag to true; once it is set, fail(), updateProgress() and
     * notifyProgress() do nothing for this instance.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    protected ProgressCalculator progressCalculator = new ProgressCalculator();

    public DownloadTaskItem getTaskEntry() {
        return taskEntry;
    }

    /**
     * Taken from the Downloader singleton when the instance is constructed, so that singleton must
     * already be set up.
     */
    protected ZipTaskDbHelper dbHelper = Downloader.getInstance().getZipTaskDbHelper();

    private ThreadInfoComprator threadInfoComparator = new ThreadInfoComprator();

    public DbZipTask getTask() {
        return task;
    }

    /**
     * 最后一个下载完成的index
     */
    protected int completedIndex = -1;
    /**
     * Index of the chunk most recently claimed by takeNextThreadInfo(), which resets it to -1 on
     * each call and leaves it there when no chunk is idle; canSpawnChild() compares it with
     * completedIndex.
     */
    protected int activeIndex = 0;

    /**
     * (断点下载)下载的url，一个任务只有一个url
     */
    protected String url = "";

    /**
     * (断点下载)blockSize 下载块的大小
     * {@link #getFirstChunkSize()}
     */
    private long blockSize = 0;

    protected DbZipTask task;

    /**
     * 最大子线程数
     */
    private int maxChildren = 0;

    protected DownloadManager downloadManager = DownloadManager.getInstance();


    /**
     * zipTaskWrapper and its task must be non-null, because getTaskId() is called at once.
     */
    public AbstractDownloader(int maxChildren, DownloadTaskItem zipTaskWrapper) {
        this.taskEntry = zipTaskWrapper;
        this.task = zipTaskWrapper.getTask();
        this.taskId = task.getTaskId();
        this.maxChildren = maxChildren;
    }

    /**
     * 开始任务
     *  @param uri 文件的uri，即指向下载的文件或者存放下载文件的文件夹根目录
     * @param url 任务url
     * @return 是否开始任务
     */
    public boolean start(URI uri, String url) {
        this.uri = uri;
        this.url = url;
        // A false return covers three cases: a failure already reported through fail(), a stop
        // during the size request, or a task that was already finished and was passed to
        // resumeDownload(). Only true means the caller should go on to initThreads().
        if (uri == null || TextUtils.isEmpty(url)){
            fail(DownloadException.ERROR_FILE_CREATE_FAILED);
            return false;
        }
        File file = FileUtils.createFile(uri.getPath());
        if (file == null || !file.exists()){
            fail(DownloadException.ERROR_FILE_CREATE_FAILED);
            return false;
        }

        // Only type 1 tasks fetch the server size; other types rely on the totalBytes already
        // stored in the task.
        if (task.getType().intValue() == 1){
            long remoteLength = 0;
            try {
                remoteLength = fetchContentLength(url);
            } catch (DownloadException e) {
                fail(e.getCode());
                return false;
            }
            // Checked after the blocking network request because stop() may have run meanwhile; no
            // error is recorded in that case.
            if (isStopped()) {
                return false;
            }
            long localTotalBytes = task.getTotalBytes();
            // HttpURLConnection.getContentLength() returns -1 when the server sends no length, and
            // that case lands here.
            if (remoteLength <= 0) {
                fail(DownloadException.ERROR_CONTENT_LENGTH_ERROR);
                return false;
            }
            // A size mismatch makes any partial file worthless: progress is reset to 0, the record
            // is saved, and the file is deleted and recreated, so createThreadInfos() later treats
            // every chunk as not done.
            if (remoteLength != task.getTotalBytes()) {
                //需要更新任务大小
                onFileReady(task.getTaskId(), remoteLength);
                task.setTotalBytes(remoteLength);
                task.setCurrBytes(0L);
                dbHelper.saveSingleZipTask(task);

                FileUtils.deleteRecursively(uri.getPath());
                file = FileUtils.createFile(uri.getPath());
                if (file == null || !file.exists()) {
                    fail(DownloadException.ERROR_FILE_CREATE_FAILED);
                    return false;
                }
            }
            // The check uses the full remote length, not the remaining bytes, so a resumed
            // download still needs room for the whole file.
            if (remoteLength > FileUtils.getAvailableSpace()) {
                fail(DownloadException.ERROR_DISK_SPACE_NOT_ENOUGH);
                return false;
            }
        }

        if (task.getTotalBytes() <= 0){
            fail(DownloadException.ERROR_CONTENT_LENGTH_ERROR);
            return false;
        }

        // Either a byte count equal to the total or a stored status of 1 counts as finished;
        // resumeDownload() then finalises the task, and start() returns false so no children are
        // created.
        if (task.getCurrBytes().equals(task.getTotalBytes()) || task.getStatus().intValue() == 1){
            resumeDownload();
            return false;
        }

        // blockSize is assigned only here. createThreadInfos() divides by it, so if blockSize were
        // still 0 the long division would throw ArithmeticException.
        blockSize = getFirstChunkSize();
        return true;
    }



    /**
     * Throws DownloadException when there is no network or no connection; otherwise it returns the
     * length the server reports, which may be -1 and is checked by start().
     */
    private long fetchContentLength(String url) throws DownloadException {
        if (!ContextUtil.isNetworkConnected(Downloader.getInstance().getContext())) {
            throw new DownloadException(DownloadException.ERROR_NET_NOT_CONNECTED, "");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // Disable HTTP KeepAlive on old Android versions.
            System.setProperty("http.keepAlive", "false");
        }

        HttpURLConnection connection = null;
        // Prepare url connection.
        connection = NetUtils.connect(url, Downloader.getInstance().getContext(), 3000, 3000, 3);
        if (connection == null) {
            throw new DownloadException(DownloadException.ERROR_NET_RESPONSE_ERROR_CODE, "");
        }
        // Get file size.
        return connection.getContentLength();
    }

    /**
     * 开始同步信息，添加子线程
     */
    public void initThreads(){
        // An empty chunk list fails the task with ERROR_DB_ERROR; createThreadInfos() yields at
        // least one chunk whenever totalBytes is positive, which start() enforces.
        List<DbThreadInfo> threadInfos = createThreadInfos();
        if (DataTypeUtils.isEmpty(threadInfos)){
            fail(DownloadException.ERROR_DB_ERROR);
            return;
        }

        // Sort by start offset and make sure there is no overlap among
        // these chunks.
        Collections.sort(threadInfos, threadInfoComparator);
        // Replaces the shared list as a whole, so calling initThreads() again discards chunk
        // states from an earlier run.
        this.threadInfos.clear();
        this.threadInfos.addAll(threadInfos);
        // isAllDone() uses the completedIndex just derived from the saved bytes, so a fully
        // covered file goes straight to resumeDownload() without starting children.
        if (!isAllDone()){
            startDownload();
        }else {
            resumeDownload();
        }
    }


    /**
     * 1 MiB per chunk, or the whole file when it is smaller; for example, totalBytes 300000 gives
     * a single 300000-byte chunk.
     */
    protected long getFirstChunkSize(){
        return Math.min(1048576L, task.getTotalBytes());
    }

    /**
     * 从本地获取基本信息，创建子线程信息
     */
    private List<DbThreadInfo> createThreadInfos(){

        long totalBytes = task.getTotalBytes();

        // Only whole chunks count as done. With blockSize 1048576, currBytes 1048576 gives
        // completedIndex 0, while currBytes 500000 gives -1, so a partly written chunk is
        // downloaded again.
        completedIndex = (int)(task.getCurrBytes()/blockSize - 1);
        List<DbThreadInfo> list = new ArrayList<DbThreadInfo>();
        DbThreadInfo info = null;
        // Ceiling division: totalBytes 2500000 with blockSize 1048576 gives (2500000 + 1048575) /
        // 1048576 = 3 chunks.
        int num =  (int)((totalBytes + blockSize - 1) / blockSize);
        for (int i = 0; i < num; i++) {
            // 线程编号
            info = new DbThreadInfo();
            // DbThreadInfo's fields as download.task.DownloadTask fills them: url = thread id,
            // filePath = task id, threadId = index, state = status, endPos = start, completedSize =
            // end, startPos = length, fileName = url.
            info.setUrl(taskId + i);
            info.setFilePath(taskId);
            info.setThreadId(i);
            // Chunks up to completedIndex are marked complete, all others idle.
            int status = 2;
            if (i > completedIndex) {
                status = 0;
            } else {
                status = 2;
            }
            info.setState(status);
            // Following the field mapping above, chunk i covers bytes i*blockSize to
            // (i+1)*blockSize-1 and has length blockSize; chunk 1 covers 1048576 to 2097151.
            info.setEndPos(i * blockSize);
            info.setCompletedSize((i + 1) * blockSize - 1);
            info.setStartPos(blockSize);
            info.setFileName(url);
            list.add(info);
        }
        // 最后一块截到文件末尾
        info.setCompletedSize(totalBytes - 1);
        // Trims the last chunk to the end of the file: for 2500000 bytes, chunk 2 ends at 2499999
        // and its length becomes 2499999 - 2097152 + 1 = 402848. info is non-null here because
        // start() rejects a totalBytes of 0 or less.
        info.setStartPos(info.getCompletedSize() - info.getEndPos() + 1);
        return list;
    }

    /**
     * 判断正在下载的块数是否超过了子线程数量的限制，超过了返回true
     * @return
     */
    public boolean canSpawnChild(){
        // Counts the chunks between the first incomplete one and the last claimed one and compares
        // that count with maxChildren; for example, completedIndex 1, activeIndex 7 and
        // maxChildren 4 give 7 - 2 = 5 > 4, so the result is true.
        return (activeIndex - (completedIndex+1)) > maxChildren;
    }


    /**
     * Synchronized so concurrent callers cannot claim the same idle chunk. It advances
     * completedIndex over consecutive state-2 chunks until it meets a state-1 chunk, then claims
     * the first state-0 chunk by setting it to 1. For example, states 2,2,1,2,0 scanned from
     * completedIndex -1 leave completedIndex at 1 and claim chunk 4. Chunk 3 does not advance
     * completedIndex because chunk 2 is still running. Returns null when no chunk is idle.
     */
    public synchronized DbThreadInfo takeNextThreadInfo() {
        int count = threadInfos.size();
        DbThreadInfo threadInfo = null;
        activeIndex = -1;
        boolean previousCompleted = true;
        // Math.max keeps the starting index at 0 while completedIndex is still -1.
        for (int i = Math.max(completedIndex, 0); i < count; ++i) {
            threadInfo = threadInfos.get(i);
            // 第i个块是completed且他之前的块都是completed，completedIndex递进
            if (threadInfo.getState().intValue() == 2 && previousCompleted) {
                //递进已完成的子线程位置
                completedIndex = i;
            } else {
                // 如果当前i是空闲状态，那么activeIndex指向i位置
                if (threadInfo.getState().intValue() == 0) {
                    activeIndex = i;
                    // 修改状态正在下载
                    threadInfo.setState(1);
                    break;
                }
                // 遇到正在下载的块后，completedIndex不再递进
                previousCompleted = threadInfo.getState().intValue() == 1 ? false : previousCompleted;
            }
        }
        if(activeIndex == -1){
            return null;
        }
        return threadInfos.get(activeIndex);
    }


    /**
     * True only once completedIndex has moved past every chunk, which needs all chunks done in
     * order; a finished chunk that sits after an unfinished one does not count.
     */
    public synchronized boolean isAllDone() {
        int count = threadInfos.size();
        return count == (completedIndex + 1);
    }

    /**
     * 同步开始的情况
     * 1、断点续传，取第一个未完成block
     * 2、全新下载，取第一个块
     */
    public void startDownload() {
        // new File(URI) needs an absolute file: URI. If FileAccess cannot be created, the task
        // fails before any timing starts or any children are submitted.
        File file = new File(uri);
        try{
            fileAccess = new FileAccess(file);
        } catch (DownloadException e){
            fail(DownloadException.ERROR_FILE_CREATE_FAILED);
            return;
        }
        // Only type 0 tasks use speed tracking through DownloadManager, the same rule that stop()
        // and resumeDownload() follow.
        if (task.getType().intValue() == 0){
            downloadManager.startSpeedTracking(task.getTaskId(), System.currentTimeMillis());
        }
        progressCalculator.setStartBytes(System.currentTimeMillis());
        // The bytes still to download, measured from the saved currBytes.
        progressCalculator.setDownloadLen(task.getTotalBytes() - task.getCurrBytes());

        final int totalBlocks = threadInfos.size();
        int downloadIndex = completedIndex > 0? completedIndex - 1 : completedIndex;
        downloadIndex = completedIndex;
        int activeChildTracker = 0;

        // Invoke ChildDownloader threads one by one.
        // 添加子线程
        for (int i = downloadIndex; i < totalBlocks; i++) {
            // The loop runs totalBlocks - completedIndex times and submits a child while fewer
            // than maxChildren + 1 have been accepted; for example, 3 chunks, completedIndex -1
            // and maxChildren 2 give 4 iterations and 3 children. Every child shares this
            // instance, fileAccess and progressCalculator.
            if (activeChildTracker<=maxChildren){
                ChildDownloader dl = new ChildDownloader(url, fileAccess, this, progressCalculator, blockSize);
                try {
                    EXECUTOR.submit(dl);
                    // Added only after a successful submit, so stopChildren() reaches only the
                    // children the pool accepted; a rejected submit is passed to handleError() and
                    // is not counted.
                    childDownloaders.add(dl);
                    ++activeChildTracker;
                } catch (RejectedExecutionException e) {
                    e.printStackTrace();
                    handleError(DownloadException.ERROR_THREAD_DOWNLAOD_START_FAILED);
                }
            }
        }
    }


    @Override
    public void run() {
        // Lowers the thread priority and saves status 2 before the subclass's execute() runs, then
        // sends a zero progress update so listeners see the status change.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        task.setStatus(2);
        dbHelper.saveSingleZipTask(task);

        notifyProgress(0, 0);
        execute();
    }

    public abstract void onFileReady(String taskId, long newSize);
    public abstract void handleError(int errorCode);
    public abstract void execute();
    public abstract boolean canDownload();

    public void pause(){
        task.setStatus(0);
        stop();
    }

    /**
     * stop() changes only the in-memory status and does not save it to dbHelper itself.
     */
    public void stop(){
        task.setStatus(0);
        if (task.getType().intValue() == 0){
            downloadManager.updateSpeed(task.getTaskId(), System.currentTimeMillis());
        }
        if (!isStopped()){
            stopped.set(true);
        }
        // The children are stopped even when the flag was already set; stopChildren() then clears
        // the list, so a second call finds nothing to stop.
        stopChildren();
    }


    protected void stopChildren() {
        if (!DataTypeUtils.isEmpty(childDownloaders)){
            int count = childDownloaders.size();
            for (int i = 0; i < count; i++) {
                ChildDownloader dl = childDownloaders.get(i);
                dl.stop();
            }
            childDownloaders.clear();
        }
    }

    public boolean isStopped() {
        return stopped.get();
    }

    public String getTaskId(){
        return taskId;
    }

    /**
     * Both getPriority() and compareWith() return 0 here, so all downloaders compare equal unless
     * a subclass overrides them.
     */
    public int getPriority(){
        return 0;
    }

    public int compareWith(AbstractDownloader another) {
        return 0;
    }

    protected void notifyTaskChanged(){
        downloadManager.notifyTaskProgress(taskEntry, 0L, 0);
    }

    /**
     * Saves status 4 and sends a zero-byte update so listeners refresh.
     */
    public void markWaiting(){
        task.setStatus(4);
        dbHelper.saveSingleZipTask(task);
        downloadManager.notifyTaskProgress(taskEntry, 0L, 0);
    }

    /**
     * Passes false to cancelTask, while fail() passes true.
     */
    protected void unmarkDownloading(){
        downloadManager.cancelTask(taskId, false);
    }

    /**
     * Saves status 5 and sends a zero-byte update, the same pattern as markWaiting().
     */
    protected void markCompleted(){
        task.setStatus(5);
        dbHelper.saveSingleZipTask(task);
        downloadManager.notifyTaskProgress(taskEntry, 0L, 0);
    }

    /**
     * Finalises a finished task only once, because status 1 makes repeat calls do nothing, and
     * canDownload() lets the subclass refuse. It forces currBytes to the total before saving, then
     * removes the task from DownloadManager.
     */
    public synchronized void resumeDownload(){
        if (task.getStatus().intValue() != 1 && canDownload()){
            if (task.getType().intValue() == 0){
                downloadManager.stopSpeedTracking(taskId, System.currentTimeMillis());
            }
            // The current time is recorded as the end mark, to pair with the time given to
            // setStartBytes() in startDownload().
            progressCalculator.setEndBytes(System.currentTimeMillis());
            task.setStatus(1);
            task.setCurrBytes(getTotalBytes());
            dbHelper.saveSingleZipTask(task);
            downloadManager.removeTask(taskId);
            downloadManager.notifyTaskProgress(taskEntry, 0L, 0);
        }
    }

    /**
     * The bytes argument only feeds the listener notification. The saved currBytes comes from
     * completedIndex, so it moves in whole chunks: completedIndex 1 with 1048576-byte chunks saves
     * 2097152, and completedIndex 2 on a 2500000-byte file gives 3145728, which is capped to
     * 2500000.
     */
    public void updateProgress(long bytes){
        //已停止的task不要再更新了
        if(!isStopped())
        {
            // Synchronized on this, like takeNextThreadInfo(), so completedIndex is not changed
            // while the saved byte count is derived from it.
            synchronized (this)
            {
                long currBytes = task.getCurrBytes();
                long newCurrBytes = (completedIndex+1)*blockSize;
                if(newCurrBytes>task.getTotalBytes())
                    newCurrBytes = task.getTotalBytes();
                task.setCurrBytes(newCurrBytes);
                dbHelper.saveSingleZipTask(task);
            }
            // Listeners are notified only when updateSpeed() returns true, and the calculator's
            // current speed is passed with the bytes.
            if (progressCalculator.updateSpeed()){
                notifyProgress(bytes, progressCalculator.getCurrentSpeed());
            }

        }
    }

    /**
     * Ignored once the task is stopped, so only the first failure is recorded. The listed codes
     * skip the subclass's handleError(), and every other code goes to handleError() first.
     */
    public void fail(int errorCode){

        if(!isStopped())
        {
            switch (errorCode)
            {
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
                    handleError(errorCode);
            }

            // stop() runs before status 6 is set because stop() overwrites the status with 0; it
            // also sets the stopped flag, so any later fail() call does nothing.
            stop();
            task.setStatus(6);
            task.setErrorCode(errorCode);
            task.setErrorInfo("");

            dbHelper.saveSingleZipTask(task);
            downloadManager.cancelTask(taskId, true);
            downloadManager.notifyTaskProgress(taskEntry, 0L, 0);
        }
    }

    public long getSpeed(){
        return progressCalculator.getCurrentSpeed();
    }

    /**
     * Returns -1 when no task is attached.
     */
    public long getTotalBytes(){
        if (task == null){
            return -1;
        }
        return task.getTotalBytes();
    }

    /**
     * Suppressed after stop(), so no progress reaches listeners once the task has stopped.
     */
    protected void notifyProgress(long newBytes, int deltaTime){
        if (isStopped()){
            return;
        }
        downloadManager.notifyTaskProgress(taskEntry, newBytes, deltaTime);
    }

}
