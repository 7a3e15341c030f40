package com.u17.loader.entitys.commonDivided;

public class CommonDividedItem_Comic extends CommonDividedItem {
    private String cover;
    private String title;
    private String subTitle;
    private String updateTypeIcon;
    private int comicId;
    private int novelId;
    private int discountPrice;
    private int oriPrice;
    private long startTime;
    private long endTime;
    private int updateType;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUpdateTypeIcon() {
        return updateTypeIcon;
    }

    public int getComicId() {
        return comicId;
    }

    public int getNovelId() {
        return novelId;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getOriPrice() {
        return oriPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getUpdateType() {
        return updateType;
    }

}
