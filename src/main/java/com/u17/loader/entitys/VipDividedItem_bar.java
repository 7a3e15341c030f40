/*
 * Adds bar data to VipDividedItem: an icon URL, a title, a description, an argument name with an
 * int value, and a canMore flag. The flag has a getter only, so it stays false unless filled from
 * outside these methods, while the other five fields can be set directly.
 */
package com.u17.loader.entitys;

public class VipDividedItem_bar extends VipDividedItem {
    private String titleIconUrl;
    private String itemTitle;
    private String description;
    private String argName;
    /**
     * argValue defaults to 0 when it is never set.
     */
    private int argValue;
    private boolean canMore;

    public int getArgValue() {
        return argValue;
    }

    public String getArgName() {
        return argName;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getTitleIconUrl() {
        return titleIconUrl;
    }

    public boolean isCanMore() {
        return canMore;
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
