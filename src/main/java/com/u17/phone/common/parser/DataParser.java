/*
 * Public entry point to the package-private JsonData.parse, for code outside this package.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;

import org.json.JSONException;

/**
 * 把接口返回的 data 部分解析为一个对象
 */
public final class DataParser {

    private DataParser() {
    }

    /**
     * Returns null when data is missing, throws U17ServerFail when code is 0 or less, and throws
     * JSONException on malformed JSON.
     */
    public static <T> T parse(String json, Class<T> cls) throws U17ServerFail, JSONException {
        return JsonData.parse(json, cls);
    }
}
