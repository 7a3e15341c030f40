/*
 * Read-only Gson model of one comic in the image list: id, name, cover URLs, and counts of all
 * images and of unlocked images.
 */
package com.u17.loader.entitys;

public class SealImageComicItem {
    private int comicId;
    /**
     * Name and cover default to empty strings, and they keep that value when the JSON omits those
     * keys.
     */
    private String name = "";
    private String cover = "";
    private int allImageNum;
    private int unLockImageNum;
    private String highCover;
    private String xHighCover;
    private String xxxHighCover;

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public int getComicId() {
        return comicId;
    }

    public String getName() {
        return name;
    }

    public int getAllImageNum() {
        return allImageNum;
    }

    public int getUnLockImageNum() {
        return unLockImageNum;
    }

    public String getCover() {
        return cover;
    }
}
