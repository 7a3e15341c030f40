/*
 * Holds the fields returned after a comment is submitted, as plain public fields.
 */
package com.u17.loader.entitys.community;

/**
 * desc   : 提交评论后返回的数据
 */

public class CommunityCommentResultReturnData {
    public String comment_id;
    public String community_id;
    public String content;
    public long create_time;
    public String face;
    public int is_delete;
    public String nickname;
    public long user_id;
    public int vip_level;
    /**
     * Prints only comment_id, user_id, content and create_time; the other fields are left out.
     */
    @Override
    public String toString() {
        return "CommunityCommentResultReturnData{" +
                "comment_id='" + comment_id + '\'' +
                ", user_id=" + user_id +
                ", content='" + content + '\'' +
                ", create_time=" + create_time +
                '}';
    }
}
