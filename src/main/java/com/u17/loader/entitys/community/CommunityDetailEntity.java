/*
 * Holds one community post's detail as Gson maps it from JSON. @SerializedName ties snake_case
 * keys to camelCase fields, while unannotated fields such as title, status, tag, user, cover,
 * comment and share take their key from the field name. Nested lists and objects carry the content
 * blocks, images, tags, a linked comic, the author, comments and share data, so one parse fills
 * the whole tree.
 */
package com.u17.loader.entitys.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityDetailEntity {
    public String title;
    @SerializedName("content_list")
    public List<ContentList> contentList;
    @SerializedName("comic_id")
    public int comicId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("is_watermark")
    public int isWaterMark;
    public int status;
    @SerializedName("pass_time")
    public long passTime;
    @SerializedName("last_update_time")
    public long lastUpdateTime;
    @SerializedName("op_id")
    public int opId;
    @SerializedName("praise_total")
    public int praiseTotal;
    @SerializedName("reply_total")
    public int replyTotal;
    @SerializedName("community_id")
    public String communityId;
    @SerializedName("image_list")
    public List<CommunityDetailImageEntity> imageList;
    public List<Tag> tag;
    @SerializedName("comic_info")
    public CommunityDetailComicInfoEntity comicInfo;
    public CommunityUserData user;
    @SerializedName("cc_share")
    public int ccShare;
    @SerializedName("cc_business")
    public int ccBusiness;
    @SerializedName("is_follow")
    public int isFollow;
    /**
     * The JSON key is_other_up lands in isTop; search by the key, not the field name, when tracing
     * where this value comes from.
     */
    @SerializedName("is_other_up")
    public int isTop;
    public String cover;
    @SerializedName("create_time_str")
    public String createTime;

    public CommunityDetailCommentRD comment;

    public ShareEntity share;

    /**
     * Prints every field except comment and share. Nested objects and lists print through their
     * own toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "CommunityDetailEntity{" +
                "title='" + title + '\'' +
                ", contentList=" + contentList +
                ", comicId=" + comicId +
                ", userId=" + userId +
                ", isWaterMark=" + isWaterMark +
                ", status=" + status +
                ", passTime=" + passTime +
                ", lastUpdateTime=" + lastUpdateTime +
                ", opId=" + opId +
                ", praiseTotal=" + praiseTotal +
                ", replyTotal=" + replyTotal +
                ", communityId='" + communityId + '\'' +
                ", imageList=" + imageList +
                ", tag=" + tag +
                ", comicInfo=" + comicInfo +
                ", user=" + user +
                ", ccShare=" + ccShare +
                ", ccBusiness=" + ccBusiness +
                ", isFollow=" + isFollow +
                ", isTop=" + isTop +
                ", cover=" + cover +
                ", createTime=" + createTime +
                '}';
    }
}
