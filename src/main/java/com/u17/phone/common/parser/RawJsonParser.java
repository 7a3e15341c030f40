/*
 * Passes the server's JSON text back unchanged so the caller can parse it. By default it first
 * runs the text through JsonData.data only for its exceptions, and discards that result.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;

import org.json.JSONException;

/**
 * 返回原始的json字符串，由调用者自己解析（默认先检查服务器是否报错）
 */
public class RawJsonParser extends BaseJsonParser<String> {

    /** 是否检查 code（新接口返回 status，不检查） */
    private final boolean checkCode;

    public RawJsonParser() {
        this(true);
    }

    /**
     * With false, nothing is checked, so a string the server flags as an error still comes back as
     * ordinary data.
     */
    public RawJsonParser(boolean checkCode) {
        this.checkCode = checkCode;
    }

    @Override
    public String parser(String data) throws U17ServerFail, JSONException {
        if (checkCode) {
            JsonData.data(data);
        }
        return data;
    }
}
