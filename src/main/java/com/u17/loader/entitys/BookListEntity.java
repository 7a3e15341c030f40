/*
 * Plain data holder for a named group: a cover image list, group id, name, comic count, creation
 * time, user cover and description, with a getter and setter per field. Nothing is validated.
 * Unset fields keep Java defaults: null for the list and strings, and zero for the numbers.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class BookListEntity {
    /**
     * The setter and getter hand over the same list instance, so later changes to that list show
     * through.
     */
    private ArrayList<String> cover;
    private long group_id;
    private String name;
    private int comic_num;
    private long create_time;
    private String userCover;
    private String description;

    public String getName() {
        return name;
    }

    public int getComic_num() {
        return comic_num;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public String getUserCover() {
        return userCover;
    }

    public ArrayList<String> getCover() {
        return cover;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setCover(ArrayList<String> cover) {
        this.cover = cover;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComic_num(int comic_num) {
        this.comic_num = comic_num;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
