/*
 * Holds a normal comic tile of the boutique section: link url, name, cover, short description,
 * update-type icon, corner label and comic id, all read-only. It also carries three belong values:
 * an arg name, an int arg value and an item title. Unlike the other fields, these have setters, so
 * a caller can attach them after the object exists.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem_normal extends BoutiqueDividedItem {
    /**
     * The three belong fields are the only mutable state. Until their setters run, belongArgName
     * and belongItemTitle are null and belongArgValue is 0.
     */
    private String belongArgName;
    private int belongArgValue;
    private String belongItemTitle;
    private String url;
    private String name;
    private String cover;
    private String shortDescription;
    private String updateTypeIcon;
    private String cornerInfo;
    private int comicId;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public String getCornerInfo() {
        return cornerInfo;
    }

    public int getComicId() {
        return comicId;
    }

    public String getBelongArgName() {
        return belongArgName;
    }

    public int getBelongArgValue() {
        return belongArgValue;
    }

    public String getBelongItemTitle() {
        return belongItemTitle;
    }

    public void setBelongArgName(String belongArgName) {
        this.belongArgName = belongArgName;
    }

    public void setBelongArgValue(int belongArgValue) {
        this.belongArgValue = belongArgValue;
    }

    public void setBelongItemTitle(String belongItemTitle) {
        this.belongItemTitle = belongItemTitle;
    }
}
