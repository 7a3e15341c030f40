/*
 * Holds one post in a user's homepage list. Its fields use snake_case names that match JSON keys
 * directly, and only create_time_str is renamed.
 */
package com.u17.loader.entitys.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityHomepageListEntity {
    public String content;
    public int status;
    public int cc_business;
    public int cc_share;
    public int is_follow;
    public int praise_total;
    public int reply_total;
    public String community_id;
    public List<Tag> tag_list;
    public CommunityUserData user;
    public List<CommunityDetailImageEntity> image_list;
    @SerializedName("create_time_str")
    public String createTimeStr;
    public String id;
    public String title;
    /**
     * Has no annotation, so Gson fills it only from a viewType key; otherwise it stays 0.
     */
    public int viewType;
}
