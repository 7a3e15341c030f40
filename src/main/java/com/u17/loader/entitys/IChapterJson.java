package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.ChapterImageInfo;

import java.util.List;

/**
 * Contract for a chapter object that exposes its id and lets callers read or replace its list of
 * ChapterImageInfo.
 */
public interface IChapterJson {
    int getChapterId();

    List<ChapterImageInfo> getChapterImageInfoList();

    void setChapterImageInfoList(List<ChapterImageInfo> infoList);
}
