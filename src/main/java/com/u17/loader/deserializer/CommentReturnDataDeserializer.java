/*
 * Turns a paged comment-list response into a CommentRD. It takes hasMore and page when they are
 * present as primitives, and builds a list of comment entities from the commentList array. Each
 * element becomes a CommentVoteItemEntity if it has voteId and a CommentItemEntity if it has
 * comment_id, both parsed with level 0.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.entitys.CommentItemEntity;
import com.u17.loader.entitys.CommentRD;
import com.u17.loader.entitys.CommentVoteItemEntity;
import com.u17.loader.entitys.ICommentItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentReturnDataDeserializer implements JsonDeserializer<CommentRD> {
    @Override
    public CommentRD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Returns null instead of throwing when Gson supplies no element or no context; each
        // parseJson call is given this context.
        if (json == null || context == null) {
            return null;
        }
        JsonObject asJsonObject = json.getAsJsonObject();
        if (asJsonObject == null) {
            return null;
        }
        CommentRD commentRD = new CommentRD();
        JsonElement hasMore = asJsonObject.get("hasMore");
        if (hasMore != null && hasMore.isJsonPrimitive()) {
            commentRD.setHasMore(hasMore.getAsBoolean());
        }

        JsonElement page = asJsonObject.get("page");
        if (page != null && page.isJsonPrimitive()) {
            commentRD.setPage(page.getAsInt());
        }

        JsonElement commentListJson = asJsonObject.get("commentList");
        // The list is set only when commentList is an array, so an absent or non-array value
        // leaves the entity's list unset rather than empty.
        if (commentListJson != null && commentListJson.isJsonArray()) {
            JsonArray jsonArray = commentListJson.getAsJsonArray();
            List<ICommentItemEntity> commentList = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                // Each element must be an object, since getAsJsonObject throws for anything else
                // and aborts the whole deserialization.
                JsonObject asJsonObject1 = jsonElement.getAsJsonObject();
                // The checks are independent. An element with both keys yields two entries, and
                // one with neither yields none.
                if (asJsonObject1.get("voteId") != null) {
                    CommentVoteItemEntity commentVoteItemEntity = new CommentVoteItemEntity();
                    commentVoteItemEntity.parseJson(context, jsonElement, 0);
                    commentList.add(commentVoteItemEntity);
                }
                if(asJsonObject1.get("comment_id") != null){
                    CommentItemEntity commentItemEntity = new CommentItemEntity();
                    commentItemEntity.parseJson(context, jsonElement, 0);
                    commentList.add(commentItemEntity);
                }
            }
            commentRD.setCommentList(commentList);
        }
        return commentRD;
    }
}
