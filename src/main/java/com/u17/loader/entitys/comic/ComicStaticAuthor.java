/*
 * A plain Serializable holder for an author's avatar, name and id, all Strings with getters and
 * setters, so it can travel whole in a Bundle or Intent extra.
 */
package com.u17.loader.entitys.comic;

import java.io.Serializable;

public class ComicStaticAuthor implements Serializable {
    private String avatar;
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }
}
