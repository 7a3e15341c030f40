/*
 * Decodes a data element that holds a JSON array into an ArrayList of the given item class. It
 * uses the shared JsonData checks, so server errors still throw.
 */
package com.u17.phone.common.parser;

import com.google.gson.reflect.TypeToken;
import com.u17.core.error.U17ServerFail;

import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 把接口返回的 data 部分解析为列表
 */
public final class ListParser {

    private ListParser() {
    }

    /** data 为空时返回空列表 */
    public static <T> List<T> parse(String json, Class<T> itemClass) throws U17ServerFail, JSONException {
        // Builds the runtime type ArrayList<itemClass>, because a plain ArrayList.class would
        // leave Gson to produce untyped elements.
        Type type = TypeToken.getParameterized(ArrayList.class, itemClass).getType();
        List<T> list = JsonData.parse(json, type);
        // Gson yields null when data is absent, and it is replaced here so callers can iterate
        // without a null check.
        return list == null ? new ArrayList<T>() : list;
    }
}
