package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;

import org.json.JSONException;

/**
 * 只检查服务器是否报错，返回原始的json字符串，由调用者自己解析
 */
public class RawJsonParser extends BaseJsonParser<String> {

    @Override
    public String parser(String data) throws U17ServerFail, JSONException {
        JsonData.data(data);
        return data;
    }
}
