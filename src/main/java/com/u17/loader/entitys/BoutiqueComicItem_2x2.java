/*
 * Item class for comicType 3; it adds chapterNew to the general item.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItem_2x2 extends BoutiqueComicItemGeneral {

    private int chapterNew;

    public int getChapterNew() {
        return chapterNew;
    }

}
