/*
 * Payload returned after an operation on a book list: its description, user cover, creation and
 * last-modified times, group id and comics. The class has only plain getters and setters, with no
 * checks or defaults.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;

public class BookListOptReturnData {
    private String description;
    private String userCover;
    private long   create_time;
    private long   group_id;
    private long   last_modified;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<BookListDetailsEntity> comics;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserCover() {
        return userCover;
    }

    public void setUserCover(String userCover) {
        this.userCover = userCover;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(long last_modified) {
        this.last_modified = last_modified;
    }

    public ArrayList<BookListDetailsEntity> getComics() {
        return comics;
    }

    public void setComics(ArrayList<BookListDetailsEntity> comics) {
        this.comics = comics;
    }
}
