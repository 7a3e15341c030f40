/*
 * Serializes an object with Gson into an envelope that also records the object's runtime class
 * name. This lets JsonReader choose the class again without the caller naming it.
 */
package com.u17.core.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * 把对象写成json，并在 "@type" 中记下它的类名，JsonReader.jsonToJava 据此还原出同类的对象
 */
public class JsonWriter {

    static final String TYPE_KEY = "@type";
    static final String VALUE_KEY = "value";

    public static String objectToJson(Object obj) throws IOException {
        // Null is refused because there would be no class name to record.
        if (obj == null) {
            throw new IOException("null object");
        }
        JsonElement value = new Gson().toJsonTree(obj);
        JsonObject json = new JsonObject();
        // The runtime class is recorded, not the declared type, so a subclass instance is read
        // back as that subclass.
        json.addProperty(TYPE_KEY, obj.getClass().getName());
        json.add(VALUE_KEY, value);
        return json.toString();
    }
}
