/*
 * Holds a reply count and a list of reply entries for one comment, filled either from a JSON
 * object through init or from a Parcel. The JSON path reads total_reply and turns each element of
 * the replyList array into a CommentReplyEntity carrying content, nickname and a filtered-content
 * value. The Parcel constructor and writeToParcel must keep the same field order: count first,
 * list second.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

import java.util.ArrayList;

/**
 * 回复列表实体类
 */
public class CommentSimpleCommentsEntity implements Parcelable {
    private ArrayList<CommentReplyEntity> replyList;
    private int total_reply;

    /**
     * If replyList is absent or is not an array, replyList stays null rather than empty, so
     * callers of getReplyList must check for null.
     */
    private void init(JsonObject element) {
        setTotal_reply(JsonFieldReader.getInt(element, "total_reply"));
        JsonElement replyListElement = element.get("replyList");
        if (replyListElement != null && replyListElement.isJsonArray()) {
            JsonArray replyJsonArray = replyListElement.getAsJsonArray();
            ArrayList<CommentReplyEntity> commentReplyEntities = new ArrayList<>();
            for (JsonElement jsonElement : replyJsonArray) {
                CommentReplyEntity commentReplyEntity = new CommentReplyEntity();
                // Each array element must be a JSON object; getAsJsonObject throws
                // IllegalStateException for any other element, and that stops the whole parse.
                commentReplyEntity.setContent(JsonFieldReader.getString(jsonElement.getAsJsonObject(), "content"));
                commentReplyEntity.setNickname(JsonFieldReader.getString(jsonElement.getAsJsonObject(), "nickname"));
                // content_filter is read from the same content key as content, so both fields hold
                // the same text.
                commentReplyEntity.setContent_filter(JsonFieldReader.getString(jsonElement.getAsJsonObject(), "content"));
                commentReplyEntities.add(commentReplyEntity);
            }
            setReplyList(commentReplyEntities);
        }
    }

    public CommentSimpleCommentsEntity() {

    }

    public CommentSimpleCommentsEntity(JsonObject element) {
        init(element);
    }

    protected CommentSimpleCommentsEntity(Parcel in) {
        // Reads must mirror writeToParcel, with total_reply first and then the typed list; a
        // Parcel has no field names, so swapping the order would read wrong values.
        total_reply = in.readInt();
        replyList = in.createTypedArrayList(CommentReplyEntity.CREATOR);
    }

    public int getTotal_reply() {
        return total_reply;
    }

    public void setTotal_reply(int total_reply) {
        this.total_reply = total_reply;
    }

    public ArrayList<CommentReplyEntity> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<CommentReplyEntity> replyList) {
        this.replyList = replyList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total_reply);
        dest.writeTypedList(replyList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentSimpleCommentsEntity> CREATOR = new Creator<CommentSimpleCommentsEntity>() {
        @Override
        public CommentSimpleCommentsEntity createFromParcel(Parcel in) {
            return new CommentSimpleCommentsEntity(in);
        }

        @Override
        public CommentSimpleCommentsEntity[] newArray(int size) {
            return new CommentSimpleCommentsEntity[size];
        }
    };
}
