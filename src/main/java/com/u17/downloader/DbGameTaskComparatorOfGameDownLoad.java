/*
 * compare casts both arguments to DbGameTaskInfo, and compareGameTasks returns 0 for every pair,
 * so all game tasks rank equal and a stable sort keeps their existing order.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbGameTaskInfo;

import java.util.Comparator;

public class DbGameTaskComparatorOfGameDownLoad implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        DbGameTaskInfo tempInfo1 = (DbGameTaskInfo) o1;
        DbGameTaskInfo tempInfo2 = (DbGameTaskInfo) o2;
        return compareGameTasks(tempInfo1,tempInfo2);
    }

    public int compareGameTasks(DbGameTaskInfo info1, DbGameTaskInfo info2)
    {
        int result =0;
        return result;
    }

}
