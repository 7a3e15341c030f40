/*
 * Parses a page of user messages and checks each one against message ids stored locally. The
 * deserializer is built with a fixed time bound. When the response has a "messageList" array, it
 * loads the stored ids for the current user, that time and the response's message type. Each
 * element is then passed with those ids and the time to UserMessageItem.parseJson. Paging fields
 * are copied when present.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.UserMessageItem;
import com.u17.loader.entitys.UserMessageReturnData;
import com.u17.loader.OffLineDataRecorder;
import com.u17.models.UserEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserMessageReturnDataDeserializer implements JsonDeserializer<UserMessageReturnData> {
    /**
     * This time is set at construction and used both for the id lookup and for every item, rather
     * than the response's "currentTime".
     */
    private long nowTime;
    /**
     * This field is kept across calls: when there is no current user, or the user's id is not
     * positive, the ids from an earlier call, or null on first use, are handed to the items.
     */
    private List<Integer> messageListByUserId;

    public UserMessageReturnDataDeserializer(long nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    public UserMessageReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null; a non-object element makes getAsJsonObject throw
        // IllegalStateException.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        UserMessageReturnData userMessageReturnData = new UserMessageReturnData();
        JsonElement jsonElement;
        jsonElement = jsonObject.get("currentTime");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            userMessageReturnData.setCurrentTime(jsonElement.getAsLong());
        }

        jsonElement = jsonObject.get("hasMore");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            userMessageReturnData.setHasMore(jsonElement.getAsBoolean());
        }

        jsonElement = jsonObject.get("page");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            userMessageReturnData.setPage(jsonElement.getAsInt());
        }

        jsonElement = jsonObject.get("newMessageCount");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            userMessageReturnData.setNewMessageCount(jsonElement.getAsInt());
        }

        // The message type defaults to 1 when "type" is absent or not a primitive, and it selects
        // which stored ids are loaded.
        int msgType = 1;
        jsonElement = jsonObject.get("type");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            msgType = jsonElement.getAsInt();
        }

        //最终给到UI层的数据
        jsonElement = jsonObject.get("messageList");
        if (jsonElement != null && jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            List<UserMessageItem> userMessageItemList = new ArrayList<>();
            // The user and stored ids are looked up only when a message list is present.
            UserEntity userEntity = UserManager.getCurrentUser();
            if (userEntity != null && userEntity.getUserId() > 0) {
                messageListByUserId = OffLineDataRecorder.getInstance(AppConfig.getContext()).loadMessageIds(userEntity.getUserId(), nowTime, msgType);
            }
            // Every element is added without filtering, so the item list has the same length and
            // order as the JSON array.
            for (final JsonElement element : jsonArray) {
                UserMessageItem userMessageItem = new UserMessageItem();
                userMessageItem.parseJson(element, context, messageListByUserId, nowTime);
                userMessageItemList.add(userMessageItem);
            }
            userMessageReturnData.setUserMessageItemList(userMessageItemList);
        }

        return userMessageReturnData;
    }
}
