/*
 * Extends the general item with one read-only author string.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItem_1x1 extends BoutiqueComicItemGeneral {
    private String author;

    public String getAuthor() {
        return author;
    }

}
