/*
 * Single callback handing a chapter, its index, a task manager and a chapter list view to an
 * implementer.
 */
package com.u17.comic.ui.read.chapter;

import com.u17.comic.manager.ComicTaskManager;
import com.u17.phone.model.Chapter;
import com.u17.comic.pageview.CominInfoChapterListPageView;

public interface ChapterDownloadListener {

    void checkAndDownloadChapter(Chapter chapter, int index, ComicTaskManager comicTaskManager, CominInfoChapterListPageView chapterListPageView);
}
