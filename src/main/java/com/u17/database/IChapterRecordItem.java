package com.u17.database;

/**
 * 章节记录Item
 *
 */
public interface IChapterRecordItem extends IDatabaseInfo {
}
