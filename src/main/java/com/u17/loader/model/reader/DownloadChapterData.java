/*
 * Pairs a chapter list with the reader cells built from it, so each load result can be cached and
 * delivered as one unit.
 */
package com.u17.loader.model.reader;

import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.List;

public class DownloadChapterData {
    List<ChapterInfo> chapters;
    List<ReaderCellImageBase> cells;
    public DownloadChapterData(final List<ChapterInfo> chapters, final List<ReaderCellImageBase> cells) {
        this.chapters = chapters;
        this.cells = cells;
    }
}
