/*
 * Plain data holder for one comment: its text, image address, screen position and size, and the
 * comic, chapter, image and sub-image ids it belongs to.
 */
package com.u17.phone.read.core.tucao;

/**
 * 数据类
 */
public class TucaoMeta {
    /**
     * 吐槽内容
     */
    public String content;

    /**
     * 图片地址
     */
    public String url;

    /**
     * 在屏幕横坐标中的位置
     */
    public int posX;

    /**
     * 在屏幕纵坐标中的位置
     */
    public int posY;

    /**
     * 吐槽的宽度
     */
    public int width;

    /**
     * 吐槽的高度
     */
    public int height;

    /**
     * 所属漫画、章节
     */
    public int comicId;

    public int chapterId;

    /**
     * 所在图片id、分图id
     */
    public String imageId;

    public String childImageId;

}
