package com.u17.loader.entitys;

public class BoutiqueComicItemGeneral extends BoutiqueComicItem {
    private String name;
    private String cornerInfo;
    private int comicId;

    public String getName() {
        return name;
    }

    public String getCornerInfo() {
        return cornerInfo;
    }

    public int getComicId() {
        return comicId;
    }
}
