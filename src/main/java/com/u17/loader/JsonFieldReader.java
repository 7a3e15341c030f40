/*
 * Reads an int, long or string field from a Gson JsonObject, giving 0, 0 or an empty string when
 * the field is absent.
 */
package com.u17.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonFieldReader {
    public static int getInt(JsonObject jo, String fieldName) {
        JsonElement el = jo.get(fieldName);
        return el != null ? el.getAsInt() : 0;
    }

    public static long getLong(JsonObject jo, String fieldName) {
        JsonElement el = jo.get(fieldName);
        return el != null ? el.getAsLong() : 0l;
    }


    public static String getString(JsonObject jo, String fieldName) {
        JsonElement el = jo.get(fieldName);
        return el != null ? el.getAsString() : "";
    }
}
