/*
 * Three constants; reordering them changes their ordinal values.
 */
package com.u17.loader.model.reader;

/**
 * 阅读列表中一格的类型：图片、章节占位，或无图的其他章节格。
 */
public enum CellType {
    Image,
    ChapterPlaceHolder,
    type
}
