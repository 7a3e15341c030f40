/*
 * Orders chapter download tasks first by the sort priority of their zip task, then by chapter id.
 * Each zip task is looked up by task id in a map supplied through setTaskMap. Until a non-empty
 * map is set, every pair compares as equal.
 */
package com.u17.downloader;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;

import java.util.Comparator;
import java.util.HashMap;

public class DbChapterTaskComprator implements Comparator {
    public boolean ascending;
    private ZipTaskComparator zipTaskComparator;
    private HashMap<String, DbZipTask> taskMap;

    @Override
    public int compare(Object o1, Object o2) {
        return compareChapters((DbChapterTaskInfo) o1, (DbChapterTaskInfo) o2);
    }

    public DbChapterTaskComprator(boolean ascending) {
        zipTaskComparator = new ZipTaskComparator();
        this.ascending = ascending;
    }

    public void setTaskMap(HashMap<String, DbZipTask> taskMap) {
        this.taskMap = taskMap;
    }

    public int compareChapters(DbChapterTaskInfo chapter1, DbChapterTaskInfo chapter2) {
        if (DataTypeUtils.isMapEmpty(taskMap)) {
            return 0;
        }

        DbZipTask zipTask1 = taskMap.get(chapter1.getTaskId());
        DbZipTask zipTask2 = taskMap.get(chapter2.getTaskId());
        // The priority comes from ZipTaskComparator, and the higher value sorts first.
        int zipTaskRes1 = ZipTaskComparator.getSortPriority(zipTask1);
        int zipTaskRes2 = ZipTaskComparator.getSortPriority(zipTask2);

        if (zipTaskRes1 != zipTaskRes2) {
            return zipTaskRes1 > zipTaskRes2 ? -1 : 1;
        } else {
            // When ascending is true, the result is negated, so the larger chapter id comes first;
            // when it is false, the smaller id comes first. For ids 7 and 3, res is 1, and
            // ascending true returns -1.
            int res = chapter1.getChapterId() >= chapter2.getChapterId() ? 1 : -1;
            return  ascending ? -res : res;
        }
    }

    @Override
    public String toString() {
        return "totalSize:" + taskMap.size()
                + ",isasc:" + !ascending;
    }
}
