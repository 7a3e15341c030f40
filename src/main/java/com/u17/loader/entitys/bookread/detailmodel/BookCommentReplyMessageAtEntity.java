/*
 * The message a reply refers to: its text, the author's id and nickname, and a parent id.
 */
package com.u17.loader.entitys.bookread.detailmodel;

public class BookCommentReplyMessageAtEntity {
    public String content;
    public long user_id;
    public String parent_id;
    public String nickname;
}
