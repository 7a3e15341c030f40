/*
 * Sorts zip tasks by status so higher-priority states come first. Statuses 2, 3 and 5 rank 5,
 * status 4 ranks 4, 0 ranks 3, 6 ranks 2, any other status 1, and a null task -1. Equal ranks fall
 * back to comparing task id hash codes, with the larger hash first.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbZipTask;

import java.util.Comparator;

/**
 * 状态比较器
 */

public class TaskStatusComparator implements Comparator {

    @Override
    public int compare(Object task1, Object task2) {
        // Raw Comparator: each argument is cast to DbZipTask, so any other type throws
        // ClassCastException.
        return compareTasks((DbZipTask) task1, (DbZipTask) task2);
    }

    /**
     * 按状态优先级排序，优先级相同时比较任务id
     */
    public int compareTasks(DbZipTask task1, DbZipTask task2) {
        int status1 = getStatusPriority(task1);
        int status2 = getStatusPriority(task2);

        if (status1 != status2) {
            // Higher rank sorts first; status 3 (rank 5) against status 0 (rank 3) returns -1,
            // putting the active task ahead.
            return status1 > status2 ? -1 : 1;
        } else {
            return this.compareTaskIds(task1, task2);
        }
    }

    public static int getStatusPriority(DbZipTask task) {
        if (task == null) {
            return -1;
        }
        if (isActive(task)) {
            return 5;
        }
        if (task.getStatus() == 4) {
            return 4;
        }
        if (task.getStatus() == 0) {
            return 3;
        }
        if (task.getStatus() == 6) {
            return 2;
        } else return 1;
    }

    public boolean hasSameStatus(DbZipTask task1, DbZipTask task2) {
        // Uses the same groups as getStatusPriority, but statuses outside 0, 1, 4, 6 and the
        // active set always return false.
        if (isActive(task1) && isActive(task2)) {
            return true;
        }
        if (task1.getStatus() == 4 &&
                task2.getStatus() == 4) {
            return true;
        }
        if (task1.getStatus() == 0 &&
                task2.getStatus() == 0) {
            return true;
        }
        if (task1.getStatus() == 6 &&
                task2.getStatus() == 6) {
            return true;
        }
        if (task1.getStatus() == 1 &&
                task2.getStatus() == 1) {
            return true;
        } else return false;
    }

    public static boolean isActive(DbZipTask task) {
        if (task.getStatus() == 2
                || task.getStatus() == 3
                || task.getStatus() == 5) {
            return true;
        }
        return false;
    }

    public int compareTaskIds(DbZipTask task1, DbZipTask task2) {
        if (task1 != null && task2 != null) {
            // The larger hash sorts first; hashes 10 and 7 return -1.
            if (task1.getTaskId().hashCode() > task2.getTaskId().hashCode()) {
                return -1;
            } else {
                return 1;
            }
        }
        return 0;
    }
}
