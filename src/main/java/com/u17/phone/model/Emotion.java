/*
 * Holds one comic-specific emoticon: the comic id, the face text, the icon URL and a version. It
 * is a plain mutable holder with package-private fields and matching setters.
 */
package com.u17.phone.model;

/**
 * 漫画专属（VIP）表情：图标地址、图标文件名（也是插入评论的表情文字）、所属漫画和表情包版本
 */
public class Emotion {
    int comicId;
    /**
     * The same text serves both as the icon's file name and as the token inserted into a comment.
     */
    String faceStr;
    String faceUrl;
    /**
     * An int set as a whole; nothing here compares versions, so callers decide what a higher value
     * means.
     */
    int version;

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getFaceStr() {
        return faceStr;
    }

    public void setFaceStr(String faceStr) {
        this.faceStr = faceStr;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
