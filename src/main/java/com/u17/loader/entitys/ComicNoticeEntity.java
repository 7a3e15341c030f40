/*
 * Holds a comic notice: name, description, cover, an int series status and comic id, with getters
 * only and no way to change them here.
 */
package com.u17.loader.entitys;

public class ComicNoticeEntity {
    private String name;
    private String description;
    private String cover;
    private int series_status;
    private int comic_id;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public int getSeries_status() {
        return series_status;
    }

    public int getComic_id() {
        return comic_id;
    }
}
