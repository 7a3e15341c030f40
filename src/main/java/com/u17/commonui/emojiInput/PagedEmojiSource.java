/*
 * Forms one link in a chain of emoji sources. Each source owns the first pageCount pages and hands
 * any later page index, minus its own pageCount, to the source it wraps. The constructor calls
 * loadItems, which fills emotions and pageCount, so that code runs before the subclass's own
 * constructor body and field initializers.
 */
package com.u17.commonui.emojiInput;

import android.util.SparseArray;

import com.u17.configs.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedEmojiSource extends EmotionPageSource{
    String tag;
    EmotionPageSource source;

    public PagedEmojiSource(EmotionPageSource source){
        tag = getClass().getSimpleName();
        this.source = source;
        // Depth in the chain, with the root at 0.
        this.pageIndex = source.pageIndex + 1;

        emotions = new ArrayList<>();
        emotionCodes = new SparseArray<>();
        loadItems();
    }

    @Override
    public int getPageRows(int pageIndex) {
        return pageIndex < pageCount ? getColumnCount() : source.getPageRows(pageIndex - pageCount);
    }

    /**
     * 总区块数
     */
    @Override
    public int getTotalPages() {
        return source.getTotalPages();
    }

    @Override
    public int getPageColumns(int pageIndex) {
        // Given a section position s counted from the outermost source, this sums the pageCounts
        // of the sources ahead of s. For example, s = 1 in the manager's five-source chain gives
        // the outermost pageCount, because the next source sees 1 == 4 - 3 and returns 0.
        return pageIndex == getTotalPages() - this.pageIndex ? 0 : pageCount + source.getPageColumns(pageIndex);
    }

    @Override
    public int getPageEmojiCount(int pageIndex) {
        // For a page owned here, this returns the source's section position, which is
        // getTotalPages minus its depth.
        return pageIndex < pageCount ? getTotalPages() - this.pageIndex : source.getPageEmojiCount(pageIndex - pageCount);
    }

    @Override
    public List<EmojiItem> getEmotionList() {
        return source.getEmotionList();
    }

    @Override
    public int getEmotionTotal() {
        return pageCount + source.getEmotionTotal();
    }

    @Override
    public int getPageSize(int pageIndex) {
        return pageIndex < pageCount ? pageCount : source.getPageSize(pageIndex - pageCount);
    }

    @Override
    public int getPageStart(int pageIndex) {
        return pageIndex < pageCount ? pageIndex : source.getPageStart(pageIndex - pageCount);
    }

    @Override
    public List<EmojiItem> getPageEmotions(int pageIndex) {
        return pageIndex < pageCount ? sliceItems(emotions, pageIndex) : source.getPageEmotions(pageIndex - pageCount);
    }

    private List<EmojiItem> sliceItems(List<EmojiItem> sourceData, int pageIndex){
        List<EmojiItem> items =  new ArrayList<>();
        int start = cellCount * pageIndex;
        int end = cellCount * (pageIndex + 1);

        if(CommonUtil.isEmptyList(sourceData) || sourceData.size() <= start){
            return items;
        }

        if(end > sourceData.size()){
            end = sourceData.size();
        }

        items = new ArrayList<>(sourceData.subList(start, end));
        return items;
    }

    public abstract void loadItems();
}
