/*
 * Adapts ListParser to the BaseJsonParser interface, with the item type fixed at construction.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * 把接口的 data 部分解析为 itemClass 的列表
 */
public class ListJsonParser<T> extends BaseJsonParser<ArrayList<T>> {

    private final Class<T> itemClass;

    public ListJsonParser(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public ArrayList<T> parser(String data) throws U17ServerFail, JSONException {
        // Copies into a new ArrayList because ListParser is declared to return only List. An empty
        // or missing data element gives an empty list, not null.
        return new ArrayList<T>(ListParser.parse(data, itemClass));
    }
}
