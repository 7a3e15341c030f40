/*
 * Holds a recommended game for a header: app id, large and normal cover urls, title, int game
 * type, size, package name, and two download url fields, dowmLoadUrl and downUrl. All are
 * read-only.
 */
package com.u17.loader.entitys;

public class GameHeaderRecommandsItem {
    private int appId;
    private String largeCoverUrl;
    private String coverUrl;
    private String title;
    /**
     * gameType is an int here but a String in GameItem, so the two cannot be compared directly.
     */
    private int gameType;
    private int size;
    private String appPackageName;
    private String dowmLoadUrl;
    private String downUrl;

    public int getAppId() {
        return appId;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSize() {
        return size;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getDowmLoadUrl() {
        return dowmLoadUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
