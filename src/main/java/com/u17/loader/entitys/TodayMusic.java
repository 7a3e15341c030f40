/*
 * Read-only record of name, singer, URL and cover strings, plus a color kept as an int rather than
 * as a string like the one in SimpleAnimItem.
 */
package com.u17.loader.entitys;

public class TodayMusic {
    private int color;
    private String name;
    private String singer;
    private String url;
    private String cover;

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
