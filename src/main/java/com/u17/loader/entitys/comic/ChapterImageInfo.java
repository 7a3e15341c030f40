/*
 * Describes one page image of a chapter as delivered in JSON, with Gson mapping image_id,
 * total_tucao, img05, img50 and images onto fields. An image's identity rests on imageId alone,
 * because equals and hashCode both use it. As a result, two entries with the same id collapse into
 * one in a HashSet or HashMap even if their URLs differ. A chosen download URL can be stored, and
 * getSelectedDownloadUrl falls back to the id when none is set. Nested child images come from the
 * images array.
 */
package com.u17.loader.entitys.comic;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterImageInfo {
    private static final boolean DEBUG = true;
    private static final String TAG = "cpimif";

    private int height;
    @SerializedName("image_id")
    private int imageId;
    private String location;
    @SerializedName("total_tucao")
    private int totalTucao;
    private String webp;
    private int width;
    @SerializedName("img05")
    private String image05;
    @SerializedName("img50")
    private String image50;

    /**
     * ChapterInfo.setChapterImageInfoList sets this to 0 for every image in the list it stores.
     */
    private int index;

    private String selectedDownloadUrl;

    @SerializedName("images")
    private List<ChildChapterImageInfo> childChapterImages;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getTotalTucao() {
        return totalTucao;
    }

    public void setTotalTucao(int totalTucao) {
        this.totalTucao = totalTucao;
    }

    public boolean hasWebp() {
        // Returns true only when the raw webp value is exactly the string "0"; null, empty or any
        // other text gives false.
        return TextUtils.equals("0", webp);
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getImage05() {
        return image05;
    }

    public String getImage50() {
        return image50;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ChapterImageInfo that = (ChapterImageInfo) o;

        // Compares ids only, which matches hashCode below, since that returns the id itself.
        return imageId == that.getImageId();
    }

    public String getSelectedDownloadUrl() {
        // When no URL has been chosen, whether null or empty, the id is returned as decimal text,
        // so image 42 gives "42".
        if (TextUtils.isEmpty(selectedDownloadUrl)) {
            return imageId + "";
        }
        return selectedDownloadUrl;
    }

    public void setSelectedDownloadUrl(String selectedDownloadUrl) {
        this.selectedDownloadUrl = selectedDownloadUrl;
    }

    @Override
    public int hashCode() {
        return imageId;
    }

    @Override
    public String toString() {
        return "ChapterImageInfo{" +
                "height='" + height + '\'' +
                ", imageId='" + imageId + '\'' +
                ", location='" + location + '\'' +
                ", totalTucao='" + totalTucao + '\'' +
                ", webp='" + webp + '\'' +
                ", width='" + width + '\'' +
                ", image05='" + image05 + '\'' +
                ", image50='" + image50 + '\'' +
                '}';
    }

    public void setImage05(String image05) {
        this.image05 = image05;
    }

    public void setImage50(String image50) {
        this.image50 = image50;
    }

    public List<ChildChapterImageInfo> getChildChapterImages() {
        return childChapterImages;
    }

    public void setChildChapterImages(List<ChildChapterImageInfo> childChapterImages) {
        this.childChapterImages = childChapterImages;
    }
}
