/*
 * Holds what a share needs (title, URL, cover and content strings), with a setter for each and
 * Parcel support so it can be passed between Android components. TodayHtmlRD also embeds one as
 * its share field.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareItem implements Parcelable {
    private String title;
    private String url;
    private String cover;
    private String content;

    public ShareItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Since all four are strings, a
     * reordering would swap values silently rather than fail.
     */
    protected ShareItem(Parcel in) {
        title = in.readString();
        url = in.readString();
        cover = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(content);
    }

    /**
     * Android requires this public static CREATOR field to rebuild a ShareItem, and uses newArray
     * to allocate arrays of it.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };
}
