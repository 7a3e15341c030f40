/*
 * One comic in a gift ranking list, held in public fields. comic_id and trend are ints, while num
 * and rank are Strings.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GiftRankListEntity {
    public int comic_id;
    public String name;
    public String author;
    public String cover;
    public List<String> tags;
    public String num;
    public String rank;
    public int trend;


    /**
     * Labels comic_id as "comicId" in the output, so the printed name differs from the field name.
     */
    @Override
    public String toString() {
        return "GiftRankListEntity{" +
                "comicId=" + comic_id +
                ", name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", cover='" + cover + '\'' +
                ", tags=" + tags +
                ", num='" + num + '\'' +
                ", rank='" + rank + '\'' +
                ", trend=" + trend +
                '}';
    }
}
