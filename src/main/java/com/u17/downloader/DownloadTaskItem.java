/*
 * Base download list item that pairs an int type with its zip task record; getTaskId returns ""
 * when no task is set.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbZipTask;

public class DownloadTaskItem {
    protected int type;
    //对应的zip对象
    protected DbZipTask task;

    public String getTaskId() {
        return task == null ? "" : task.getTaskId();
    }

    public DbZipTask getTask() {
        return task;
    }

    public void setTask(DbZipTask task) {
        this.task = task;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
