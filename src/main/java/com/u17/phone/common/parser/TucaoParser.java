/*
 * Turns a server response into the list of entities for one image, and never hands the caller a
 * null list.
 */
package com.u17.phone.common.parser;

import com.google.gson.reflect.TypeToken;
import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.loader.entitys.TucaoEntity;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 一张图片的吐槽列表
 */
public class TucaoParser extends BaseJsonParser<ArrayList<TucaoEntity>> {

    @Override
    public ArrayList<TucaoEntity> parser(String data) throws U17ServerFail, JSONException {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise lose, so each element is built as a TucaoEntity.
        ArrayList<TucaoEntity> list = JsonData.parse(data, new TypeToken<ArrayList<TucaoEntity>>() {
        }.getType());
        // Callers can iterate the result without a null check, because a null parse result becomes
        // an empty list.
        return list == null ? new ArrayList<TucaoEntity>() : list;
    }
}
