/*
 * Immutable pair of a menu title and an icon resource id, both fixed at construction.
 */
package com.u17.comic.phone.models;

/**
 * 个人中心菜单项：图标与标题
 */
public class UserMenuItem {

    private String title;
    private int iconId;

    public UserMenuItem(String title, int iconId) {
        this.title = title;
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}
