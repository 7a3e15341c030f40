/*
 * Holds the state of one chapter download on top of DownloadTaskItem: the comic ID, the chapter
 * record and an integer state that starts at 0. The chapter ID is read through the chapter record
 * rather than stored.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbChapterTaskInfo;

/**
 * 下载任务
 */

public class ChapterDownloadTask extends DownloadTaskItem {

    private long comicId;                  //漫画ID
    private DbChapterTaskInfo chapterInfo;     //章节信息
    private int state = 0;           //下载状态

    public long getComicId() {
        return comicId;
    }

    public long getChapterId() {
        // Returns -1 while no chapter record is set, so callers can tell an unassigned task from a
        // real chapter ID.
        return chapterInfo == null ? -1 : chapterInfo.getChapterId();
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public DbChapterTaskInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(DbChapterTaskInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
