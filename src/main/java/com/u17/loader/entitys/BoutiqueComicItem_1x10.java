/*
 * Unlike its parent classes, this adds setters for its tag and for the inherited comicId, cover
 * and name, so such an item can be filled in field by field.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItem_1x10 extends BoutiqueComicItemGeneral {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }
}
