/*
 * One chapter row, of type TYPE_CHAPTER_ITEM, pairing a ComicStaticChapter with a
 * ComicRealtimeChapter. The constructor sets only the type, so both chapters stay null until their
 * setters are called.
 */
package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicStaticChapter;

public class ComicDetailContentItem_chapterItem extends ComicDetailContentItem {
    private ComicStaticChapter comicStaticChapter;
    private ComicRealtimeChapter comicRealtimeChapter;

    public ComicDetailContentItem_chapterItem() {
        setType(TYPE_CHAPTER_ITEM);
    }

    public ComicStaticChapter getComicStaticChapter() {
        return comicStaticChapter;
    }

    public void setComicStaticChapter(ComicStaticChapter comicStaticChapter) {
        this.comicStaticChapter = comicStaticChapter;
    }

    public ComicRealtimeChapter getComicRealtimeChapter() {
        return comicRealtimeChapter;
    }

    public void setComicRealtimeChapter(ComicRealtimeChapter comicRealtimeChapter) {
        this.comicRealtimeChapter = comicRealtimeChapter;
    }
}
