/*
 * Describes one game offered for download: cover, title, description, size, installable package
 * name, download address, and two lists of screenshot URLs. It is a plain mutable bean with a
 * getter and setter for each field and no logic.
 */
package com.u17.phone.model;

import java.util.List;

/** 游戏详情：封面、名称、大小、介绍、安装包名与下载地址、截图（小图与大图） */
public class GameItemDetail {

    private int appId;
    private String title;
    private String coverUrl;
    private String desc;
    private long size;
    /**
     * Snake-case name, unlike the other fields. Its getter and setter keep the same spelling.
     */
    private String app_package_name;
    private String downloadUrl;
    /**
     * The small and big screenshot lists are independent fields. Nothing here keeps them equal in
     * length or pairs them by index.
     */
    private List<String> smallPictureUrls;
    private List<String> bigPictureUrls;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** 安装包大小（字节） */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public List<String> getSmallPictureUrls() {
        return smallPictureUrls;
    }

    public void setSmallPictureUrls(List<String> smallPictureUrls) {
        this.smallPictureUrls = smallPictureUrls;
    }

    public List<String> getBigPictureUrls() {
        return bigPictureUrls;
    }

    public void setBigPictureUrls(List<String> bigPictureUrls) {
        this.bigPictureUrls = bigPictureUrls;
    }
}
