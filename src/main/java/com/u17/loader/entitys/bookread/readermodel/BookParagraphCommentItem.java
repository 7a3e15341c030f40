/*
 * Holds one comment attached to a book paragraph, as Gson maps it from JSON. It carries ids for
 * the comment, novel, paragraph, parent and user, the shown and unfiltered text, praise and reply
 * counts, a creation time string, a floor number, an is_up value, a like flag and the commenting
 * user. Fields without SerializedName, such as content, floor, isLike and user, bind to JSON keys
 * of the same name.
 */
package com.u17.loader.entitys.bookread.readermodel;

import com.google.gson.annotations.SerializedName;
import com.u17.loader.entitys.CommentUserEntity;

public class BookParagraphCommentItem {

    /**
     * Kept as a String, while the other ids are ints.
     */
    @SerializedName("comment_id")
    public String commentId;
    @SerializedName("novel_id")
    public int novelId;
    /**
     * 书籍段落标注 - 段落ID
     */
    @SerializedName("para_id")
    public int paraId;
    /**
     * 书籍段落标注 - 回复评论的上级ID
     */
    @SerializedName("parent_id")
    public int parentId;
    /**
     * 书籍段落标注 - 评论时的用户(发言人)ID
     */
    @SerializedName("user_id")
    public int userId;

    public String content;

    /**
     * 书籍段落标注 - 用于审核的未过滤的敏感词的评论内容
     */
    @SerializedName("content_filter")
    public String contentFilter;

    /**
     * 书籍段落标注 - 点赞数
     */
    @SerializedName("praise_total")
    public int praiseTotal;
    /**
     * 书籍段落标注 - 回复数
     */
    @SerializedName("total_reply")
    public int replyTotal;

    /**
     * Bound to create_time_str, so it holds a ready-made string rather than a numeric timestamp.
     */
    @SerializedName("create_time_str")
    public String createTime;
    public int floor;
    /**
     * Bound to is_up but typed as an int rather than a boolean.
     */
    @SerializedName("is_up")
    public int upType;
    public boolean isLike;
    public CommentUserEntity user;

    @Override
    public String toString() {
        return "BookParagraphCommentItem{" +
                "commentId='" + commentId + '\'' +
                ", novelId=" + novelId +
                ", paraId=" + paraId +
                ", parentId=" + parentId +
                ", userId=" + userId +
                ", content='" + content + '\'' +
                ", contentFilter='" + contentFilter + '\'' +
                ", praiseTotal=" + praiseTotal +
                ", replyTotal=" + replyTotal +
                ", createTime='" + createTime + '\'' +
                ", floor=" + floor +
                ", upType=" + upType +
                ", isLike=" + isLike +
                ", user=" + user +
                '}';
    }
}
