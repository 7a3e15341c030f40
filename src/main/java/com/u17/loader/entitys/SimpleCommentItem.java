/*
 * Read-only record pairing comic fields (name, id, cover) with thread and comment ids, an object
 * type string, two color strings, the comment text and a nested SimpleUser. With no setters, unset
 * fields stay null or 0.
 */
package com.u17.loader.entitys;

public class SimpleCommentItem {
    private String comicName;
    private int comicId;
    /**
     * threadId is a long, unlike the int comicId and commentId, so narrowing it to int could lose
     * its value.
     */
    private long threadId;
    private int commentId;
    private String objectType;
    private SimpleUser simpleUser;
    private String cover;
    private String upperColor;
    private String lowerColor;
    private String comment;

    public String getComicName() {
        return comicName;
    }

    public int getComicId() {
        return comicId;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getObjectType() {
        return objectType;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }

    public String getCover() {
        return cover;
    }

    public String getUpperColor() {
        return upperColor;
    }

    public String getLowerColor() {
        return lowerColor;
    }

    public String getComment() {
        return comment;
    }
}
