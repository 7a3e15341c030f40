/*
 * Comment in a detail list that adapts itself to ICommentItemEntity. Its flat public fields, read
 * from JSON or a parcel, are turned on demand into the nested entities the comment views read.
 * Most nested entities are built on the first getter call and then cached, so later changes to the
 * source fields are not reflected. The parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.CommentContentEntity;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.entitys.CommentReplyEntity;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.CommentReplyMessageAtEntity;
import com.u17.loader.entitys.CommentSimpleCommentsEntity;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.CommentVoteEntity;
import com.u17.loader.entitys.ICommentItemEntity;

import java.util.ArrayList;

public class CommunityDetailCommentItem extends CommunityDetailData implements ICommentItemEntity {
    public long user_id;
    public String content;
    public String create_time_str;
    public long create_time;
    public int is_delete;
    public String comment_id;
    public String content_filter;



    public ArrayList<CommunityDetailCommentReplyItem> replyList;



    private CommentUserEntity user;
    private CommentReplyLikeCountEntity replyLikeCountEntity;
    private CommentSimpleCommentsEntity simpleCommentsEntity;
    private CommentContentEntity contentEntity;
    private CommentItemInfoEntity itemInfoEntity;
    private CommentReplyMessageAtEntity replyMessageAtEntity;


    /**
     * Source values for getReplyLikeCountEntity, copied only when that entity is first built.
     */
    public int likeState;
    public int praise_total;
    public int total_reply;
    /**
     * Public field: getViewType returns whatever was assigned here directly or read from a parcel.
     */
    public int viewType;
    public ArrayList<String> imageList;

    @Override
    public String getObjectType() {
        return "";
    }

    @Override
    public void setViewType(int type) {
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public CommunityDetailCommentItem() {

    }


    /**
     * Returns user_id, the same value as getUserId.
     */
    @Override
    public long getId() {
        return user_id;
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
    public long getComicId() {
        return 0;
    }

    @Override
    public long getThreadId() {
        return 0;
    }

    /**
     * Creates an empty user entity on first call, so this getter does not return null.
     */
    @Override
    public CommentUserEntity getCommentUserEntity() {
        if (user == null) {
            user = new CommentUserEntity();
        }
        return user;
    }

    @Override
    public CommentVoteEntity getVoteEntity() {
        return null;
    }

    public void setCommentUserEntity(CommentUserEntity user) {
        this.user = user;
    }
    @Override
    public CommentReplyLikeCountEntity getReplyLikeCountEntity() {
        // Built once: any nonzero likeState marks it liked, so 0 gives false and 1 or 2 give true.
        // praise_total and total_reply are copied as they stand at that first call.
        if (replyLikeCountEntity == null) {
            replyLikeCountEntity = new CommentReplyLikeCountEntity();
            replyLikeCountEntity.setLike(likeState != 0);
            replyLikeCountEntity.setPraise_total(praise_total);
            replyLikeCountEntity.setTotal_reply(total_reply);
        }
        return replyLikeCountEntity;
    }

    @Override
    public CommentSimpleCommentsEntity getSimpleCommentsEntity() {
        // Built once. Each reply contributes its content, content_filter and, only when its user
        // is non-null, the nickname. A null or empty replyList gives an empty list, not null, and
        // total_reply is copied alongside.
        if (simpleCommentsEntity == null) {
            simpleCommentsEntity = new CommentSimpleCommentsEntity();
            ArrayList<CommentReplyEntity> list = new ArrayList<CommentReplyEntity>();
            if (!CommonUtil.isEmptyList(replyList)) {
                for (CommunityDetailCommentReplyItem item : replyList) {
                    CommentReplyEntity entity = new CommentReplyEntity();
                    entity.setContent(item.content);
                    entity.setContent_filter(item.content_filter);
                    if (item.user != null) {
                        entity.setNickname(item.user.nickname);
                    }
                    list.add(entity);
                }
            }
            simpleCommentsEntity.setReplyList(list);
            simpleCommentsEntity.setTotal_reply(total_reply);
        }
        return simpleCommentsEntity;
    }

    @Override
    public CommentContentEntity getCommentContentEntity() {
        // Only content_filter is copied; content itself is not placed in this entity.
        if (contentEntity == null) {
            contentEntity = new CommentContentEntity();
            contentEntity.setContent_filter(content_filter);
        }
        return contentEntity;
    }

    @Override
    public ArrayList<String> getImageList() {
        return imageList;
    }

    @Override
    public CommentItemInfoEntity getItemInfoEntity() {
        // The entity is cached, but is_up, is_choice and floor are reset to 0 on every call, even
        // on an entity read from a parcel.
        if (itemInfoEntity == null) {
            itemInfoEntity = new CommentItemInfoEntity();
        }
        itemInfoEntity.setIs_up(0);
        itemInfoEntity.setIs_choice(0);
        itemInfoEntity.setFloor(0);
        return itemInfoEntity;
    }

    @Override
    public CommentReplyMessageAtEntity getReplyMessageAtEntity() {
        // Created empty on first call and cached, so this getter does not return null.
        if (replyMessageAtEntity == null) {
            replyMessageAtEntity = new CommentReplyMessageAtEntity();
        }
        return replyMessageAtEntity;
    }


    /**
     * Reads values in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later value is read into the wrong field.
     */
    public CommunityDetailCommentItem(Parcel in) {
        user_id = in.readLong();
        content = in.readString();
        create_time_str = in.readString();
        create_time = in.readLong();
        is_delete = in.readInt();
        comment_id = in.readString();
        content_filter = in.readString();
        replyList = in.createTypedArrayList(CommunityDetailCommentReplyItem.CREATOR);
        // Nested entities written as null come back null and are rebuilt lazily by their getters.
        user = in.readParcelable(CommentUserEntity.class.getClassLoader());
        replyLikeCountEntity = in.readParcelable(CommentReplyLikeCountEntity.class.getClassLoader());
        simpleCommentsEntity = in.readParcelable(CommentSimpleCommentsEntity.class.getClassLoader());
        contentEntity = in.readParcelable(CommentContentEntity.class.getClassLoader());
        itemInfoEntity = in.readParcelable(CommentItemInfoEntity.class.getClassLoader());
        replyMessageAtEntity = in.readParcelable(CommentReplyMessageAtEntity.class.getClassLoader());
        likeState = in.readInt();
        praise_total = in.readInt();
        total_reply = in.readInt();
        viewType=in.readInt();
        imageList=in.createStringArrayList();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(user_id);
        dest.writeString(content);
        dest.writeString(create_time_str);
        dest.writeLong(create_time);
        dest.writeInt(is_delete);
        dest.writeString(comment_id);
        dest.writeString(content_filter);
        // Caches built before writing are written too, so the copy keeps those values instead of
        // rebuilding them from the flat fields.
        dest.writeTypedList(replyList);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(replyLikeCountEntity, flags);
        dest.writeParcelable(simpleCommentsEntity, flags);
        dest.writeParcelable(contentEntity, flags);
        dest.writeParcelable(itemInfoEntity, flags);
        dest.writeParcelable(replyMessageAtEntity, flags);
        dest.writeInt(likeState);
        dest.writeInt(praise_total);
        dest.writeInt(total_reply);
        dest.writeInt(viewType);
        dest.writeStringList(imageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required by Parcelable; it builds items through the parcel constructor.
     */
    public static final Parcelable.Creator<CommunityDetailCommentItem> CREATOR = new Parcelable.Creator<CommunityDetailCommentItem>() {
        @Override
        public CommunityDetailCommentItem createFromParcel(Parcel in) {
            return new CommunityDetailCommentItem(in);
        }

        @Override
        public CommunityDetailCommentItem[] newArray(int size) {
            return new CommunityDetailCommentItem[size];
        }
    };
}
