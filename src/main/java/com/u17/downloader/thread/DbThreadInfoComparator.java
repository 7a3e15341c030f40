/*
 * Orders DbThreadInfo objects by ascending thread id, through a raw Comparator that casts both
 * arguments.
 */
package com.u17.downloader.thread;

import java.util.Comparator;

public class DbThreadInfoComparator implements Comparator {

    public int compare(Object left, Object right) {
        return this.compareThreadId((DbThreadInfo) left,
                (DbThreadInfo) right);
    }

    public int compareThreadId(DbThreadInfo left, DbThreadInfo right) {
        return (left.getThreadId() >= right.getThreadId()) ? 1 : -1;
    }
}
