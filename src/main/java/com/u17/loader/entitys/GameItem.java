/*
 * Holds one game entry: description, title, app id, package name, cover and large cover urls, two
 * download url fields, size, download count and game type. Most fields have setters. The large
 * cover, download count and game type have only getters, and desc has only a setter.
 */
package com.u17.loader.entitys;

public class GameItem {
    private String desc;
    private String title;
    private int appId;
    private String appPackageName;
    private String coverUrl;
    private String dowmLoadUrl;
    private String downUrl;
    private int size;
    private String largeCoverUrl;
    /**
     * downloadTimes and gameType are Strings, unlike the int fields appId and size, so no
     * arithmetic applies to them without parsing.
     */
    private String downloadTimes;
    private String gameType;

    public int getAppId() {
        return appId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }

    public String getDowmLoadUrl() {
        return dowmLoadUrl;
    }

    public String getLargeCoverUrl() {
        return largeCoverUrl;
    }

    public String getDownloadTimes() {
        return downloadTimes;
    }

    public String getGameType() {
        return gameType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDowmLoadUrl(String dowmLoadUrl) {
        this.dowmLoadUrl = dowmLoadUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
