/*
 * Adds title-bar data to RankDividedItem: an icon URL, a title, a description, and an argument
 * name paired with an int value. Every field has both a getter and a setter, so code building a
 * list can fill an instance directly.
 */
package com.u17.loader.entitys;

public class RankDividedItem_bar extends RankDividedItem {
    private String titleIconUrl;
    private String itemTitle;
    private String description;
    private String argName;
    /**
     * argValue is a primitive int, so an unset value reads as 0 rather than null, unlike argName.
     */
    private int argValue;

    public String getItemTitle() {
        return itemTitle;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public String getTitleIconUrl() {
        return titleIconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setTitleIconUrl(String titleIconUrl) {
        this.titleIconUrl = titleIconUrl;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }
}
