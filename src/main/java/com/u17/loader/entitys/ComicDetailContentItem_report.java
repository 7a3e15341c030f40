/*
 * Row of type TYPE_REPORT created with a comic id, kept in a private field.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItem_report extends ComicDetailContentItem {
    private int comicId;
    public ComicDetailContentItem_report(int comicId){
        setType(TYPE_REPORT);
        this.comicId = comicId;
    }
}
