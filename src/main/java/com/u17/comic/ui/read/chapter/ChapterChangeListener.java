package com.u17.comic.ui.read.chapter;

import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;

public interface ChapterChangeListener {

    /**
     * Passes the target chapter together with its comic details and a page number.
     */
    void onChangeToChapter(Chapter chapter, ComicDetail comicDetail, int page);
}
