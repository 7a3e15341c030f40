/*
 * One comment as listed on a book's detail page, with the commenter's profile nested in user.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.google.gson.annotations.SerializedName;

public class BookDetailCommentListItem {
    public String comment_id;
    public BookDetailUserItem user;
    public int from_product;
    public int user_id;
    public int floor;
    public String content;
    public String ip;
    public int total_reply;
    public int is_up;
    public int total_praise;
    public int is_choice;
    public int novel_id;
    public String create_time;
    public boolean isLike;
    public int viewType;

    /**
     * Only create_time_str is renamed. Under Gson's default naming, every other field name must
     * equal its JSON key.
     */
    @SerializedName("create_time_str")
    public String createTimeStr;
}
