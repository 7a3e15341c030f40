/*
 * Parses the static comic details. When the response omits the comic id, it fills it in from the
 * id given to the constructor.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.ComicDetail;

import org.json.JSONException;

/**
 * 漫画详情（静态部分）
 */
public class ComicDetailParser extends BaseJsonParser<ComicDetail> {

    private final int comicId;

    public ComicDetailParser(int comicId) {
        this.comicId = comicId;
    }

    @Override
    public ComicDetail parser(String data) throws U17ServerFail, JSONException {
        ComicDetail detail = JsonData.parse(data, ComicDetail.class);
        // The id is an Integer here, so a null value means it was absent; an explicit value such
        // as 0 is kept as it is.
        if (detail != null && detail.getComicId() == null) {
            detail.setComicId(comicId);
        }
        return detail;
    }
}
