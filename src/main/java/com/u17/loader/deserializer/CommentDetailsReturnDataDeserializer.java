/*
 * Builds the reply-detail page for one comment from a JSON object. It reads paging flags and the
 * reply count from primitives, then fills a single list that holds the header comment followed by
 * its replies. Each item is classified by the keys it carries (voteId for a vote item, comment_id
 * for a plain comment) and handed to that entity's parseJson with a level value: 1 for the header,
 * 2 for replies. The raw object is also kept on the result.
 */
package com.u17.loader.deserializer;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.entitys.CommentDetailsRD;
import com.u17.loader.entitys.CommentItemEntity;
import com.u17.loader.entitys.CommentVoteItemEntity;
import com.u17.loader.entitys.ICommentItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailsReturnDataDeserializer implements JsonDeserializer<CommentDetailsRD> {
    @Override
    public CommentDetailsRD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Returns null instead of throwing when Gson supplies no element or no context; every
        // parseJson call below is given this context.
        if (json == null || context == null) {
            return null;
        }
        JsonObject asJsonObject = json.getAsJsonObject();
        if (asJsonObject == null) {
            return null;
        }
        Log.i("testcomment", "deserialize: json:" + json.toString());
        CommentDetailsRD commentDetailsRD = new CommentDetailsRD();
        commentDetailsRD.setJsonObject(asJsonObject);
        JsonElement hasMore = asJsonObject.get("hasMore");
        // A key that is missing or not a primitive leaves the entity's default; an object or array
        // there is ignored rather than read.
        if (hasMore != null && hasMore.isJsonPrimitive()) {
            commentDetailsRD.setHasMore(hasMore.getAsBoolean());
        }

        JsonElement page = asJsonObject.get("page");
        if (page != null && page.isJsonPrimitive()) {
            commentDetailsRD.setPage(page.getAsInt());
        }

        JsonElement replyCount = asJsonObject.get("replyCount");
        if (replyCount != null && replyCount.isJsonPrimitive()) {
            commentDetailsRD.setReplyCount(replyCount.getAsInt());
        }

        List<ICommentItemEntity> commentList = new ArrayList<>();
        JsonElement commentItem = asJsonObject.get("commentItem");
        if (commentItem != null && commentItem.isJsonObject()) {
            JsonObject asJsonObject1 = commentItem.getAsJsonObject();
            // The two checks are independent. An object carrying both voteId and comment_id is
            // added twice, once per entity type, and one with neither is dropped.
            if (asJsonObject1.get("voteId") != null) {
                CommentVoteItemEntity commentVoteItemEntity = new CommentVoteItemEntity();
                commentVoteItemEntity.parseJson(context, commentItem, 1);
                commentList.add(commentVoteItemEntity);
            }
            if (asJsonObject1.get("comment_id") != null) {
                CommentItemEntity commentItemEntity = new CommentItemEntity();
                commentItemEntity.parseJson(context, commentItem, 1);
                commentList.add(commentItemEntity);
            }
        }

        JsonElement commentListJson = asJsonObject.get("replyList");
        if(commentListJson!=null && commentListJson.isJsonArray()){
            JsonArray asJsonArray = commentListJson.getAsJsonArray();
            for(JsonElement jsonElement:asJsonArray){
                // Every replyList element must be an object. getAsJsonObject throws
                // IllegalStateException for anything else, which aborts the whole deserialization.
                JsonObject asJsonObject1 = jsonElement.getAsJsonObject();
                if (asJsonObject1.get("voteId") != null) {
                    CommentVoteItemEntity commentVoteItemEntity = new CommentVoteItemEntity();
                    commentVoteItemEntity.parseJson(context, jsonElement, 2);
                    commentList.add(commentVoteItemEntity);
                }
                if(asJsonObject1.get("comment_id") != null){
                    CommentItemEntity commentItemEntity = new CommentItemEntity();
                    commentItemEntity.parseJson(context, jsonElement, 2);
                    commentList.add(commentItemEntity);
                }
            }
        }
        // Always set, and empty when neither commentItem nor replyList yields an item.
        commentDetailsRD.setReplyList(commentList);
        return commentDetailsRD;
    }
}
