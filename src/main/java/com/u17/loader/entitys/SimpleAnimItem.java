/*
 * Read-only record of a URL, title, subtitle, cover and color. The color is kept as a String, so
 * nothing here parses it into a color int.
 */
package com.u17.loader.entitys;

public class SimpleAnimItem {
    private String url;
    private String title;
    private String cover;
    private String color;
    private String subTitle;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getColor() {
        return color;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
