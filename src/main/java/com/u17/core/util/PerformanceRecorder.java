/*
 * Singleton for timing operations keyed by an id string. PerformenceItem stamps its begin time
 * when constructed, and complete, error or timeOut stamp the end time and the reason. One map
 * holds the item for each id that is running; the other holds lists of ended items per id. output
 * calls outputToLogcat and then outputUrlsToSdCard, and dumpUrl gathers URLs in a static set
 * shared by all callers.
 */
package com.u17.core.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PerformanceRecorder {
	private static final String TAG = "PerformanceRecorder";
	private static final boolean CHECK_ERR = false;
	public static final boolean DUMP_URL = false;
	public static final boolean LOG_PERFORMANCE = false;

	private HashMap<String, PerformenceItem> mIdToItemsMapRuning = new HashMap<String, PerformenceItem>();
	private HashMap<String, List<PerformenceItem>> mIdToItemsMapEnded = new HashMap<String, List<PerformenceItem>>();

	private static PerformanceRecorder sInstance;

	/**
	 * Created lazily on first call. Every later call returns the same instance.
	 */
	public static PerformanceRecorder instance() {
		if (sInstance == null) {
			sInstance = new PerformanceRecorder();
		}
		return sInstance;
	}

	public void begin(String Id, String... logItems) {
	}

	public void endForComplete(String Id) {
	}

	public void endForTimeout(String Id) {
	}

	public void endForErr(String Id, int errCode, String errMsg) {
	}

	private void end(PerformenceItem item) {
	}

	public void output() {
		outputToLogcat();
		outputUrlsToSdCard();
	}

	private void outputToLogcat() {
	}

	private static class PerformenceItem {
		long begin;
		long end;
		String id;
		String[] logItems;
		EndReason endReason;
		int errCode;
		String errMsg;

		PerformenceItem(String id, String... logItems) {
			this.id = id;
			this.logItems = logItems;
			this.begin = System.currentTimeMillis();
		}

		void complete() {
			this.end = System.currentTimeMillis();
			this.endReason = EndReason.Complete;
			// errCode is reset to 0, but any errMsg already set is kept.
			this.errCode = 0;
		}

		void error(int code, String msg) {
			this.end = System.currentTimeMillis();
			this.endReason = EndReason.Error;
			this.errCode = code;
			this.errMsg = msg;
		}

		void timeOut() {
			this.end = System.currentTimeMillis();
			this.endReason = EndReason.TimeOut;
			// The fixed code -1000000 and the text "TIME OUT" mark a timeout, kept apart from
			// codes passed to error.
			this.errCode = -1000000;
			this.errMsg = "TIME OUT";
		}

		@Override
		public String toString() {
			return super.toString();
		}

		enum EndReason {
			Complete, Error, TimeOut;
		}
	}

	// ///// for listing urls
	private static HashSet<String> sUrls = new HashSet<String>();

	public static void dumpUrl(String url) {
		// Being a HashSet, repeated URLs are stored once. The set is static, so it does not depend
		// on the instance.
		sUrls.add(url);
	}

	public static void outputUrlsToSdCard() {
	}

	private static void dumpUrlToFile(File file, ArrayList urls) {
	}
}
