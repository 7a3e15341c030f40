/*
 * Holds one recommendation entry for ReadOverRecommendAdapter: comic id, name, cover, subtitle,
 * description and an ad flag that switches the adapter to its add-icon layout. The adapter reads
 * subtitle and ad directly as public fields, and the rest through accessors.
 */
package com.u17.phone.read.core.pannel;

import com.u17.utils.LogUtils;

public class ReadOverRecommendItem {
    protected int comicId;
    protected String comicName;

    public String subtitle;

    protected String cover;

    protected String desc;

    /**
     * When true, the adapter ignores the cover and name and shows a fixed label with the add icon.
     */
    public boolean ad;

    private String imageUrl;

    private String author;

    private String tag;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public String getName() {
        return comicName;
    }

    public void setName(String name) {
        this.comicName = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String toString() {
        // Field details are printed only when LogUtils.DEBUG is set; otherwise Object's default
        // class-and-hash form is returned.
        if (LogUtils.DEBUG) {
            return "ReadOverRecommendItem{" +
                    "comicId=" + comicId +
                    ", name='" + comicName + '\'' +
                    ", cover='" + cover + '\'' +
                    '}';
        } else {
            return super.toString();
        }
    }
}
