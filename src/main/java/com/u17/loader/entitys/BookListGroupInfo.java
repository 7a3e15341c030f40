/*
 * Plain holder for a group's cover list, user cover, name and description, each with a getter and
 * setter. Unlike BookListEntity, it has no id, count or time.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class BookListGroupInfo {
    /**
     * Stored and returned as the same instance, not copied.
     */
    private ArrayList<String> covers;
    private String userCover;
    private String group_name;
    private String description;

    public String getGroup_name() {
        return group_name;
    }

    public String getDescription() {
        return description;
    }

    public String getUserCover() {
        return userCover;
    }

    public ArrayList<String> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<String> covers) {
        this.covers = covers;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
