/*
 * Pairs a tag string with an int color; both are read-only here.
 */
package com.u17.loader.entitys;

public class TodayTag {
    private String tagStr;
    private int tagColor;

    public String getTagStr() {
        return tagStr;
    }

    public int getTagColor() {
        return tagColor;
    }
}
