package com.u17.loader.entitys;

public class ClassifyHotSearchItem {
    private String tag;
    private int comicId;

    public String getTag() {
        return tag;
    }

    public int getComicId() {
        return comicId;
    }
}
