/*
 * Adds read-only display data to SubscribeDividedItem: a cover, name, description, update-type
 * icon string and comic id. With no setters, unset strings return null and the id returns 0.
 */
package com.u17.loader.entitys;

public class SubscribeDividedItem_topHalf extends SubscribeDividedItem {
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
}
