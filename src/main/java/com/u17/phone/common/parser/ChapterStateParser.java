/*
 * Converts the response's data element into the server's record of read chapters. Server errors
 * surface as U17ServerFail.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.ChapterHistory;

import org.json.JSONException;

/**
 * 服务器记录的已读章节
 */
public class ChapterStateParser extends BaseJsonParser<ChapterHistory> {

    @Override
    public ChapterHistory parser(String data) throws U17ServerFail, JSONException {
        // Returns null if the response has no data element.
        return JsonData.parse(data, ChapterHistory.class);
    }
}
