/*
 * One comment or reply on a novel, with snake_case data fields plus isLike, viewType and isFold.
 * isFold is flipped through setIsFold.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.u17.loader.entitys.CommentReplyEntity;
import com.u17.loader.entitys.CommentUserEntity;

import java.util.ArrayList;

public class BookCommentListEntity {
    //用户
    public CommentUserEntity user;
    public long user_id;
    //用户评论的本评论id
    public String parent_id;
    //回复评论id
    public String reply_id;
    //回复评论
    public BookCommentReplyMessageAtEntity messageAt;

    public long novel_id;

    public int floor;
    public String content;
    public boolean is_block;
    public String create_time_str;
    public int is_up;
    public int total_praise;
    public int is_choice;
    public String comment_id;
    public int total_reply;
    /**
     * Starts false on every new instance.
     */
    public boolean isLike = false;

    public ArrayList<CommentReplyEntity> replyList;

    public int viewType;
    /**
     * Starts as true, and each setIsFold call inverts it, so two calls restore the starting state.
     */
    public boolean isFold = true;

    public void setIsFold(){
        isFold =  !isFold;
    }
}
