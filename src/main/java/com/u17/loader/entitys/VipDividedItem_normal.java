/*
 * Adds one comic entry to VipDividedItem: a cover, name, update-type icon and comic id, which are
 * read-only, plus a position and a belonging argument name and value, which can be set.
 */
package com.u17.loader.entitys;

public class VipDividedItem_normal extends VipDividedItem {
    /**
     * position, belongArgName and belongArgValue are the only settable fields, so code holding
     * this item can record its position and argument after the item exists.
     */
    private int position;
    private String belongArgName;
    private int belongArgValue;
    private String cover;
    private String name;
    private String updateTypeIcon;
    private int comicId;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public int getComicId() {
        return comicId;
    }

    public int getPosition() {
        return position;
    }

    public String getBelongArgName() {
        return belongArgName;
    }

    public int getBelongArgValue() {
        return belongArgValue;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBelongArgName(String belongArgName) {
        this.belongArgName = belongArgName;
    }

    public void setBelongArgValue(int belongArgValue) {
        this.belongArgValue = belongArgValue;
    }
}
