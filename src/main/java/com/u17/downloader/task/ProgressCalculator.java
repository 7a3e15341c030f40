/*
 * Tracks one download's byte range, its downloaded length and a speed estimate. Transfer threads
 * add to receivedLen through addReceived, and updateSpeed turns that count into KiB per second at
 * most once every 300 ms and then resets it; both are synchronized so no bytes are lost between
 * them.
 */
package com.u17.downloader.task;

public class ProgressCalculator {
	
	private long startBytes;
	private long endBytes;


	/**
	 * 走一个刷新周期时间内已下载的数据量
	 */
	private long receivedLen;
	
	/**
	 * 记录刷新的时间值
	 */
	private long refreshTime;
	
	private long downloadLen;
	
	private int currentSpeed;

	public void setStartBytes(long startBytes) {
		this.startBytes = startBytes;
		this.refreshTime = startBytes;
	}

	public void setEndBytes(long endBytes) {
		this.endBytes = endBytes;
	}

	public synchronized void addReceived(long received){
		this.receivedLen += received;
	}

	public void setDownloadLen(long downloadLen) {
		this.downloadLen = downloadLen;
	}

	public long getStartBytes(){
		return this.startBytes;
	}

	public long getRemainingBytes() {

		// Clamped at 0, so an end before the start never yields a negative count.
		long ret = endBytes - startBytes;
		return ret < 0 ? 0 : ret;
	}

	public long getReceivedLen(){
		return this.receivedLen;
	}

	public long getDownloadLen() {
		return this.downloadLen;
	}

	public synchronized int getCurrentSpeed() {
		return currentSpeed;
	}

	public int getProgressPercent() {

		long total = endBytes - startBytes;
		return total > 0 ? (int) (downloadLen / total) : 0;
	}

	public synchronized boolean updateSpeed() {
		
		boolean ret = false;
		
		final long diff = System.currentTimeMillis() - refreshTime;
		if (diff >= 300) {
			// Bytes over elapsed milliseconds, scaled to KiB per second: 61,440 bytes in 300 ms
			// gives 1000 * 61440 / (300 * 1024) = 200.
			this.currentSpeed = (int) (1000 * receivedLen / (diff * 1024));
			refreshTime = System.currentTimeMillis();
			receivedLen = 0;
			ret = true ;
		} 
		
		return ret;
		
	}


	@Override
	public String toString() {
		return "ProgressCalculator{" +
				"startTime=" + startBytes +
				", finishTime=" + endBytes +
				", receivedLen=" + receivedLen +
				", refreshTime=" + refreshTime +
				", downloadLen=" + downloadLen +
				", currentSpeed=" + currentSpeed +
				'}';
	}
	
}
