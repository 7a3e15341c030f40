/*
 * Holds the zip task record and a type value for one download entry. getTaskId returns an empty
 * string rather than failing when no zip task has been set.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbZipTask;

public class TaskEntry {
    protected DbZipTask zipTask;
    protected int type;

    public TaskEntry() {
    }

    public String getTaskId() {
        return zipTask == null ? "" : zipTask.getTaskId();
    }

    public DbZipTask getZipTask() {
        return zipTask;
    }

    public void setZipTask(DbZipTask zipTask) {
        this.zipTask = zipTask;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
