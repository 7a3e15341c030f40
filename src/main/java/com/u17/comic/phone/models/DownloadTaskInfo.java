/*
 * Immutable record of a download task's id, name, enabled flag and count, all fixed at
 * construction.
 */
package com.u17.comic.phone.models;

public class DownloadTaskInfo {

    private long id;
    private String name;
    private boolean enabled;
    private int count;

    public DownloadTaskInfo(long id, String name, boolean enabled, int count) {
        this.name = name;
        this.id = id;
        this.enabled = enabled;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

}
