/*
 * Profile of a commenter; only is_author is renamed, and it is stored as an int, not a boolean.
 */
package com.u17.loader.entitys.bookread.detailmodel;

import com.google.gson.annotations.SerializedName;

public class BookDetailUserItem {
    public String face;
    public String nickname;
    public int grade;
    public int vip_level;
    public int group_user;
    public String user_title;
    @SerializedName("is_author")
    public int isAuthor;
}
