/*
 * Converts the data element into the changing part of a comic's details, using the shared JsonData
 * checks.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.DynamicComicDetail;

import org.json.JSONException;

/**
 * 漫画详情（动态部分）
 */
public class DynamicDetailParser extends BaseJsonParser<DynamicComicDetail> {

    @Override
    public DynamicComicDetail parser(String data) throws U17ServerFail, JSONException {
        // Returns null when the response has no data element.
        return JsonData.parse(data, DynamicComicDetail.class);
    }
}
