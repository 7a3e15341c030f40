/*
 * Turns the old last-read position into a ComicReadHistory, or into null when chapter_id is blank.
 */
package com.u17.loader.entitys.old;

import android.text.TextUtils;

import com.u17.loader.entitys.ComicReadHistory;

public class OLastRead {
    String chapter_id;
    int page;
    String update_time;

    public ComicReadHistory convertToComicReadHistory() {
        if ( TextUtils.isEmpty( chapter_id ) ) return null;
        ComicReadHistory comicReadHistory = new ComicReadHistory();
        comicReadHistory.setChapterId( chapter_id );
        comicReadHistory.setPage( page );
        comicReadHistory.setUpdateTime( update_time );
        // Creation time is the current time in whole seconds, so 5,432 ms becomes 5.
        comicReadHistory.setCreate_time( System.currentTimeMillis() / 1000 );
        return comicReadHistory;
    }
}
