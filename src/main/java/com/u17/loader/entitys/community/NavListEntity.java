/*
 * A read-only pair of a title and an int nav_id.
 */
package com.u17.loader.entitys.community;

public class NavListEntity {
    private String title;
    private int nav_id;

    public String getTitle() {
        return title;
    }

    public int getNav_id() {
        return nav_id;
    }
}
