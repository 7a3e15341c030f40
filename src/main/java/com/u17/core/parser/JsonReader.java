/*
 * Rebuilds an object from the envelope JsonWriter writes. The class name under TYPE_KEY picks the
 * target class, and Gson maps the VALUE_KEY tree onto it.
 */
package com.u17.core.parser;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * 读出 JsonWriter.objectToJson 写的json，还原为 "@type" 记下的类的对象
 */
public class JsonReader {

    public static Object jsonToJava(String json) throws IOException {
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            Class<?> cls = Class.forName(root.get(JsonWriter.TYPE_KEY).getAsString());
            return new Gson().fromJson(root.get(JsonWriter.VALUE_KEY), cls);
        } catch (Exception e) {
            throw new IOException("bad json", e);
        }
    }
}
