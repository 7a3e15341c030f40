/*
 * A custom Gson JsonDeserializer for CommunityDetailEntity: deserialize receives the raw JSON
 * element, the requested type and a context for parsing nested values.
 */
package com.u17.loader.entitys.community;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CommunityDetailReturnDataDeserializer implements JsonDeserializer<CommunityDetailEntity> {

    @Override
    public CommunityDetailEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
       return null;
    }
}
