/*
 * Wraps the old-format image list, which Gson reads from the "@items" key. It converts every
 * OImage into a ChapterImageInfo, keeping the same order.
 */
package com.u17.loader.entitys.old;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.comic.ChapterImageInfo;

import java.util.ArrayList;
import java.util.List;

public class OImages {
    @SerializedName( "@items" )
    List<OImage> list;

    public List<ChapterImageInfo> convertToChapterImageInfoList() {
        final List<ChapterImageInfo> chapterImageInfoList = new ArrayList<>();
        // When CommonUtil.isEmptyList reports nothing, an empty list is returned rather than null.
        if ( CommonUtil.isEmptyList( list ) ) return chapterImageInfoList;
        for ( OImage oImage : list ) {
            chapterImageInfoList.add( oImage.convertToChapterImageInfo() );
        }
        return chapterImageInfoList;
    }


    public List<OImage> getList() {
        return list;
    }
}
