/*
 * Top-level old-format comic response holding the comic, the last-read position and the chapter
 * list. It converts them into the newer static and realtime return data by delegating to OComic,
 * OLastRead and OChapter. The static path passes comic.server_time into every chapter, while the
 * realtime path sets only the parts that are present.
 */
package com.u17.loader.entitys.old;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

import java.util.ArrayList;
import java.util.List;

public class OReturnData {
    public OComic comic;
    public OLastRead last_read;
    public List<OChapter> chapter_list;

    /**
     * Needs comic and chapter_list to be non-null, since neither is checked here or in
     * convertComicStaticChapterList.
     */
    public ComicStaticReturnData convertToComicStaticReturnData() {
        ComicStaticReturnData comicStaticReturnData = new ComicStaticReturnData();
        comicStaticReturnData.setComicStatic( comic.convertToComicStatic() );
        comicStaticReturnData.setComicStaticChapterList( convertComicStaticChapterList() );
        return comicStaticReturnData;
    }

    public List<ComicStaticChapter> convertComicStaticChapterList() {
        final List<ComicStaticChapter> comicStaticChapterList = new ArrayList<>();
        for ( OChapter oChapter : chapter_list ) {
            comicStaticChapterList.add( oChapter.convertToComicStaticChapter(comic.server_time) );
        }
        return comicStaticChapterList;
    }

    private List<ComicRealtimeChapter> convertComicRealTimeChapterList() {
        final List<ComicRealtimeChapter> comicStaticChapterList = new ArrayList<>();
        if ( CommonUtil.isEmptyList( chapter_list ) ) return comicStaticChapterList;
        for ( OChapter oChapter : chapter_list ) {
            comicStaticChapterList.add( oChapter.convertToComicRealTimeChapter() );
        }
        return comicStaticChapterList;
    }

    public ComicRealtimeReturnData convertToComicRealTimeReturnData() {
        final ComicRealtimeReturnData comicRealtimeReturnData = new ComicRealtimeReturnData();
        // Each part is set only when present, so missing parts leave the result's fields at their
        // defaults. A last_read with a blank chapter_id still sets lastRead, to null.
        if ( last_read != null ) {
            comicRealtimeReturnData.setLastRead( last_read.convertToComicReadHistory() );
        }
        if ( comic != null ) {
            comicRealtimeReturnData.setComic( comic.convertToComicRealTime() );
        }
        if ( !CommonUtil.isEmptyList( chapter_list ) ) {
            comicRealtimeReturnData.setChapterList( convertComicRealTimeChapterList() );
        }
        return comicRealtimeReturnData;
    }
}
