/*
 * Base for the UserMessageExtType classes, holding the description and cover strings they share,
 * each with a getter and a setter.
 */
package com.u17.loader.entitys;

public class UserMessageExtBase {
    private String description;
    private String cover;

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
