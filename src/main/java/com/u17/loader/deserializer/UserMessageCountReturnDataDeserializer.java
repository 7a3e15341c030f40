/*
 * Builds UserMessageCountReturnData from the server counters and adds counts recorded locally
 * through OffLineDataRecorder. The server "nowTime" is read first because it is used to prune old
 * stored messages and as the time bound for the three local count queries. Local counts are
 * queried only for a current user with a positive id. The remaining server counters are copied one
 * by one when present as primitives.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.UserMessageCountReturnData;
import com.u17.loader.OffLineDataRecorder;
import com.u17.models.UserEntity;

import java.lang.reflect.Type;

public class UserMessageCountReturnDataDeserializer implements JsonDeserializer<UserMessageCountReturnData> {

    /**
     * These fields are written on each call for a logged-in user and keep the last computed counts
     * after deserialize returns; the same values are also copied into the returned entity.
     */
    private long localMessageCount;
    private long localNotificationCount;

    @Override
    public UserMessageCountReturnData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A null element or context yields null; a non-object element makes getAsJsonObject throw
        // IllegalStateException.
        if (json == null || context == null) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }
        UserMessageCountReturnData userMessageCountReturnData = new UserMessageCountReturnData();

        JsonElement jsonElement = jsonObject.get("nowTime");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long serverTime = jsonElement.getAsLong();
            userMessageCountReturnData.setNowTime(serverTime);
            // Pruning runs only for a positive server time, so a missing, zero or negative
            // "nowTime" leaves the stored messages untouched.
            if(serverTime > 0){
                OffLineDataRecorder.getInstance(AppConfig.getContext()).clearOldMessages(serverTime);
            }

        }
        // The current user is read once and reused for all three local queries, so every query
        // uses the same user id.
        UserEntity userEntity = UserManager.getCurrentUser();
        //离线的消息数量
        if(userEntity != null && userEntity.getUserId() > 0){
            // The time bound comes from the entity, so when "nowTime" was absent the query
            // receives whatever the entity holds without it having been set here.
            localMessageCount = OffLineDataRecorder.getInstance(AppConfig.getContext())
                    .getReadMessageAndNotificationCount(userEntity.getUserId(),userMessageCountReturnData.getNowTime());
            userMessageCountReturnData.setLocalMessageCount(localMessageCount);
        }

        //离线的通知数量
        if(userEntity != null && userEntity.getUserId() > 0){
            localNotificationCount = OffLineDataRecorder.getInstance(AppConfig.getContext())
                    .getReadNotificationCount(userEntity.getUserId(),userMessageCountReturnData.getNowTime());
            userMessageCountReturnData.setLocalNotificationCount(localNotificationCount);
        }

        if (userEntity != null && userEntity.getUserId() > 0) {
            // Unlike the other two local counts, this one is kept only in a local variable and not
            // in a field.
            long localActiveCount = OffLineDataRecorder.getInstance(AppConfig.getContext())
                    .getReadActiveCount(userEntity.getUserId(), userMessageCountReturnData.getNowTime());
            userMessageCountReturnData.setLocalActiveCount(localActiveCount);
        }

        // Server counters go to their own setters, separate from the local counts, so reading them
        // after the local queries changes no result.
        jsonElement = jsonObject.get("messageCount");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long messageCount = jsonElement.getAsLong();
            userMessageCountReturnData.setMessageCount(messageCount);
        }

        jsonElement = jsonObject.get("voucherTime");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long voucherTime = jsonElement.getAsLong();
            userMessageCountReturnData.setVoucherTime(voucherTime);
        }

        jsonElement = jsonObject.get("noticeCount");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long noticeCount = jsonElement.getAsLong();
            userMessageCountReturnData.setNoticeCount(noticeCount);
        }

        // The server key "countUnreadAppointAt" is stored as the unread comment count.
        jsonElement = jsonObject.get("countUnreadAppointAt");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long unreadCommentCount = jsonElement.getAsLong();
            userMessageCountReturnData.setUnreadCommentCount(unreadCommentCount);
        }

        jsonElement = jsonObject.get("praiseCount");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long praiseCount = jsonElement.getAsLong();
            userMessageCountReturnData.setPraiseCount(praiseCount);
        }

        jsonElement = jsonObject.get("activeCount");
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            long activeCount = jsonElement.getAsLong();
            userMessageCountReturnData.setActiveCount(activeCount);
        }
        return userMessageCountReturnData;
    }

}
