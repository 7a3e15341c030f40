/*
 * Base list item holding a comic id that subclasses can set through the protected field.
 */
package com.u17.loader.entitys;

public class ComicListItem {
    protected int comicId;

    public int getComicId() {
        return comicId;
    }
}
