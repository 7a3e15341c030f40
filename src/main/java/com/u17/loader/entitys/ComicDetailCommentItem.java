/*
 * One comment on a comic's detail page, filled either from JSON by parseJson or from a Parcel.
 * Flat public fields such as nickname, praise_total and ticketNum are the source for grouped
 * views. getReplyLikeCountEntity, getCommentContentEntity and getItemInfoEntity each create their
 * entity on first call if it is null, then copy the flat fields into it, overwriting what it held.
 * The reply-at, simple-comments and vote views always return null for this type.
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

public class ComicDetailCommentItem implements ICommentItemEntity {

    public long comment_id;
    public long user_id;
    public long comic_id;
    public int is_delete;
    public long thread_id;
    public String object_type;

    /**
     * Null until parseJson or the Parcel constructor sets it; unlike the other entities it has no
     * lazy default, so getCommentUserEntity can return null.
     */
    private CommentUserEntity user;
    /**
     * is_choice, and floor and is_up below, are copied into the item-info entity on every
     * getItemInfoEntity call; total_reply, isLike, praise_total and nickname go to the reply-like
     * entity the same way.
     */
    public int is_choice;
    public String nickname;
    public int total_reply;
    public boolean isLike;
    public int praise_total;
    private String create_time_str;
    public int is_up;
    /**
     * gift_num, gift_img, ticketNum, title, description and content_filter are copied into the
     * content entity on every getCommentContentEntity call.
     */
    public int gift_num;
    public String gift_img;
    public int ticketNum;
    public String title;
    public String description;
    public String content_filter;
    public int floor;
    private ArrayList<String> imageList;
    /**
     * Set by parseJson from its caller's argument and carried through the parcel.
     */
    private int viewType;

    private CommentReplyLikeCountEntity replyLikeCountEntity;
    private CommentContentEntity contentEntity;
    private CommentItemInfoEntity itemInfoEntity;
    /**
     * Not written to or read from the parcel, so a parceled copy starts at true again.
     */
    public boolean isFold = true;

    public ComicDetailCommentItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one side must
     * be added to the other at the same position. Fields absent from the parcel, such as floor or
     * isLike, keep their defaults.
     */
    public ComicDetailCommentItem(Parcel in) {
        comment_id = in.readLong();
        user_id = in.readLong();
        comic_id = in.readLong();
        is_delete = in.readInt();
        thread_id = in.readLong();
        object_type = in.readString();
        user = in.readParcelable(CommentUserEntity.class.getClassLoader());
        replyLikeCountEntity = in.readParcelable(CommentReplyLikeCountEntity.class.getClassLoader());
        contentEntity = in.readParcelable(CommentContentEntity.class.getClassLoader());
        itemInfoEntity = in.readParcelable(CommentItemInfoEntity.class.getClassLoader());
        create_time_str = in.readString();
        imageList = in.createStringArrayList();
        viewType = in.readInt();
    }

    public long getId() {
        return comment_id;
    }
    public long getComicId(){
        return comic_id;
    }

    public long getUserId() {
        return user_id;
    }


    public String getCreateTimeStr() {
        return create_time_str;
    }

    public long getThreadId() {
        return thread_id;
    }

    public String getObjectType() {
        return object_type;
    }

    public CommentUserEntity getCommentUserEntity() {
        return user;

    }

    /**
     * The flat fields win: a value set only on the returned entity lasts until the next call,
     * which overwrites it.
     */
    public CommentReplyLikeCountEntity getReplyLikeCountEntity() {
        if (replyLikeCountEntity == null)
            replyLikeCountEntity = new CommentReplyLikeCountEntity();
        replyLikeCountEntity.setLike(this.isLike);
        replyLikeCountEntity.setNickname(this.nickname);
        replyLikeCountEntity.setPraise_total(this.praise_total);
        replyLikeCountEntity.setTotal_reply(this.total_reply);
        return replyLikeCountEntity;
    }

    public CommentContentEntity getCommentContentEntity() {
        if (contentEntity == null)
            contentEntity = new CommentContentEntity();
        contentEntity.setContent_filter(this.content_filter);
        contentEntity.setDescription(this.description);
        contentEntity.setGift_img(this.gift_img);
        contentEntity.setGift_num(this.gift_num);
        // setIsFold takes no argument, so this item's isFold field is not passed in.
        contentEntity.setIsFold();
        contentEntity.setTicketNum(this.ticketNum);
        contentEntity.setTitle(this.title);
        return contentEntity;
    }

    @Override
    public CommentReplyMessageAtEntity getReplyMessageAtEntity() {
        return null;
    }

    @Override
    public CommentSimpleCommentsEntity getSimpleCommentsEntity() {
        return null;
    }

    @Override
    public CommentVoteEntity getVoteEntity() {
        return null;
    }

    @Override
    public ArrayList<String> getImageList() {
        // Returns the stored list itself; it is null unless the JSON held an imageList array or
        // the parcel carried one.
        return imageList;
    }

    @Override
    public CommentItemInfoEntity getItemInfoEntity() {
        // Same lazy-create-then-overwrite pattern for floor, is_choice and is_up.
        if (itemInfoEntity == null)
            itemInfoEntity = new CommentItemInfoEntity();
        itemInfoEntity.setFloor(this.floor);
        itemInfoEntity.setIs_choice(this.is_choice);
        itemInfoEntity.setIs_up(this.is_up);
        return itemInfoEntity;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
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

    /**
     * Returns without changing anything if json is null or has no comment_id. Otherwise it fills
     * the ids, the user, and then the reply-like, content and item-info entities in that order.
     * getAsJsonObject throws if json is not an object.
     */
    public void parseJson(JsonDeserializationContext context, JsonElement json, int viewType) {
        if (json == null) {
            return;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement comment_id = jsonObject.get("comment_id");
        if (comment_id == null) {
            return;
        }
        // comment_id and user_id are read as int and widened to long, while comic_id and thread_id
        // are read with getLong.
        setComment_id(comment_id.getAsInt());
        setViewType(viewType);
        setUser_id(JsonFieldReader.getInt(jsonObject, "user_id"));
        setComic_id(JsonFieldReader.getLong(jsonObject,"comic_id"));
        setIs_delete(JsonFieldReader.getInt(jsonObject, "is_delete"));
        setThread_id(JsonFieldReader.getLong(jsonObject, "thread_id"));
        setObject_type(JsonFieldReader.getString(jsonObject, "object_type"));
        setCreate_time_str(JsonFieldReader.getString(jsonObject, "create_time_str"));
        // The user entity is built from the whole comment object. Its nickname is then copied into
        // the flat field so that a later getReplyLikeCountEntity writes this nickname back rather
        // than null.
        CommentUserEntity commentUserEntity = new CommentUserEntity(jsonObject);
        setUser(commentUserEntity);
        CommentReplyLikeCountEntity replyLikeCountEntity = new CommentReplyLikeCountEntity(jsonObject);
        String nickName = commentUserEntity.getNickname();
        replyLikeCountEntity.setNickname(nickName);
        this.nickname = nickName;
        // These values are copied back to the flat fields because getReplyLikeCountEntity
        // overwrites the entity from them. Without this step the first get would reset the parsed
        // counts to 0.
        this.praise_total = replyLikeCountEntity.getPraise_total();
        this.total_reply = replyLikeCountEntity.getTotal_reply();
        setReplyLikeCountEntity(replyLikeCountEntity);
        CommentContentEntity commentContentEntity = getContentEntity(jsonObject);
        setContentEntity(commentContentEntity);
        CommentItemInfoEntity itemInfoEntity = new CommentItemInfoEntity(jsonObject);
        // Same copy-back for the item-info values, for the same reason.
        this.floor = itemInfoEntity.getFloor();
        this.is_choice = itemInfoEntity.getIs_choice();
        this.is_up = itemInfoEntity.getIs_up();
        setItemInfoEntity(itemInfoEntity);
        CommentReplyMessageAtEntity replyMessageAtEntity = new CommentReplyMessageAtEntity(jsonObject);
        JsonElement imageElement = jsonObject.get("imageList");
        // The list is replaced only when imageList is a JSON array; otherwise the previous value
        // stays. Each element is read with getAsString, so a two-element array yields a
        // two-element list in the same order.
        if (imageElement != null && imageElement.isJsonArray()) {
            JsonArray imageArray = imageElement.getAsJsonArray();
            ArrayList<String> imageString = new ArrayList<>();
            for (JsonElement jsonElement : imageArray) {
                imageString.add(jsonElement.getAsString());
            }
            setImageList(imageString);
        }


    }

    /**
     * Writes every value to both the new entity and the matching flat field, so a later
     * getCommentContentEntity keeps them. The JSON key content ends up in content_filter.
     */
    private CommentContentEntity getContentEntity(JsonObject jsonObject) {
        CommentContentEntity commentContentEntity = new CommentContentEntity();
        String content = JsonFieldReader.getString(jsonObject, "content");
        commentContentEntity.setContent_filter(content);
        this.content_filter = content;
        int ticketNum = JsonFieldReader.getInt(jsonObject, "ticketNum");
        commentContentEntity.setTicketNum(ticketNum);
        this.ticketNum = ticketNum;
        int gift_num = JsonFieldReader.getInt(jsonObject, "gift_num");
        commentContentEntity.setGift_num(gift_num);
        this.gift_num = gift_num;
        String gift_img = JsonFieldReader.getString(jsonObject, "gift_img");
        commentContentEntity.setGift_img(gift_img);
        this.gift_img = gift_img;
        return commentContentEntity;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the stored entities as they are, without refreshing them from the flat fields first.
     * An entity never created by parseJson or its getter is written as null. writeStringList and
     * createStringArrayList both carry a null list through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(comment_id);
        dest.writeLong(user_id);
        dest.writeLong(comic_id);
        dest.writeInt(is_delete);
        dest.writeLong(thread_id);
        dest.writeString(object_type);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(replyLikeCountEntity, flags);
        dest.writeParcelable(contentEntity, flags);
        dest.writeParcelable(itemInfoEntity, flags);
        dest.writeString(create_time_str);
        dest.writeStringList(imageList);
        dest.writeInt(viewType);
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ComicDetailCommentItem> CREATOR = new Parcelable.Creator<ComicDetailCommentItem>() {
        @Override
        public ComicDetailCommentItem createFromParcel(Parcel in) {
            return new ComicDetailCommentItem(in);
        }

        @Override
        public ComicDetailCommentItem[] newArray(int size) {
            return new ComicDetailCommentItem[size];
        }
    };

}
