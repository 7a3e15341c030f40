/*
 * Ends the source chain. Its pageEmotions list collects the section headers that the wrapping
 * sources insert, and the header count serves as the chain's section total. Each page query here
 * returns 0 or an empty list, so the wrappers' sums and delegations stop at this source.
 */
package com.u17.commonui.emojiInput;

import java.util.ArrayList;
import java.util.List;

public class RootEmojiSource extends EmotionPageSource {

    public RootEmojiSource() {
        pageEmotions = new ArrayList<>();
        pageIndex = 0;
    }

    /**
     * 某个区块的表情列数
     */
    @Override
    public int getPageRows(int pageIndex) {
        return getColumnCount();
    }

    /**
     * 总区块数
     */
    @Override
    public int getTotalPages() {
        return pageEmotions.size();
    }

    /**
     * 总表情集合
     */
    @Override
    public List<EmojiItem> getEmotionList() {
        return pageEmotions;
    }

    /**
     * 某个正方形区块的表情
     */
    @Override
    public List<EmojiItem> getPageEmotions(int pageIndex) {
        // Returns a new empty list, so paging past the last section shows nothing.
        return new ArrayList<>();
    }

    @Override
    public int getPageColumns(int pageIndex) {
        return 0;
    }

    @Override
    public int getPageEmojiCount(int pageIndex) {
        return 0;
    }

    @Override
    public int getPageSize(int pageIndex) {
        return 0;
    }

    @Override
    public int getEmotionTotal() {
        return 0;
    }

    @Override
    public int getPageStart(int pageIndex) {
        return 0;
    }
}
