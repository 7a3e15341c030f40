/*
 * Holder for one recommended comic: its id, name, cover, short description and tags.
 */
package com.u17.loader.entitys;

import java.util.List;

public class VipRecommendItemEntity {
    public int comicId;
    public String name;
    public String cover;

    public String short_description;

    public List<String> tags;

    /**
     * Prints all five fields, with tags through the list's own toString.
     */
    @Override
    public String toString() {
        return "VipRecommendItemEntity{" +
                "comicId=" + comicId +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", tags=" + tags +
                ", short_description='" + short_description + '\'' +
                '}';
    }
}
