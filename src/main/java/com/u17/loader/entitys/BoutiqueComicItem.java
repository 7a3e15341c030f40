package com.u17.loader.entitys;

public class BoutiqueComicItem {
    private String cover;

    public String getCover() {
        return cover;
    }
}
