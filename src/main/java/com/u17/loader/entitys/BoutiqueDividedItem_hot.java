/*
 * Holds a hot-comic tile of the boutique section: cover, name, description, author, comic id and a
 * click count.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem_hot extends BoutiqueDividedItem {
    private String cover;
    private String name;
    private String description;
    /**
     * The click count is kept as a String, not a number, so any formatting in it passes through
     * unchanged.
     */
    private String clickNum;
    private String authorName;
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

    public String getClickNum() {
        return clickNum;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getComicId() {
        return comicId;
    }
}
