/*
 * Holds one topic entry of a comic list: title, subtitles, covers at several sizes, ids and type,
 * a comment switch, a deadline and an expired flag, a link and a share option. The fields have no
 * setters, so reflection-based parsing fills them, and several strings start as "" so unset values
 * read as empty rather than null.
 */
package com.u17.loader.entitys;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * RecycleItem类 专题类
 */
@SuppressFBWarnings(value = "UWF_UNWRITTEN_FIELD")
public class ComicTypeOfSpecialItem extends ComicListItem {

    /**
     * title, subTitle and cover default to "", so a key absent from the JSON leaves an empty
     * string in place of null.
     */
    private String title = "";
    private String subTitle = "";
    private String cover = "";
    private int tag;
    public String getXhighCover() {
        return xHighCover;
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    private String xHighCover;
    private String highCover;
    private String xxxHighCover;

    private int specialId;
    private int specialType;
    private int isComment;
    /**
     * Held as a long, wide enough for values past the int range such as millisecond timestamps.
     */
    private long deadLine;
    private boolean isExpired;

    /**
     * url and description default to "" for the same reason as the strings above.
     */
    private String url = "";
    private String description = "";


    private boolean canToolBarShare;


    public String getTitle() {
        return title;
    }


    public String getSubTitle() {
        return subTitle;
    }

    public String getCover() {
        return cover;
    }

    public int getTag() {
        return tag;
    }

    public int getSpecialId() {
        return specialId;
    }

    public int getSpecialType() {
        return specialType;
    }

    public int getIsComment() {
        return isComment;
    }

    public long getDeadLine() {
        return deadLine;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCanToolBarShare() {
        return canToolBarShare;
    }
}
