/*
 * Wraps an old-format chapter's id and image list and turns them into a ChapterInfo. It returns
 * null when CommonUtil.isNull reports no images.
 */
package com.u17.loader.entitys.old;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ChapterInfo;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Silences FindBugs warnings about the two fields, which no code in this class writes.
 */
@SuppressFBWarnings(value = {"UWF_UNWRITTEN_FIELD","NP_UNWRITTEN_FIELD"} )
public class OChapterImageList {
    private long chapterId;
    private OImages images;

    public ChapterInfo convertChapterInfo(){
        ChapterInfo chapterInfo = null;
        if ( !CommonUtil.isNull( images ) ) {
            // The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap.
            chapterInfo = new ChapterInfo( (int) chapterId );
            chapterInfo.setChapterImageInfoList( images.convertToChapterImageInfoList() );
        }
        return chapterInfo;
    }

    public long getChapterId() {
        return chapterId;
    }

    public OImages getImages() {
        return images;
    }
}
