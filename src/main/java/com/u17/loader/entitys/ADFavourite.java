package com.u17.loader.entitys;

public class ADFavourite extends AD {
    private int id;
    private String title;
    private String content;
    private String cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }
}
