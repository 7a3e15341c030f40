/*
 * Carries one entry of a comment list: either a top-level comment with its flat position, or a
 * reply with the group and child positions of its place in a nested list. The constructor fills
 * only the reply fields, so the comment and its position stay null and 0 until their setters are
 * called.
 */
package com.u17.commonui.emojiInput;

import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.entitys.ReplyItemRD;

public class CommentReplyItem {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_MORE = 1;

    private ICommentItemEntity comment;
    private int position;

    private ReplyItemRD reply;
    private int groupPosition;
    private int childPosition;

    public CommentReplyItem(ReplyItemRD reply, int groupPosition, int childPosition) {
        this.reply = reply;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public ICommentItemEntity getComment() {
        return comment;
    }

    public void setComment(ICommentItemEntity comment) {
        this.comment = comment;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ReplyItemRD getReply() {
        return reply;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
