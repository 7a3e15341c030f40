/*
 * Callback for the download button on a reading-list chapter row; ChapterBinder calls it with that
 * row's chapter.
 */
package com.u17.phone.ui.fragment;

import com.u17.phone.model.Chapter;

/**
 * 章节列表中点击了章节的下载按钮（由承载章节列表的页面实现）
 */
public interface ChapterOperateListener {
    void onChapterDownload(Chapter chapter);
}
