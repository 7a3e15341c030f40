package com.u17.comic.phone.models;

import java.util.ArrayList;

/**
 * 相册中一个图片文件夹内的图片。
 */
public class ImageDirectoryModel {
    private ArrayList<SingleImageModel> images = new ArrayList<>();

    public void addImage(SingleImageModel image) {
        images.add(image);
    }

    public ArrayList<SingleImageModel> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }
}
