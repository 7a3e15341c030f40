package com.u17.core.parser;

import com.u17.core.error.U17ServerFail;

import org.json.JSONException;

/**
 * 网络数据解析器：把服务器返回的字符串转为数据对象
 */
public interface BaseParser<T> {

    /**
     * @throws U17ServerFail 服务器返回了错误
     * @throws JSONException 数据格式错误
     */
    T parser(String data) throws U17ServerFail, JSONException;
}
