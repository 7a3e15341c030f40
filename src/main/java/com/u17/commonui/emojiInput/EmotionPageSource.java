package com.u17.commonui.emojiInput;

import android.util.SparseArray;

import java.util.List;

/**
 * Describes a paged grid of emotions: which items fall on each page, where each page starts, and
 * how many rows and columns it uses. Implementations supply all queries; the fields hold the full
 * list, the current page slice, codes keyed by int, and the page count and index.
 */
public abstract class EmotionPageSource {
    List<EmojiItem> emotions;
    List<EmojiItem> pageEmotions;
    SparseArray<String> emotionCodes;
    int pageCount;
    int pageIndex;

    //行数
    int getRowCount() {
        return 3;
    }

    //列数
    int getColumnCount() {
        return 5;
    }

    /**
     * Set during construction by calling the overridable row and column getters, so a subclass
     * override runs before that subclass's own fields are initialised; with the defaults it is 3 *
     * 5 = 15.
     */
    public int cellCount=getRowCount()*getColumnCount();
    //获取所有表情列表
    public abstract List<EmojiItem> getEmotionList();

    //获取特定页item数量
    public abstract int getPageSize(int pageIndex);

    //获取表情总数量
    public abstract int getEmotionTotal();

    //获取特定页 表情起始位置
    public abstract int getPageStart(int pageIndex);

    //获取特定页 表情集合列表
    public abstract List<EmojiItem> getPageEmotions(int pageIndex);

    //获取特定页 表情数量
    public abstract int getPageEmojiCount(int pageIndex);

    //获取特定页 行数
    public abstract int getPageRows(int pageIndex);

    //获取特定页 列数
    public abstract int getPageColumns(int pageIndex);

    //获取总页数
    public abstract int getTotalPages();

}
