/*
 * Splits a fixed set of emojis into two sections and pages them 15 per page for a palette. The
 * singleton builds both lists once, records each section's page count, and keeps each section's
 * first item as its header. Page queries take a global page index: pages 0 to sectionOnePages-1
 * belong to section one, and the next sectionTwoPages belong to section two.
 */
package com.u17.commonui.emojiInput;

import com.u17.configs.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EmojiPaletteManager {
    public static final int SPAN_SECTION_ONE = 3;
    public static final int SPAN_SECTION_TWO = 5;

    public static final int PAGE_SIZE = 15; //3 * 5

    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[f[0-9]+\\]");


    private static EmojiPaletteManager instance;

    private List<EmojiItem> sectionOneItems; //表情1
    private List<EmojiItem> sectionTwoItems; //表情2
    private List<EmojiItem> sectionHeaders; //表情标题

    public int sectionOnePages; //表情1所占页数
    public int sectionTwoPages; //表情2所占页数

    public static synchronized EmojiPaletteManager getInstance() {
        if (instance == null) {
            instance = new EmojiPaletteManager();
        }
        return instance;
    }

    /**
     * Each load method also assigns its list field and page count. The header lines read index 0,
     * so both lists must be non-empty.
     */
    private EmojiPaletteManager() {
        sectionHeaders = new ArrayList<>();
        sectionOneItems = loadSectionOne();
        sectionTwoItems = loadSectionTwo();
        sectionHeaders.add(sectionOneItems.get(0));
        sectionHeaders.add(sectionTwoItems.get(0));
    }


    private List<EmojiItem> loadSectionOne() {
        sectionOneItems = new ArrayList<>();

        for (int index = 57; index <= 76; index++) {
            EmojiItem emotion = EmojiItem.createFromResourceId("[f" + index + "]", index);
            sectionOneItems.add(emotion);
        }

        for (int index = 362; index <= 377; index++) {
            EmojiItem emotion = EmojiItem.createFromResourceId("[f" + index + "]", index);
            sectionOneItems.add(emotion);
        }

        // The 36 items (f57–f76 and f362–f377) give ceil(36 / 15) = 3 pages.
        sectionOnePages = (int) Math.ceil(sectionOneItems.size() / (double) PAGE_SIZE);

        return sectionOneItems;
    }

    private List<EmojiItem> loadSectionTwo() {
        sectionTwoItems = new ArrayList<>();
        for (int index = 77; index <= 109; index++) {
            EmojiItem emotion = EmojiItem.createFromResourceId("[f" + index + "]", index);
            sectionTwoItems.add(emotion);
        }

        // The 33 items (f77–f109) give ceil(33 / 15) = 3 pages.
        sectionTwoPages = (int) Math.ceil(sectionTwoItems.size() / (double) PAGE_SIZE);

        return sectionTwoItems;
    }

    public List<EmojiItem> getSectionOneItems() {
        return sectionOneItems;
    }

    public List<EmojiItem> getSectionTwoItems() {
        return sectionTwoItems;
    }

    /**
     * Maps a global page to its section: with 3 + 3 pages, page 4 gives 1, and pages past the end
     * fall back to 0.
     */
    public int getSectionIndex(int pageIndex) {
        if(pageIndex < sectionOnePages){
            return 0;
        }else if(pageIndex < (sectionOnePages + sectionTwoPages)){
            return 1;
        }

        return 0;
    }

    public List<EmojiItem> getSectionHeaders() {
        return sectionHeaders;
    }

    public int getPageCount(){
        return sectionOnePages + sectionTwoPages;
    }

    /**
     * Returns the page count of the section that holds the page, or 0 past the last page.
     */
    public int getSectionPageCount(int pageIndex) {
        if(pageIndex < sectionOnePages){
            return sectionOnePages;
        }else if(pageIndex < (sectionOnePages + sectionTwoPages)){
            return sectionTwoPages;
        }

        return 0;
    }

    /**
     * With three section-one pages, page 4 gives 1.
     */
    public int getIndexInSection(int pageIndex){
        return pageIndex >= sectionOnePages ? pageIndex - sectionOnePages : pageIndex;
    }

    /**
     * Any index at or past sectionOnePages is sliced from section two, so page 4 gives items 15 to
     * 29 of section two.
     */
    public List<EmojiItem> getPageItems(int pageIndex){
        if(pageIndex >= sectionOnePages){
            return sliceItems(sectionTwoItems, pageIndex - sectionOnePages);
        }else{
            return sliceItems(sectionOneItems, pageIndex);
        }
    }

    /**
     * Returns a copy of at most PAGE_SIZE items for the page. A short last page is clipped, so
     * page 2 of 36 items runs from 30 to 36, and a page past the end gives an empty list.
     */
    private List<EmojiItem> sliceItems(List<EmojiItem> sourceData, int pageIndex){
        List<EmojiItem> items =  new ArrayList<>();
        int start = PAGE_SIZE * pageIndex;
        int end = PAGE_SIZE * (pageIndex + 1);

        if(CommonUtil.isEmptyList(sourceData) || sourceData.size() <= start){
            return items;
        }

        if(end > sourceData.size()){
            end = sourceData.size();
        }

        items = new ArrayList<>(sourceData.subList(start, end));
        return items;
    }

    /**
     * Section 0 maps to 3, section 1 to 5, and any other value to -1.
     */
    public int getSectionSpan(int sectionIndex){
        int count;
        switch (sectionIndex){
            case 0:
                count = SPAN_SECTION_ONE;
                break;
            case 1:
                count = SPAN_SECTION_TWO;
                break;
            default:
                count = -1;
                break;
        }

        return count;
    }
}
