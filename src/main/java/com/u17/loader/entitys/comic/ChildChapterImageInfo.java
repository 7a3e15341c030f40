/*
 * A read-only record for a sub-image inside a chapter page, holding string id and sort values, a
 * pixel size and two image addresses, with no setters.
 */
package com.u17.loader.entitys.comic;

import android.text.TextUtils;

public class ChildChapterImageInfo {

    private String id;
    private String sort;
    private int width;
    private int height;
    private String img05;
    private String img50;

    private String selectedUrl;

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImg05() {
        return img05;
    }

    public String getImg50() {
        return img50;
    }

    public String getSelectedUrl() {
        // When no URL has been chosen, whether null or empty, the id string is returned instead,
        // and that may itself be null.
        if (TextUtils.isEmpty(selectedUrl)) {
            return id;
        }
        return selectedUrl;
    }

    @Override
    public String toString() {
        return "ChildChapterImageInfo{" +
                "height=" + height +
                ", id='" + id + '\'' +
                ", sort='" + sort + '\'' +
                ", width=" + width +
                ", img05='" + img05 + '\'' +
                ", img50='" + img50 + '\'' +
                ", selectedUrl='" + selectedUrl + '\'' +
                '}';
    }
}
