/*
 * Holds one community post found by search: counts, author id and user, title, flags, ids,
 * creation time text, content blocks, tags, images and a like flag. Each field is private and has
 * a getter and a setter. The snake_case names mean any mapping by field name expects JSON keys
 * spelled the same way, and nothing here limits the int flag fields to particular values.
 */
package com.u17.loader.entitys.community;

import com.u17.models.UserEntity;

import java.util.List;

public class CommunitySearchDynamicItem {

    private int praise_total;          //社区点赞总数
    private int reply_total;           //评论总数
    /**
     * user_id is an int here, while CommunityDynamicLikeEntity keeps userId as a long, so compare
     * the two by numeric value.
     */
    private int user_id;                //用户id
    private String title;               //文章标题
    private int cc_share;               //是否可被分享
    private int cc_business;            //是否可广告相关
    /**
     * A String, like the id in CommunityDynamicLikeEvent and the keys of
     * CommunityDynamicLikeEntity's map.
     */
    private String community_id;        //社区id
    private String create_time_str;     //创建时间
    private int is_follow;              //是否关注
    /**
     * Typed as UserEntity from com.u17.models rather than CommunityUserData, which
     * CommunityDetailEntity and CommunityHomepageListEntity use, so the author fields have a
     * different shape here.
     */
    private UserEntity user;               //用户信息
    private List<ContentList> content_list;
    private List<Tag> tag;
    private List<CommunityDetailImageEntity> image_list;
    /**
     * Its accessors are isLike and setLike, so the bean-style property is named like; it starts
     * false.
     */
    private boolean isLike;

    public int getPraise_total() {
        return praise_total;
    }

    public void setPraise_total(int praise_total) {
        this.praise_total = praise_total;
    }

    public int getReply_total() {
        return reply_total;
    }

    public void setReply_total(int reply_total) {
        this.reply_total = reply_total;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCc_share() {
        return cc_share;
    }

    public void setCc_share(int cc_share) {
        this.cc_share = cc_share;
    }

    public int getCc_business() {
        return cc_business;
    }

    public void setCc_business(int cc_business) {
        this.cc_business = cc_business;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public List<ContentList> getContent_list() {
        return content_list;
    }

    public void setContent_list(List<ContentList> content_list) {
        this.content_list = content_list;
    }

    public List<Tag> getTag() {
        return tag;
    }

    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }

    public List<CommunityDetailImageEntity> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<CommunityDetailImageEntity> image_list) {
        this.image_list = image_list;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }
}
