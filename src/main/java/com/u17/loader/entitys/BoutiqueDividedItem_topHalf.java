/*
 * Holds a top-half comic tile of the boutique section: cover, name, description, update-type icon
 * and comic id, which callers can only read.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem_topHalf extends BoutiqueDividedItem {
    /**
     * The belong arg name, int arg value and item title are the only settable fields, the same
     * three that BoutiqueDividedItem_normal carries. Until they are set, they hold null, 0 and
     * null.
     */
    private String belongArgName;
    private int belongArgValue;
    private String belongItemTitle;
    private String cover;
    private String name;
    private String description;
    private String updateTypeIcon;
    private int comicId;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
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
