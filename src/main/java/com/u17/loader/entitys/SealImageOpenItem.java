/*
 * Entry for an image that is already unlocked, with preview and high-resolution URLs, praise
 * counts and three cover URLs. Gson maps the snake_case keys through SerializedName, and the
 * public constructor builds an entry directly from seven values. optPraise is the one field that
 * can change afterwards.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class SealImageOpenItem {
    private int chapterId;
    private int imageId;
    private String name = "";
    @SerializedName("preview_image_url")
    private String previewImageUrl = "";
    @SerializedName("high_image_url")
    private String highImageUrl = "";
    @SerializedName("opt_praise")
    private int optPraise;
    @SerializedName("total_praise")
    private int totalPraise;
    private String highCover;
    private String xHighCover;
    private String xxxHighCover;

    /**
     * Sets every field except the three cover URLs, which stay null on this path. It replaces the
     * empty-string defaults with whatever is passed, including null.
     */
    public SealImageOpenItem(int chapterId, int imageId, String name, String previewImageUrl, String highImageUrl, int optPraise, int totalPraise) {
        this.chapterId = chapterId;
        this.imageId = imageId;
        this.name = name;
        this.previewImageUrl = previewImageUrl;
        this.highImageUrl = highImageUrl;
        this.optPraise = optPraise;
        this.totalPraise = totalPraise;
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getHighImageUrl() {
        return highImageUrl;
    }

    public int getOptPraise() {
        return optPraise;
    }

    public int getTotalPraise() {
        return totalPraise;
    }

    /**
     * Changes only optPraise; totalPraise is left as it was.
     */
    public void setOptPraise(int optPraise) {
        this.optPraise = optPraise;
    }
}
