/*
 * Shared decoding for the older response envelope, and the code that every data-based parser in
 * this package goes through. data() checks the envelope and picks the payload, and parse() turns
 * that payload into a typed object. One Gson instance is shared for all parsing.
 */
package com.u17.phone.common.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.u17.core.error.U17ServerFail;
import com.u17.phone.model.JsonResult;

import org.json.JSONException;

import java.lang.reflect.Type;

/**
 * 旧版接口返回的格式：{"code":1,"message":"","data":{...}}，code小于等于0为服务器报错。
 */
final class JsonData {

    static final Gson GSON = new Gson();

    private JsonData() {
    }

    /** 取出 data 部分，服务器报错时抛出 U17ServerFail */
    static JsonElement data(String json) throws U17ServerFail, JSONException {
        JsonResult result;
        try {
            result = GSON.fromJson(json, JsonResult.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (result == null) {
            throw new JSONException("empty response");
        }
        if (result.getCode() <= 0) {
            throw new U17ServerFail(result.getMessage());
        }
        return result.getData() != null ? result.getData() : result.getContent();
    }

    /** 把 data 部分转为 type 的对象 */
    static <T> T parse(String json, Type type) throws U17ServerFail, JSONException {
        // If data() yields null, Gson's fromJson on a null element returns null, so callers must
        // handle a null result.
        JsonElement data = data(json);
        try {
            return GSON.fromJson(data, type);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
