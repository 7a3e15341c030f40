/*
 * Holds one row of a daily feed. It has an int type, a time stamp, a first-title flag and a week
 * day. It then has comic fields: cover, id, a can-read flag, list title, short and long
 * description, a DayComicItem list, name, comic cover, tags, url and a ShareItem. It also has
 * todayId, button colour and data type. Only type, timeStamp, firstTitle and weekDay have setters;
 * every other field is read-only here.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class DayItemData {
    /**
     * type and dataType are separate ints, and type is the only one a caller can overwrite.
     */
    private int type;
    private String timeStamp;
    private boolean firstTitle;
    private String weekDay;
    private String cover;
    private int comicId;
    private boolean comicCanRead;
    private String comicListTitle;
    private String shortDescription;
    private List<DayComicItem> dayComicItemList;
    private int todayId;
    private int btnColor;
    private int dataType;
    private String comicName;
    private String comicCover;
    /**
     * tags is declared as an ArrayList, so getTags returns that concrete list type, while
     * dayComicItemList is exposed only as a List.
     */
    private ArrayList<String> tags;
    private String longDescription;
    private String url;
    private ShareItem share;

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public int getComicId() {
        return comicId;
    }

    public boolean isComicCanRead() {
        return comicCanRead;
    }

    public String getComicListTitle() {
        return comicListTitle;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public List<DayComicItem> getDayComicItemList() {
        return dayComicItemList;
    }

    public boolean isFirstTitle() {
        return firstTitle;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public int getTodayId() {
        return todayId;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public int getDataType() {
        return dataType;
    }

    public String getComicName() {
        return comicName;
    }

    public String getComicCover() {
        return comicCover;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getUrl() {
        return url;
    }

    public ShareItem getShare() {
        return share;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFirstTitle(boolean firstTitle) {
        this.firstTitle = firstTitle;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }
}
