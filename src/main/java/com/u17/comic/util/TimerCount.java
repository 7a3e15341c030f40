/*
 * Limits an action to once per 30 seconds using elapsedRealtime, which keeps counting in deep
 * sleep and ignores wall-clock changes.
 */
package com.u17.comic.util;

import android.os.SystemClock;

/**
 * 发布间隔计时：isTiming()在未计时时开始一次新的计时并返回false，计时中返回true，
 * getCount()为剩余秒数
 */
public class TimerCount {

	/** 两次发布之间至少间隔的秒数 */
	public static final int INTERVAL_SECONDS = 30;

	private long startTime = 0;

	public boolean isTiming() {
		if (getCount() > 0) {
			return true;
		}
		// When no interval is running, a new one starts here.
		startTime = SystemClock.elapsedRealtime();
		return false;
	}

	public int getCount() {
		if (startTime == 0) {
			return 0;
		}
		// Example: 12.5 s after the start, integer division gives 12, which leaves 18 seconds.
		long left = INTERVAL_SECONDS - (SystemClock.elapsedRealtime() - startTime) / 1000;
		return left > 0 ? (int) left : 0;
	}

	public void clear() {
		startTime = 0;
	}
}
