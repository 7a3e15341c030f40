/*
 * Describes one laid-out line of text on a page. It links the line to its paragraph, marks whether
 * the line ends that paragraph and how wide its text is, and carries the comment count and icon
 * flag that go with the line.
 */
package com.u17.loader.entitys.bookread.readermodel;

public class BookLineInfoData {

    /**
     * 段落ID
     */
    public int paraId;

    /**
     * 这行文字
     */
    public String text;

    //这行文字是不是最后一行
    public boolean isEnd;

    //如果是最后一行，那文字的宽度
    public float endTextWidth;

    /**
     * 批注数
     */
    public int commentCount;

    /**
     * 是否显示批注按钮
     */
    public boolean isShowIcon;
    public int currParagraphNumber;

    @Override
    public String toString() {
        return "BookLineInfoData{" +
                "text='" + text + '\'' +
                ", isEnd=" + isEnd +
                ", endTextWidth=" + endTextWidth +
                ", paraId=" + paraId +
                ", commentCount=" + commentCount +
                ", isShowIcon=" + isShowIcon +
                '}';
    }
}
