/*
 * Receives either the loaded chapters with their reader cells, or an error message.
 */
package com.u17.loader.model.reader;

import com.u17.loader.entitys.comic.ChapterInfo;

import java.util.List;

public interface IOnReaderCellLoadCompleteListener {
    void onChaptersLoaded(List<ChapterInfo> srt, List<ReaderCellImageBase> cells);
    void onError(String msg);
}
