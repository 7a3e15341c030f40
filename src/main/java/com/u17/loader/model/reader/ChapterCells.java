/*
 * Pairs a chapter list with the reader cells built from it, so both can be stored or reported
 * together.
 */
package com.u17.loader.model.reader;

import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.List;

public class ChapterCells {
    List<ChapterInfo> chapters;
    List<ReaderCellImageBase> cells;

    public ChapterCells(List<ChapterInfo> chapters, List<ReaderCellImageBase> cells) {
        this.chapters = chapters;
        this.cells = cells;
    }
}
