/*
 * Holds one topic, post or comment and builds it from a Gson JsonObject by hand. parseJson reads
 * the flat top-level fields itself, then hands the same object to the constructors of the user,
 * reply/like count, simple comments, item info and reply-target entities and to getContentEntity,
 * so each sub-entity reads its own keys from one shared object. The class is also Parcelable:
 * writeToParcel and the Parcel constructor must list fields in the same order. comeFromType is not
 * set by parseJson; it comes from setComeFromType or a Parcel. Callers see the object mostly
 * through the ICommentItemEntity getters.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

import java.util.ArrayList;

/**
 * [主题、主帖、评论实体类]
 */
public class CommentItemEntity implements ICommentItemEntity {
    private long comment_id;
    private long user_id;
    private long comic_id;
    /**
     * Kept as the raw int read from is_delete; no code here turns it into a boolean.
     */
    private int is_delete;
    private long thread_id;
    private String object_type;
    private CommentUserEntity user;
    private CommentReplyLikeCountEntity replyLikeCountEntity;
    private CommentSimpleCommentsEntity simpleCommentsEntity;
    private CommentContentEntity contentEntity;
    private CommentItemInfoEntity itemInfoEntity;
    private CommentReplyMessageAtEntity replyMessageAtEntity;
    private String create_time_str;
    private ArrayList<String> imageList;
    /**
     * Chosen by whoever calls parseJson or setViewType rather than read from the JSON, and
     * parseJson stores it only when comment_id is present.
     */
    private int viewType;
    private String community_id;
    private String community_comment_id;
    private String community_thread_id;

    /**
     * Interface accessor that returns the same comment_id field as getComment_id, so both names
     * always agree.
     */
    @Override
    public long getId() {
        return comment_id;
    }

    @Override
    public long getComicId() {
        return comic_id;
    }

    @Override
    public long getUserId() {
        return user_id;
    }

    @Override
    public String getCreateTimeStr() {
        return create_time_str;
    }

    @Override
    public long getThreadId() {
        return thread_id;
    }

    @Override
    public String getObjectType() {
        return object_type;
    }

    @Override
    public CommentUserEntity getCommentUserEntity() {
        return user;
    }

    @Override
    public CommentReplyLikeCountEntity getReplyLikeCountEntity() {
        return replyLikeCountEntity;
    }

    @Override
    public CommentSimpleCommentsEntity getSimpleCommentsEntity() {
        return simpleCommentsEntity;
    }

    @Override
    public CommentContentEntity getCommentContentEntity() {
        return contentEntity;
    }

    @Override
    public ArrayList<String> getImageList() {
        return imageList;
    }

    @Override
    public CommentItemInfoEntity getItemInfoEntity() {
        return itemInfoEntity;
    }

    @Override
    public CommentReplyMessageAtEntity getReplyMessageAtEntity() {
        return replyMessageAtEntity;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Returns null, since this class has no vote field.
     */
    @Override
    public CommentVoteEntity getVoteEntity() {
        return null;
    }

    /**
     * Not part of the JSON; set through setComeFromType and carried as the last value in the
     * Parcel.
     */
    private int comeFromType;

    public int getComeFromType() {
        return comeFromType;
    }

    public void setComeFromType(int comeFromType) {
        this.comeFromType = comeFromType;
    }

    public CommentItemEntity() {
    }

    public void setReplyMessageAtEntity(CommentReplyMessageAtEntity replyMessageAtEntity) {
        this.replyMessageAtEntity = replyMessageAtEntity;
    }

    public void setSimpleCommentsEntity(CommentSimpleCommentsEntity simpleCommentsEntity) {
        this.simpleCommentsEntity = simpleCommentsEntity;
    }

    public void setReplyLikeCountEntity(CommentReplyLikeCountEntity replyLikeCountEntity) {
        this.replyLikeCountEntity = replyLikeCountEntity;
    }

    public void setContentEntity(CommentContentEntity contentEntity) {
        this.contentEntity = contentEntity;
    }

    public void setItemInfoEntity(CommentItemInfoEntity itemInfoEntity) {
        this.itemInfoEntity = itemInfoEntity;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public long getThread_id() {
        return thread_id;
    }

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setUser(CommentUserEntity user) {
        this.user = user;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public long getComic_id() {
        return comic_id;
    }

    public void setComic_id(long comic_id) {
        this.comic_id = comic_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_comment_id() {
        return community_comment_id;
    }

    public void setCommunity_comment_id(String community_comment_id) {
        this.community_comment_id = community_comment_id;
    }

    public String getCommunity_thread_id() {
        return community_thread_id;
    }

    public void setCommunity_thread_id(String community_thread_id) {
        this.community_thread_id = community_thread_id;
    }

    /**
     * Fills this object from one JSON element. If the element is null or has no comment_id key,
     * nothing is set, so the object keeps its defaults (0 and null) and viewType is not stored
     * either. A non-object element makes getAsJsonObject throw.
     */
    public void parseJson(JsonDeserializationContext context, JsonElement jsonElement, int viewType) {
        if (jsonElement != null) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement commentIdElement = jsonObject.get("comment_id");

            if (commentIdElement != null) {
                // The key is already known to be present, so it is converted directly with
                // getAsInt and widened into the long field.
                setComment_id(commentIdElement.getAsInt());
                setViewType(viewType);

                // user_id is read as an int, while comic_id and thread_id are read as longs; all
                // three land in long fields.
                setUser_id(JsonFieldReader.getInt(jsonObject, "user_id"));
                setComic_id(JsonFieldReader.getLong(jsonObject, "comic_id"));
                setIs_delete(JsonFieldReader.getInt(jsonObject, "is_delete"));
                setThread_id(JsonFieldReader.getLong(jsonObject, "thread_id"));
                setObject_type(JsonFieldReader.getString(jsonObject, "object_type"));
                setCreate_time_str(JsonFieldReader.getString(jsonObject, "create_time_str"));

                // Each sub-entity constructor gets the same top-level object and reads its own
                // keys from it, so their order matters only where one result feeds another, as
                // below.
                CommentUserEntity commentUserEntity = new CommentUserEntity(jsonObject);
                setUser(commentUserEntity);

                CommentReplyLikeCountEntity replyLikeCountEntity = new CommentReplyLikeCountEntity(jsonObject);
                // The reply/like entity carries the commenter's nickname, copied from the user
                // entity built just above; that is why the user entity must be created first.
                replyLikeCountEntity.setNickname(commentUserEntity.getNickname());
                setReplyLikeCountEntity(replyLikeCountEntity);

                CommentSimpleCommentsEntity simpleCommentsEntity = new CommentSimpleCommentsEntity(jsonObject);
                setSimpleCommentsEntity(simpleCommentsEntity);

                // Built with a private helper rather than a JSON constructor, reading the content
                // and gift fields from the top level.
                CommentContentEntity commentContentEntity = getContentEntity(jsonObject);
                setContentEntity(commentContentEntity);

                CommentItemInfoEntity commentItemInfoEntity = new CommentItemInfoEntity(jsonObject);
                setItemInfoEntity(commentItemInfoEntity);

                CommentReplyMessageAtEntity commentReplyMessageAtEntity = new CommentReplyMessageAtEntity(jsonObject);
                setReplyMessageAtEntity(commentReplyMessageAtEntity);

                // imageList is set only when the key holds an array; otherwise the field keeps its
                // previous value, which is null on a fresh object. Each element goes through
                // getAsString, so ["a.jpg","b.jpg"] becomes a two-item list in the same order.
                JsonElement imageList = jsonObject.get("imageList");

                if (imageList != null && imageList.isJsonArray()) {
                    JsonArray jsonArray = imageList.getAsJsonArray();
                    ArrayList<String> list = new ArrayList<>();

                    for (JsonElement je : jsonArray) {
                        list.add(je.getAsString());
                    }

                    setImageList(list);
                }
            }
        }
    }

    /**
     * The JSON key content is stored as content_filter, while ticketNum, gift_num and gift_img
     * keep their key names.
     */
    private CommentContentEntity getContentEntity(JsonObject jsonObject) {
        CommentContentEntity entity = new CommentContentEntity();

        entity.setContent_filter(JsonFieldReader.getString(jsonObject, "content"));
        entity.setTicketNum(JsonFieldReader.getInt(jsonObject, "ticketNum"));
        entity.setGift_num(JsonFieldReader.getInt(jsonObject, "gift_num"));
        entity.setGift_img(JsonFieldReader.getString(jsonObject, "gift_img"));

        return entity;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; it delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CommentItemEntity> CREATOR = new Parcelable.Creator<CommentItemEntity>() {
        @Override
        public CommentItemEntity createFromParcel(Parcel source) {
            return new CommentItemEntity(source);
        }

        @Override
        public CommentItemEntity[] newArray(int size) {
            return new CommentItemEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without the other shifts every later read and corrupts the object. Each
     * sub-entity is read with its own class's loader.
     */
    protected CommentItemEntity(Parcel in) {
        this.comment_id = in.readLong();
        this.user_id = in.readLong();
        this.comic_id = in.readLong();
        this.is_delete = in.readInt();
        this.thread_id = in.readLong();
        this.object_type = in.readString();
        this.user = in.readParcelable(CommentUserEntity.class.getClassLoader());
        this.replyLikeCountEntity = in.readParcelable(CommentReplyLikeCountEntity.class.getClassLoader());
        this.simpleCommentsEntity = in.readParcelable(CommentSimpleCommentsEntity.class.getClassLoader());
        this.contentEntity = in.readParcelable(CommentContentEntity.class.getClassLoader());
        this.itemInfoEntity = in.readParcelable(CommentItemInfoEntity.class.getClassLoader());
        this.replyMessageAtEntity = in.readParcelable(CommentReplyMessageAtEntity.class.getClassLoader());
        this.create_time_str = in.readString();
        this.imageList = in.createStringArrayList();
        this.viewType = in.readInt();

        // The community ids come in the order comment, thread, community, which matches
        // writeToParcel rather than the order the fields are declared in.
        this.community_comment_id = in.readString();
        this.community_thread_id = in.readString();
        this.community_id = in.readString();
        this.comeFromType = in.readInt();
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested entities go through writeParcelable, which records each class name so readParcelable
     * can recreate it; a null sub-entity comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.comment_id);
        dest.writeLong(this.user_id);
        dest.writeLong(this.comic_id);
        dest.writeInt(this.is_delete);
        dest.writeLong(this.thread_id);
        dest.writeString(this.object_type);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.replyLikeCountEntity, flags);
        dest.writeParcelable(this.simpleCommentsEntity, flags);
        dest.writeParcelable(this.contentEntity, flags);
        dest.writeParcelable(this.itemInfoEntity, flags);
        dest.writeParcelable(this.replyMessageAtEntity, flags);
        dest.writeString(this.create_time_str);
        // A null imageList is written as a null list, and createStringArrayList reads it back as
        // null.
        dest.writeStringList(this.imageList);
        dest.writeInt(this.viewType);

        dest.writeString(this.community_comment_id);
        dest.writeString(this.community_thread_id);
        dest.writeString(this.community_id);
        dest.writeInt(this.comeFromType);
    }

}
