/*
 * Extends UserMessageExtBase with comment details: string ids for the comment, reply, last comment
 * and object, a long thread id, int type and status values, a name, a face, a group user and a
 * message type string, plus a prebuilt SpannableString for display.
 */
package com.u17.loader.entitys;

import android.text.SpannableString;

public class UserMessageExtType11 extends UserMessageExtBase {
    private String face;
    private String lastCommentId;
    private String replyId;
    private String commentId;
    private int status;
    /**
     * threadId is a long, while commentId, replyId and objectId are strings, so the ids of one
     * message cannot all be compared as numbers.
     */
    private long threadId;
    private String objectId;
    private String name;
    /**
     * commentType is an int and messageType is a String; they are separate fields, and neither
     * limits the other here.
     */
    private int commentType;
    private String messageType;
    /**
     * Holds styled Android text, which is mutable markup rather than plain data, so this object
     * carries display text alongside its ids.
     */
    private SpannableString spannableString;
    private String groupUser;
    /**
     * authorUserId and userId are ints with getters only, so they stay 0 unless filled from
     * outside these methods.
     */
    private int authorUserId;
    private int userId;

    public int getCommentType() {
        return commentType;
    }

    public String getGroupUser() {
        return groupUser;
    }

    public int getAuthorUserId() {
        return authorUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }

    public String getFace() {
        return face;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }
}
