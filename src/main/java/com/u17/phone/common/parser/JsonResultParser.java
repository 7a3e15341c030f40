/*
 * Returns the parsed envelope as it is, leaving the code and message for the caller to check.
 */
package com.u17.phone.common.parser;

import com.google.gson.JsonParseException;
import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.JsonResult;

import org.json.JSONException;

/**
 * 只关心结果码与提示的接口：返回整个 JsonResult
 */
public class JsonResultParser extends BaseJsonParser<JsonResult> {

    @Override
    public JsonResult parser(String data) throws U17ServerFail, JSONException {
        // No check on code is made here, so a server-side failure comes back as a normal result
        // rather than as U17ServerFail.
        try {
            JsonResult result = JsonData.GSON.fromJson(data, JsonResult.class);
            if (result == null) {
                throw new JSONException("empty response");
            }
            return result;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
