/*
 * Event object that reports either a deleted comment or changed comment and reply counts,
 * depending on which constructor built it.
 */
package com.u17.loader.entitys.community;

/**
 * desc   : 社区删除话题事件或者增加回复事件
 */

public class CommunityDeleteCommentOrReplyEvent {

    public String communityId;
    public String communityCommentId;
    public String communityReplyCommentId;
    public int newCommentCount;
    public int newReplyCount;
    public boolean isReply;
    public boolean isDelete;


    /**
     * 删除评论
     * @param communityCommentId
     */
    public CommunityDeleteCommentOrReplyEvent(String communityCommentId) {
        // Deletion form: only the comment id is set and isDelete is true; the other ids stay null
        // and both counts stay 0.
        this.communityCommentId = communityCommentId;
        this.isDelete = true;
    }


    /**
     * Count-update form: isDelete stays false and isReply tells whether the change is a reply.
     */
    public CommunityDeleteCommentOrReplyEvent(String communityId, String commentId, String replyCommentId, int newCommentCount, int newReplyCount, boolean isReply) {
        this.communityId = communityId;
        this.communityCommentId = commentId;
        this.communityReplyCommentId = replyCommentId;
        this.newCommentCount = newCommentCount;
        this.newReplyCount = newReplyCount;
        this.isReply =isReply;
    }
}
