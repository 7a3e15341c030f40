/*
 * Holds a free-comic tile of the boutique section: cover, name, author name and comic id, all
 * readable but not settable here.
 */
package com.u17.loader.entitys;

public class BoutiqueDividedItem_free extends BoutiqueDividedItem {
    private String cover;
    private String name;
    private String authorName;
    private int comicId;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getComicId() {
        return comicId;
    }
}
