/*
 * Row of type TYPE_CHAPTER_EXPAND holding one expanded flag, which starts false and changes only
 * through setExpand.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItem_chapterExpand extends ComicDetailContentItem {
    private boolean isExpand = false;

    public ComicDetailContentItem_chapterExpand() {
        setType(TYPE_CHAPTER_EXPAND);
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
