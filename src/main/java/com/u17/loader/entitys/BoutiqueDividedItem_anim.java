/*
 * Holds an animation tile of the boutique section: cover, title, content text, numeric id and a
 * U17Map list. The class exposes getters only and never assigns its own fields.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BoutiqueDividedItem_anim extends BoutiqueDividedItem {
    private String cover;
    private String title;
    private String content;
    private List<U17Map> mapList;
    private int id;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<U17Map> getMapList() {
        return mapList;
    }

    public int getId() {
        return id;
    }
}
