/*
 * Callbacks through which loading code pushes static and realtime comic data, chapter info,
 * reading state and loading states into a comic-detail screen, which also supplies its extras and
 * restores saved state.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;

import com.u17.commonui.IUIToastHandler;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

public interface IOpenUIHandler extends IUIToastHandler {
    void hideProgress();

    void showRetry();

    /**
     * Receives the previous chapter's index, position and read flag together with the current
     * chapter's read flag and id.
     */
    void updateReadState(int preChapterIndex, int preChapterPosition, boolean preHasReaded, boolean currentHasReaded, String currentChapterId);

    void restoreState(Bundle savedInstanceState);

    void showRealtimeData(ComicRealtimeReturnData realtimeData);

    void showStaticChapter(ComicStaticChapter mStaticData);

    void showChapterInfo(ComicStaticChapter mStaticData, ComicRealtimeChapter info);

    void showStaticData(ComicStaticReturnData comicStaticData);

    void setRefreshing(boolean refreshing);

    void showLoadComplete();

    void hideContent();

    Bundle getExtras();

    void showError();
}
