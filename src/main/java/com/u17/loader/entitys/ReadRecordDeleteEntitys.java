/*
 * Holds two strings, novel and comic, which this class offers setters for but no getters.
 */
package com.u17.loader.entitys;

public class ReadRecordDeleteEntitys {
    private String novel;
    private String comic;

    public void setNovel(String novel) {
        this.novel = novel;
    }

    public void setComic(String comic) {
        this.comic = comic;
    }
}
