/*
 * Receives a loader's result: the chapters with their cells, or an error message.
 */
package com.u17.loader.model.reader;

import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.List;

public interface LoadCallback {
    public void onLoaded(List<ChapterInfo> chapters, List<ReaderCellImageBase> cells);

    public void onError(String error);
}
