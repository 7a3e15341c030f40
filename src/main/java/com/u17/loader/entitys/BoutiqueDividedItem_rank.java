/*
 * Holds a ranking tile of the boutique section: cover, name, tag list, description, author, comic
 * id, and two int ids for an icon and a background colour. Only index and the icon id can be set
 * by a caller; the rest are read-only.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BoutiqueDividedItem_rank extends BoutiqueDividedItem {
    private int index;
    private int iconResId;
    private String cover;
    private String name;
    private List<String> tags;
    private String description;
    /**
     * bgColorId has no setter, unlike iconResId, so it keeps whatever value the object was given.
     */
    private int bgColorId;
    private String authorName;
    private int comicId;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getComicId() {
        return comicId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

}
