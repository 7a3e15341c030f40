/*
 * Represents one vote post as a row in a comment list and exposes it through the
 * ICommentItemEntity accessors. parseJson reads the id fields from a JSON object. It then passes
 * that same object to the constructors of the user, like-count, reply-summary, info, vote and
 * @-mention entities, while getContentEntity builds the title and description locally. The whole
 * tree can be written to and rebuilt from a Parcel, with the nested entities written as
 * Parcelables in one fixed order.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.loader.JsonFieldReader;

import java.util.ArrayList;

/**
 * 投票实体类
 */
public class CommentVoteItemEntity implements ICommentItemEntity {


    /**
     * getId returns this value, so the vote id serves as the row's identifier through the
     * interface.
     */
    private long voteId;
    private long user_id;
    private long thread_id;
    private String object_type;
    private long comic_id;
    private CommentUserEntity user;
    private CommentReplyLikeCountEntity replyLikeCountEntity;
    private CommentSimpleCommentsEntity simpleCommentsEntity;
    private CommentContentEntity contentEntity;
    private CommentItemInfoEntity itemInfoEntity;
    private CommentVoteEntity voteEntity;
    // 行类型
    private int viewType;
    // 返回的时间字符串
    private String create_time_str;
    // @内容
    private CommentReplyMessageAtEntity replyMessageAtEntity;

    public CommentVoteItemEntity() {

    }

    @Override
    public long getId() {
        return voteId;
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

    /**
     * A vote row carries no images, so this always returns null rather than an empty list, and
     * callers must handle null.
     */
    @Override
    public ArrayList<String> getImageList() {
        return null;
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
    public CommentItemInfoEntity getItemInfoEntity() {
        return itemInfoEntity;
    }

    @Override
    public CommentVoteEntity getVoteEntity() {
        return voteEntity;
    }

    @Override
    public CommentReplyMessageAtEntity getReplyMessageAtEntity() {
        return replyMessageAtEntity;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * parseJson sets this from its argument, and the value is also written to the Parcel, so the
     * chosen row type survives a round trip.
     */
    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setReplyMessageAtEntity(CommentReplyMessageAtEntity replyMessageAtEntity) {
        this.replyMessageAtEntity = replyMessageAtEntity;
    }

    public void setVoteEntity(CommentVoteEntity voteEntity) {
        this.voteEntity = voteEntity;
    }

    public void setSimpleCommentsEntity(CommentSimpleCommentsEntity simpleCommentsEntity) {
        this.simpleCommentsEntity = simpleCommentsEntity;
    }

    public void setItemInfoEntity(CommentItemInfoEntity itemInfoEntity) {
        this.itemInfoEntity = itemInfoEntity;
    }

    public void setContentEntity(CommentContentEntity contentEntity) {
        this.contentEntity = contentEntity;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getVoteId() {
        return voteId;
    }

    public long getComic_id() {
        return comic_id;
    }

    public void setComic_id(long comic_id) {
        this.comic_id = comic_id;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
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

    public CommentUserEntity getUser() {
        return user;
    }

    public void setUser(CommentUserEntity user) {
        this.user = user;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }


    public void setReplyLikeCountEntity(CommentReplyLikeCountEntity replyLikeCountEntity) {
        this.replyLikeCountEntity = replyLikeCountEntity;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    /**
     * Fills this entity in place. It returns unchanged when the element is null or has no voteId
     * key, so a skipped element leaves voteId at 0 and every reference field null.
     */
    public void parseJson(JsonDeserializationContext context, JsonElement jsonElement, int viewType) {
        if (null == jsonElement) {
            return;
        }
        // Throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement voteIdEle = jsonObject.get("voteId");
        if (voteIdEle == null) {
            return;
        }
        // The id is read with getAsInt and then widened to long, so the JSON value is taken in int
        // range.
        setVoteId(voteIdEle.getAsInt());
        setViewType(viewType);
        // user_id goes through getInt and is widened, while thread_id and comic_id use getLong.
        setUser_id(JsonFieldReader.getInt(jsonObject, "user_id"));
        setThread_id(JsonFieldReader.getLong(jsonObject, "thread_id"));
        setObject_type(JsonFieldReader.getString(jsonObject, "object_type"));
        setComic_id(JsonFieldReader.getLong(jsonObject, "comic_id"));
        setCreate_time_str(JsonFieldReader.getString(jsonObject, "create_time_str"));
        //用户实体
        CommentUserEntity commentUserEntity = new CommentUserEntity(jsonObject);
        // The user must be built before the like-count entity, because the next lines copy its
        // nickname into that entity.
        setUser(commentUserEntity);
        CommentReplyLikeCountEntity replyLikeCountEntity = new CommentReplyLikeCountEntity(jsonObject);
        replyLikeCountEntity.setNickname(commentUserEntity.getNickname());
        setReplyLikeCountEntity(replyLikeCountEntity);
        // CommentSimpleCommentsEntity reads total_reply and replyList from this same top-level
        // object, not from a nested one.
        setSimpleCommentsEntity(new CommentSimpleCommentsEntity(jsonObject));
        //内容实体
        CommentContentEntity contentEntity = getContentEntity(jsonObject);
        setContentEntity(contentEntity);
        //漫画回复，相关信息
        setItemInfoEntity(new CommentItemInfoEntity(jsonObject));
        // The vote entity needs the Gson context to deserialize its optionList; the other
        // constructors here take only the JSON object.
        setVoteEntity(new CommentVoteEntity(jsonObject, context));
        //@信息
        setReplyMessageAtEntity(new CommentReplyMessageAtEntity(jsonObject));
    }

    /**
     * 构建该类的内容
     */
    private CommentContentEntity getContentEntity(JsonObject jsonObject) {
        // Builds the content part from the vote JSON itself: name becomes the title, content
        // becomes the filtered content, and the description states the option count. For example,
        // an optionTotal of 3 gives "（最多可选择3项）".
        CommentContentEntity commentContentEntity = new CommentContentEntity();
        commentContentEntity.setTitle(JsonFieldReader.getString(jsonObject, "name"));
        //根据 optionTotal 构建描述
        int optionTotal = JsonFieldReader.getInt(jsonObject, "optionTotal");
        commentContentEntity.setContent_filter(JsonFieldReader.getString(jsonObject, "content"));
        commentContentEntity.setDescription("（最多可选择" + optionTotal + "项）");
        return commentContentEntity;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Each nested entity is read with its own
     * class's loader so readParcelable can find its CREATOR.
     */
    protected CommentVoteItemEntity(Parcel in) {
        voteId = in.readLong();
        user_id = in.readLong();
        thread_id = in.readLong();
        object_type = in.readString();
        comic_id = in.readLong();
        user = in.readParcelable(CommentUserEntity.class.getClassLoader());
        replyLikeCountEntity = in.readParcelable(CommentReplyLikeCountEntity.class.getClassLoader());
        simpleCommentsEntity = in.readParcelable(CommentSimpleCommentsEntity.class.getClassLoader());
        contentEntity = in.readParcelable(CommentContentEntity.class.getClassLoader());
        itemInfoEntity = in.readParcelable(CommentItemInfoEntity.class.getClassLoader());
        voteEntity = in.readParcelable(CommentVoteEntity.class.getClassLoader());
        replyMessageAtEntity = in.readParcelable(CommentReplyMessageAtEntity.class.getClassLoader());
        viewType = in.readInt();
        create_time_str = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested entities go through writeParcelable, which also accepts null, so a row built with
        // the no-arg constructor can still be parceled.
        dest.writeLong(voteId);
        dest.writeLong(user_id);
        dest.writeLong(thread_id);
        dest.writeString(object_type);
        dest.writeLong(comic_id);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(replyLikeCountEntity, flags);
        dest.writeParcelable(simpleCommentsEntity, flags);
        dest.writeParcelable(contentEntity, flags);
        dest.writeParcelable(itemInfoEntity, flags);
        dest.writeParcelable(voteEntity, flags);
        dest.writeParcelable(replyMessageAtEntity, flags);
        dest.writeInt(viewType);
        dest.writeString(create_time_str);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds rows through the protected Parcel constructor.
     */
    public static final Creator<CommentVoteItemEntity> CREATOR = new Creator<CommentVoteItemEntity>() {
        @Override
        public CommentVoteItemEntity createFromParcel(Parcel in) {
            return new CommentVoteItemEntity(in);
        }

        @Override
        public CommentVoteItemEntity[] newArray(int size) {
            return new CommentVoteItemEntity[size];
        }
    };
}
