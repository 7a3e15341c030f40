/*
 * Pairs a comic id with an array of chapter ids; the array is stored by reference, not copied.
 */
package com.u17.utils.event;

public class DownloadDeleteEvent {

    public int[] mDeleteChapterIds = null;
    public long mComicId;

    public DownloadDeleteEvent(int[] DeleteChapterIds,long ComicId){
        this.mDeleteChapterIds = DeleteChapterIds;
        this.mComicId = ComicId;
    }

}
