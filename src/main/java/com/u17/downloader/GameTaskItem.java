/*
 * Game download list item: adds a display label, empty by default, and the game's database record
 * next to the zip task held by DownloadTaskItem.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbGameTaskInfo;

/**
 * 游戏任务item
 */

public class GameTaskItem extends DownloadTaskItem {

    private String label = "";
    private DbGameTaskInfo gameTaskInfo;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DbGameTaskInfo getGameTaskInfo() {
        return gameTaskInfo;
    }

    public void setGameTaskInfo(DbGameTaskInfo gameTaskInfo) {
        this.gameTaskInfo = gameTaskInfo;
    }
}
