/*
 * Parses chapter details for the reader and wraps them with the comic id, the chapter id and the
 * downloaded flag given to the constructor. It also records the page count taken from the image
 * list.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.WrappedChapterDetail;

import org.json.JSONException;

/**
 * 阅读时的章节详情，连同漫画、章节id与是否已下载一起包装
 */
public class ChapterDetailParser2 extends BaseJsonParser<WrappedChapterDetail> {

    private final int chapterId;
    private final int comicId;
    private final boolean isDownLoaded;

    public ChapterDetailParser2(int chapterId, int comicId, boolean isDownLoaded) {
        this.chapterId = chapterId;
        this.comicId = comicId;
        this.isDownLoaded = isDownLoaded;
    }

    @Override
    public WrappedChapterDetail parser(String data) throws U17ServerFail, JSONException {
        ChapterDetail detail = JsonData.parse(data, ChapterDetail.class);
        if (detail == null) {
            // Unlike ChapterDetailParser, a missing data element is treated as an error instead of
            // being returned as null.
            throw new JSONException("no chapter data");
        }
        if (detail.getChapterId() == 0) {
            detail.setChapterId(chapterId);
        }
        // A null image list counts as 0 pages, so the wrapper never needs to be given a null
        // count.
        int total = detail.getImages() == null ? 0 : detail.getImages().size();
        // The wrapper gets the constructor's chapterId even when the parsed detail carried its own
        // non-zero id.
        return new WrappedChapterDetail(detail, isDownLoaded, null, chapterId, comicId, total);
    }
}
