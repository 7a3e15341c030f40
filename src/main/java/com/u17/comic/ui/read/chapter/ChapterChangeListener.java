/*
 * Callback asking a listener to switch the reader to another chapter and page.
 */
package com.u17.comic.ui.read.chapter;

import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

public interface ChapterChangeListener {

    void onChangeToChapter(Chapter chapter, ComicDetail comicDetail, int page);
}
