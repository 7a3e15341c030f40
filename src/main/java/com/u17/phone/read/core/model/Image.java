/*
 * Carries one page image's id, size, comment count and several URL variants, and moves it between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order: four ints, then five strings. Adding or reordering a field in one without the
 * other shifts every later value read back.
 */
package com.u17.phone.read.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    private int imageId;
    /** 宽 */
    private int width;
    /** 高 */
    private int height;
    private int totalTucao = 0;

    /**
     * URL fields start as "" rather than null, until a setter replaces them.
     */
    private String url = "";
    private String fastUrl = "";
    private String balanceUrl = "";

    private String fallbackUrl = "";
    private String cdnUrl = "";

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTotalTucao() {
        return totalTucao;
    }

    public void setTotalTucao(int totalTucao) {
        this.totalTucao = totalTucao;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFastUrl() {
        return fastUrl;
    }

    public void setFastUrl(String fastUrl) {
        this.fastUrl = fastUrl;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public void setBalanceUrl(String balanceUrl) {
        this.balanceUrl = balanceUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the flag value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints go in the order id, tucao count, height, width, not the field declaration order;
        // createFromParcel reads them in this same order.
        dest.writeInt(imageId);
        dest.writeInt(totalTucao);
        dest.writeInt(height);
        dest.writeInt(width);

        // Strings follow the ints in the order url, fastUrl, balanceUrl, fallbackUrl, cdnUrl.
        dest.writeString(url);
        dest.writeString(fastUrl);
        dest.writeString(balanceUrl);
        dest.writeString(fallbackUrl);
        dest.writeString(cdnUrl);
    }

    @Override
    public String toString() {
        // Only url, fastUrl and balanceUrl are printed; fallbackUrl and cdnUrl are left out of the
        // text.
        return "Image [imageId=" + imageId + ", width=" + width + ", height="
                + height + ", totalTucao=" + totalTucao + ", url=" + url
                + ", fastUrl=" + fastUrl + ", balanceUrl=" + balanceUrl + "]";
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {

        @Override
        public Image[] newArray(int size) {
            // Used by Parcel to allocate typed arrays when a list of Image is read back.
            return new Image[size];
        }

        @Override
        public Image createFromParcel(Parcel source) {
            // Starts from default values and overwrites every field through setters in the exact
            // write order.
            Image image = new Image();

            image.setImageId(source.readInt());
            image.setTotalTucao(source.readInt());
            image.setHeight(source.readInt());
            image.setWidth(source.readInt());
            image.setUrl(source.readString());
            image.setFastUrl(source.readString());
            image.setBalanceUrl(source.readString());
            image.setFallbackUrl(source.readString());
            image.setCdnUrl(source.readString());

            return image;
        }
    };

}
