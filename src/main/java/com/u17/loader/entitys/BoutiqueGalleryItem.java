/*
 * Gallery entry parsed by Gson, with the JSON "ext" array filling mapList. As a Page it reports
 * type 1, uses the cover string as its URL and returns 0 as its resource id.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoutiqueGalleryItem extends Page{
    private String cover;
    private int linkType;
    private int id;
    @SerializedName(value="ext")
    private List<U17Map> mapList;



    public List<U17Map> getMapList() {
        return mapList;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLinkType() {
        return linkType;
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public String getUrl() {
        return cover;
    }

    @Override
    public int getResId() {
        return 0;
    }

    public int getId() {
        return id;
    }
}
