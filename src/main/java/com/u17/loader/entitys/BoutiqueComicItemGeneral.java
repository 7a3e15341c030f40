/*
 * Adds a name, corner info and comic id to the cover of BoutiqueComicItem, all read-only here;
 * name and comicId stay protected so subclasses can set them.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItemGeneral extends BoutiqueComicItem {
    protected String name;
    private String cornerInfo;
    protected int comicId;

    public String getName() {
        return name;
    }

    public String getCornerInfo() {
        return cornerInfo;
    }

    public int getComicId() {
        return comicId;
    }
}
