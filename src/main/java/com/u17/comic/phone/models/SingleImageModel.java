/*
 * Mutable holder for one gallery image, with public fields. The no-argument constructor leaves
 * path null, isPicked false and date 0.
 */
package com.u17.comic.phone.models;

/**
 * 相册中的一张图片：本地路径、是否已选中。
 */
public class SingleImageModel {
    /** 图片绝对路径 */
    public String path;
    /** 是否已选中 */
    public boolean isPicked;
    /** 拍摄或添加的时间 */
    public long date;

    public SingleImageModel() {
    }

    public SingleImageModel(String path, boolean isPicked, long date) {
        this.path = path;
        this.isPicked = isPicked;
        this.date = date;
    }
}
