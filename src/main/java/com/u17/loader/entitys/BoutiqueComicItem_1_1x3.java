/*
 * Extends the general item with a read-only description and author name; nothing here sets them.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItem_1_1x3 extends BoutiqueComicItemGeneral {
    private String description;
    private String author_name;

    public String getDescription() {
        return description;
    }

    public String getAuthor_name() {
        return author_name;
    }
}
