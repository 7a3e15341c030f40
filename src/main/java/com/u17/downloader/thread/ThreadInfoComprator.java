package com.u17.downloader.thread;

import java.util.Comparator;

/**
 * 多线程下载任务优先级
 */
public class ThreadInfoComprator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByPriority((DbThreadInfo) lhs,(DbThreadInfo) rhs);
	}

	/**
	 * Lower priority values sort first. Both arguments must be DbThreadInfo; the priority is the
	 * block index, which DbThreadInfo keeps in threadId.
	 */
	public int compareByPriority(DbThreadInfo obj1, DbThreadInfo obj2) {
		return obj1.getThreadId().intValue() < obj2.getThreadId().intValue() ? -1 : 1;
	}
}
