package com.u17.downloader.thread;

import com.u17.downloader.DownloadException;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.FileAccess;
import com.u17.downloader.http.AbstractFileRequest;
import com.u17.downloader.http.FileRequestFactory;
import com.u17.downloader.task.AbstractDownloader;
import com.u17.downloader.task.ProgressCalculator;

/**
 * The interface to the HTTP download i/o layer and threads
 *
 */
public class ChildDownloader implements Runnable {

	private static final String TAG = ChildDownloader.class.getSimpleName();

	private static final boolean DEBUG = false;
	private DbThreadInfo threadInfo;
	private boolean stopped = false;
	private AbstractDownloader downloader;

	/**
	 * the actual URL connection encapsulated into an request object
	 */
	private AbstractFileRequest request;
	private FileAccess fileAccess;
	private ProgressCalculator calculator;
	private String url = "";

	private int retryCount = 0;
	private int length = 0;
	private ByteArrayBuffer buffer;
	/**
	 * a wrapper to call back the onProgress() method to for progress updates
	 */
	private FileAccess.ProgressListener progressListener = new FileAccess.ProgressListener() {
		/**
		 * Notification of the number of bytes received from the current read
		 * operation. Updates the calculator, this thread's progress and the
		 * overall progress of the AbstractDownloader.
		 */
		@Override
		public void onProgress(long bytes) {
			calculator.addReceived(bytes);
			ChildDownloader.this.onProgress(bytes);
			ChildDownloader.this.downloader.updateProgress(bytes);
		}
	};

	/**
	 * The length is cast to int and used as the starting buffer capacity. A negative value throws
	 * IllegalArgumentException.
	 */
	public ChildDownloader(String url, FileAccess fileAccess, AbstractDownloader downloader, ProgressCalculator calculator, long length) {
		this.url = url;
		this.fileAccess = fileAccess;
		this.downloader = downloader;
		this.calculator = calculator;
		this.length=(int)length;
		buffer=new ByteArrayBuffer(this.length);
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		while (true) {
			if (stopped) {
				break;
			}
			threadInfo = downloader.takeNextThreadInfo();
			if (threadInfo != null){
				// If interrupted during the sleep, the loop falls through and downloads this
				// thread info anyway.
				if(downloader.canSpawnChild()){
					// wait before taking the next thread info
					try {
						threadInfo.setState(Integer.valueOf(0));
						Thread.currentThread();
						Thread.sleep(500);
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The retry budget is reset for every new thread info.
				retryCount=0;
				request = FileRequestFactory.createRequest(Downloader.getInstance().getContext(), threadInfo, fileAccess,
						progressListener, this, 1, buffer);
				request.download();
			} else {
				if(downloader.isAllDone()){
					downloader.resumeDownload();
				}
				// The thread ends whether or not everything is done. onAllThreadsDone is only
				// called when isAllDone() holds.
				break;
			}
		}
	}

	public void pause(){
		threadInfo.setState(Integer.valueOf(2));
		retryCount=0;
	}

	public void resume(){
		threadInfo.setState(Integer.valueOf(1));
	}
	
	/**
	 * The downloaded count is clamped so it never goes beyond the thread's total size. DbThreadInfo
	 * keeps the next byte to fetch in endPos and the block's last byte in completedSize.
	 */
	public void onProgress(long bytesReceived) {
		long i = threadInfo.getEndPos()+bytesReceived;
		if(i > threadInfo.getCompletedSize()){
			threadInfo.setEndPos(threadInfo.getCompletedSize());
		}else{
			threadInfo.setEndPos(threadInfo.getEndPos()+bytesReceived);
		}

	}

	public void onFailed(int error) {
		stopAll();
		downloader.fail(error);
	}
	
	/**
	 * Returns the whole downloader's byte total, not this thread's own count.
	 */
	public long getDownloaded() {
		return downloader.getTotalBytes();
	}

	/**
	 * Returns true four times (retryCount 0 through 3). The fifth call stops everything and fails
	 * with -400.
	 */
	public boolean retry(){
		if (retryCount > 3) {
			stopAll();
			downloader.fail(DownloadException.ERROR_THREAD_DOWNLAOD_RETRY_OVER);
			return false;
		} else {
			retryCount++;
			return true;
		}
	}

	public void stopAll(){
		stop();
		resetState();
	}

	/**
	 * stopped is only checked at the top of the run loop, so the current transfer is ended through
	 * request.cancel().
	 */
	public void stop() {
		if (!stopped)
			stopped = true;
		if (request != null)
			request.cancel();
	}

	private void resetState(){
		if(threadInfo != null){
			threadInfo.setState(Integer.valueOf(0));
		}
	}
}
