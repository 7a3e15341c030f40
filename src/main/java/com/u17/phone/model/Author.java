/*
 * Holds an author's id, pen name and avatar. With no setters or constructor, its fields can only
 * be filled by reflection.
 */
package com.u17.phone.model;

/**
 * 漫画的作者：笔名与头像
 */
public class Author {

    private int id;
    private String avatarName;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public String getAvatar() {
        return avatar;
    }
}
