/*
 * Compares game task records by casting both to DbGameTaskInfo and treating every pair as equal,
 * so a stable sort leaves their order unchanged.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbGameTaskInfo;

import java.util.Comparator;

public class GameTaskComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareGameTasks((DbGameTaskInfo) o1, (DbGameTaskInfo) o2);
    }

    public int compareGameTasks(DbGameTaskInfo info1, DbGameTaskInfo info2) {
        return 0;
    }

}
