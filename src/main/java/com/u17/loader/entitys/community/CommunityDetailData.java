/*
 * Base for the rows of a community post's detail list: each row carries an int contentType, which
 * subclasses set in their constructors from the DETAIL_* codes.
 */
package com.u17.loader.entitys.community;

public class CommunityDetailData {

    /**
     * 标题 文本 图片 标签 漫画 评论标题 评论
     * 0:文本类型/1：图片类型
     */
    public static final int VIEW_TEXT_TYPE = 0;
    public static final int VIEW_IMAGE_TYPE = 1;

    /**
     * Detail row codes run consecutively from 1: title 1, text 2, image 3, tag 4, CC 5, comic info
     * 6, comment title 7, comment item 8, empty 9. VIEW_IMAGE_TYPE is also 1, so a value from one
     * set cannot be told apart from the other.
     */
    public static final int DETAIL_TITLE_TYPE = 1;
    public static final int DETAIL_TEXT_TYPE = DETAIL_TITLE_TYPE + 1;
    public static final int DETAIL_IMAGE_TYPE = DETAIL_TITLE_TYPE + 2;
    public static final int DETAIL_TAG_TYPE = DETAIL_TITLE_TYPE + 3;
    public static final int DETAIL_CC_TYPE = DETAIL_TITLE_TYPE + 4;
    public static final int DETAIL_COMIC_INFO_TYPE = DETAIL_TITLE_TYPE + 5;
    public static final int DETAIL_COMMENT_TITLE_TYPE = DETAIL_TITLE_TYPE + 6;
    public static final int DETAIL_COMMENT_ITEM_TYPE = DETAIL_TITLE_TYPE + 7;
    public static final int DETAIL_EMPTY_TYPE = DETAIL_TITLE_TYPE + 8;


    /**
     * Stays 0 until setContentType is called; 0 matches VIEW_TEXT_TYPE but no DETAIL_* code.
     */
    protected int contentType;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
