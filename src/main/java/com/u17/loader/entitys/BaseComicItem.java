/*
 * Comic list entry adding a name and a cover string, read through getters.
 */
package com.u17.loader.entitys;

public class BaseComicItem extends ComicListItem{
    public String name;
    public String cover;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
