/*
 * Read-only Gson model of one still-locked image: chapter and image ids, name, blurred preview
 * URL, three cover URLs and a price. It has no setters, so its values come only from
 * deserialization.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class SealImageCloseItem {
    private int chapterId;
    private int imageId;
    private String name;
    /**
     * The JSON key is blur_image_url; the other fields map by their own names.
     */
    @SerializedName("blur_image_url")
    private String blurImageUrl;
    private String highCover;
    private String xHighCover;
    private String xxxHighCover;
    private int price;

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

    public String getBlurImageUrl() {
        return blurImageUrl;
    }

    public int getPrice() {
        return price;
    }
}
