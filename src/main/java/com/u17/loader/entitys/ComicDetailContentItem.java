/*
 * Base row for the comic detail screen's list. Each subclass fixes its row type in its constructor
 * by calling setType with one of these constants, and that type is the only state the base class
 * holds.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItem {
    /**
     * Row type codes from 1 to 17, one per kind of row; the values must stay distinct, since
     * getType is how rows are told apart.
     */
    public static final int TYPE_INTRODUCE = 1;
    public static final int TYPE_HTML = 2;
    public static final int TYPE_CHAPTER_BAR = 3;
    public static final int TYPE_HINT = 4;
    public static final int TYPE_CHAPTER_ITEM = 5;
    public static final int TYPE_CHAPTER_EXPAND = 6;
    public static final int TYPE_GUESS_LIKE_BAR = 7;
    public static final int TYPE_GUESS_LIKE_CONTENT = 8;
    public static final int TYPE_REPORT = 9;
    public static final int TYPE_TICKET_NOTICE = 10;
    public static final int TYPE_TICKET_RANK = 11;
    public static final int TYPE_REWARD_DETAIL = 12;
    public static final int TYPE_COMMENT_DETAIL = 13;
    public static final int TYPE_PERIPHERY_DETAIL = 14;
    public static final int TYPE_AUTHOR_DETAIL = 15;
    public static final int TYPE_RELEVANT_DYNAMIC =16;
    public static final int TYPE_AD = 17;



    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
