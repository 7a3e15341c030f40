/*
 * Contract for one entry in a comment list that Android can pass between components as a
 * Parcelable. Each entry reports a view type and exposes its ids, author, content, images, reply
 * and like data through getters.
 */
package com.u17.loader.entitys;

import android.os.Parcelable;

import java.util.ArrayList;

public interface ICommentItemEntity extends Parcelable{

    /**
     * View-type codes: 0 for a comment entry and 1 for a vote entry, stored with setViewType and
     * read back with getViewType.
     */
    int ENTITY_TYPE_COMMENT = 0;
    int ENTITY_TYPE_VOTE    = 1;

    int getViewType();

    void setViewType(int type);

    long getId();

    CommentVoteEntity getVoteEntity();

    long getThreadId();

    String getObjectType();

    long getComicId();

    long getUserId();

    String getCreateTimeStr();

    CommentSimpleCommentsEntity getSimpleCommentsEntity();

    CommentContentEntity getCommentContentEntity();

    CommentUserEntity getCommentUserEntity();

    ArrayList<String> getImageList();

    CommentReplyMessageAtEntity getReplyMessageAtEntity();

    CommentReplyLikeCountEntity getReplyLikeCountEntity();

    CommentItemInfoEntity getItemInfoEntity();
}
