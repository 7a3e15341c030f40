/*
 * Pairs a game task's database record with a display title, on top of the zip task and type
 * inherited from TaskEntry; the title starts as an empty string.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbGameTaskInfo;

public class GameTaskEntry extends TaskEntry {
    private DbGameTaskInfo gameTaskInfo;
    private String title;

    public GameTaskEntry() {
        this.title = "";
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DbGameTaskInfo getGameTaskInfo() {
        return gameTaskInfo;
    }

    public void setGameTaskInfo(DbGameTaskInfo gameTaskInfo) {
        this.gameTaskInfo = gameTaskInfo;
    }
}
