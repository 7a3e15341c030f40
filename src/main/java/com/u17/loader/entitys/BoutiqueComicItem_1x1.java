package com.u17.loader.entitys;

public class BoutiqueComicItem_1x1 extends BoutiqueComicItemGeneral {
    private int comicId;
    private String name;
    private String author;
    private String cover;

    public int getComicId() {
        return comicId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }
}
