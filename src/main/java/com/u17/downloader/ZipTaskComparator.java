/*
 * Sorts zip tasks by status group, highest priority first: running statuses 2, 3 and 5, then 4,
 * then 0, then 6, then every other status, with null ranked lowest. Within a group, the task whose
 * id has the larger String hash code comes first.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbZipTask;

import java.util.Comparator;

public class ZipTaskComparator implements Comparator {

    public int compare(Object object1, Object object2) {
        DbZipTask taskInfo1 = (DbZipTask) object1;
        DbZipTask taskInfo2 = (DbZipTask) object2;
        return this.compareTasks(taskInfo1, taskInfo2);
    }

    public int compareTasks(DbZipTask task1, DbZipTask task2) {
        int sortPriority1 = getSortPriority(task1);
        int sortPriority2 = getSortPriority(task2);
        if (sortPriority1 != sortPriority2) {
            // A higher priority sorts earlier; for example, a running task (5) against a status-0
            // task (3) returns -1.
            return sortPriority1 > sortPriority2 ? -1 : 1;
        } else {
            return compareTaskIds(task1, task2);
        }
    }

    public static int getSortPriority(DbZipTask task) {
        int sortPriority;
        if (task == null) {
            sortPriority = -1;
        } else if (isRunning(task)) {
            sortPriority = 5;
        } else if (task.getStatus() == 4) {
            sortPriority = 4;
        } else if (task.getStatus() == 0) {
            sortPriority = 3;
        } else if (task.getStatus() == 6) {
            sortPriority = 2;
        } else {
            sortPriority = 1;
        }
        return sortPriority;
    }

    /**
     * The groups follow the statuses getSortPriority lists, with status 1 as a group of its own;
     * both tasks must be non-null.
     */
    public boolean isSameStatusGroup(DbZipTask task1, DbZipTask task2) {
        return isRunning(task1) && isRunning(task2)
                || (task1.getStatus() == 4 && task2.getStatus() == 4)
                || (task1.getStatus() == 0 && task2.getStatus() == 0)
                || (task1.getStatus() == 6 && task2.getStatus() == 6)
                || (task1.getStatus() == 1 && task2.getStatus() == 1);
    }

    public static boolean isRunning(DbZipTask task) {
        return (task.getStatus() == 2 || task.getStatus() == 3 || task.getStatus() == 5);
    }

    public int compareTaskIds(DbZipTask task1, DbZipTask task2) {
        int result = 0;
        if (task1 != null && task2 != null) {
            // Ids are compared by String hash code widened to long, so the order is not
            // alphabetical; a null task on either side gives 0.
            long id1 = task1.getTaskId().hashCode();
            long id2 = task2.getTaskId().hashCode();
            result = id1 > id2 ? -1 : 1;
        }

        return result;
    }
}
