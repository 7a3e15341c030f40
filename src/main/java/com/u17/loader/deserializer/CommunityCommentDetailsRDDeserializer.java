/*
 * Builds the reply-detail page for a community comment. Each CommentItemEntity is assembled field
 * by field from JsonFieldReader lookups and entity constructors that take the raw object, instead
 * of through parseJson. The header from commentItem comes first in the list, and replyList entries
 * follow in array order. Header and replies are filled almost the same way. They differ in how the
 * like flag is set, in the comment_id check, and in the community comment id, which only replies
 * get.
 */
package com.u17.loader.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.u17.loader.JsonFieldReader;
import com.u17.loader.entitys.CommentContentEntity;
import com.u17.loader.entitys.CommentItemEntity;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.CommentReplyMessageAtEntity;
import com.u17.loader.entitys.CommentSimpleCommentsEntity;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.CommunityCommentDetailsRD;
import com.u17.loader.entitys.ICommentItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityCommentDetailsRDDeserializer implements JsonDeserializer<CommunityCommentDetailsRD> {

    @Override
    public CommunityCommentDetailsRD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || context == null) {
            return null;
        }
        JsonObject asJsonObject = json.getAsJsonObject();
        if (asJsonObject == null) {
            return null;
        }
        CommunityCommentDetailsRD commentDetailsRD = new CommunityCommentDetailsRD();
        commentDetailsRD.setJsonObject(asJsonObject);
        JsonElement hasMore = asJsonObject.get("hasMore");
        if (hasMore != null && hasMore.isJsonPrimitive()) {
            commentDetailsRD.setHasMore(hasMore.getAsBoolean());
        }

        JsonElement page = asJsonObject.get("page");
        if (page != null && page.isJsonPrimitive()) {
            commentDetailsRD.setPage(page.getAsInt());
        }

        // The count is taken from commentCount but stored through setReplyCount.
        JsonElement replyCount = asJsonObject.get("commentCount");
        if (replyCount != null && replyCount.isJsonPrimitive()) {
            commentDetailsRD.setReplyCount(replyCount.getAsInt());
        }

        List<ICommentItemEntity> commentList = new ArrayList<>();
        JsonElement commentItem = asJsonObject.get("commentItem");
        // The header is built whenever commentItem is an object, with no check for comment_id or
        // voteId.
        if (commentItem != null && commentItem.isJsonObject()) {

            JsonObject asJsonObject1 = commentItem.getAsJsonObject();
            CommentItemEntity commentItemEntity = new CommentItemEntity();
            commentItemEntity.setUser_id(JsonFieldReader.getInt(asJsonObject1,"user_id"));
            commentItemEntity.setIs_delete(JsonFieldReader.getInt(asJsonObject1,"is_delete"));

            CommentUserEntity commentUserEntity = new CommentUserEntity(asJsonObject1);
            CommentReplyLikeCountEntity replyLikeCountEntity = new CommentReplyLikeCountEntity(asJsonObject1);
            // The nickname is copied from the user entity, so the user must be constructed before
            // this line.
            replyLikeCountEntity.setNickname(commentUserEntity.getNickname());
            // The header is always marked not liked, and its reply total is forced to 0 after
            // construction, whatever the constructor produced.
            replyLikeCountEntity.setLike(false);

            replyLikeCountEntity.setPraise_total(JsonFieldReader.getInt(asJsonObject1, "praise_total"));
            replyLikeCountEntity.setTotal_reply(0);
            commentItemEntity.setReplyLikeCountEntity(replyLikeCountEntity);
            commentItemEntity.setUser(commentUserEntity);

            CommentContentEntity commentContentEntity = new CommentContentEntity();
            // The JSON content key is stored as content_filter; no other content field is set
            // here.
            commentContentEntity.setContent_filter(JsonFieldReader.getString(asJsonObject1, "content"));

            commentItemEntity.setContentEntity(commentContentEntity);
            commentItemEntity.setItemInfoEntity(new CommentItemInfoEntity(asJsonObject1));
            commentItemEntity.setSimpleCommentsEntity(new CommentSimpleCommentsEntity(asJsonObject1));
            commentItemEntity.setReplyMessageAtEntity(new CommentReplyMessageAtEntity(asJsonObject1));
            JsonElement imgeList = asJsonObject1.get("imageList");
            // imageList is copied only when it is an array. Each element is taken with
            // getAsString, so an element that is a JSON object makes Gson throw and aborts
            // deserialization.
            if(imgeList != null && imgeList.isJsonArray()){
                JsonArray jsonArray = imgeList.getAsJsonArray();
                ArrayList<String> imageListString = new ArrayList<>();
                for(JsonElement imageUrlJson:jsonArray){
                    imageListString.add(imageUrlJson.getAsString());
                }
                commentItemEntity.setImageList(imageListString);
            }

            commentList.add(commentItemEntity);
        }

        JsonElement commentListJson = asJsonObject.get("replyList");
        if(commentListJson!=null && commentListJson.isJsonArray()){
            JsonArray asJsonArray = commentListJson.getAsJsonArray();
            for(JsonElement jsonElement:asJsonArray){
                // Each replyList element must be an object, since getAsJsonObject throws for
                // anything else.
                JsonObject asJsonObject1 = jsonElement.getAsJsonObject();
                // Replies without comment_id are skipped entirely; vote items are not recognized
                // in this deserializer.
                if(asJsonObject1.get("comment_id") != null){
                    CommentItemEntity commentItemEntity = new CommentItemEntity();
                    commentItemEntity.setUser_id(JsonFieldReader.getInt(asJsonObject1,"user_id"));
                    commentItemEntity.setIs_delete(JsonFieldReader.getInt(asJsonObject1,"is_delete"));
                    // comment_id is read as a string into community_comment_id; the header item
                    // never gets this field.
                    commentItemEntity.setCommunity_comment_id(JsonFieldReader.getString(asJsonObject1, "comment_id"));
                    CommentUserEntity commentUserEntity = new CommentUserEntity(asJsonObject1);
                    commentItemEntity.setUser(commentUserEntity);

                    CommentReplyLikeCountEntity commentLikeCountEntity = new CommentReplyLikeCountEntity(asJsonObject1);
                    commentLikeCountEntity.setNickname(commentUserEntity.getNickname());
                    // Any nonzero likeState counts as liked: for example, 1 or 2 gives true, and 0
                    // gives false.
                    commentLikeCountEntity.setLike(JsonFieldReader.getInt(asJsonObject1, "likeState")!=0);
                    commentLikeCountEntity.setPraise_total(JsonFieldReader.getInt(asJsonObject1, "praise_total"));
                    commentLikeCountEntity.setTotal_reply(0);
                    commentItemEntity.setReplyLikeCountEntity(commentLikeCountEntity);

                    CommentContentEntity commentContentEntity = new CommentContentEntity();
                    commentContentEntity.setContent_filter(JsonFieldReader.getString(asJsonObject1, "content"));

                    commentItemEntity.setContentEntity(commentContentEntity);
                    commentItemEntity.setItemInfoEntity(new CommentItemInfoEntity(asJsonObject1));

                    // The entity is added before its remaining setters run. The list holds the
                    // same reference, so those later fields still appear in the result.
                    commentList.add(commentItemEntity);
                    commentItemEntity.setSimpleCommentsEntity(new CommentSimpleCommentsEntity(asJsonObject1));
                    commentItemEntity.setReplyMessageAtEntity(new CommentReplyMessageAtEntity(asJsonObject1));
                    JsonElement imgeList = asJsonObject1.get("imageList");
                    if(imgeList != null && imgeList.isJsonArray()){
                        JsonArray jsonArray = imgeList.getAsJsonArray();
                        ArrayList<String> imageListString = new ArrayList<>();
                        for(JsonElement imageUrlJson:jsonArray){
                            imageListString.add(imageUrlJson.getAsString());
                        }
                        commentItemEntity.setImageList(imageListString);
                    }
                }
            }
        }
        // Always set, and empty when there is no header and no reply with comment_id.
        commentDetailsRD.setReplyList(commentList);
        return commentDetailsRD;
    }
}
