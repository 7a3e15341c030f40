/*
 * One entry of a community feed list. It holds either a post (title, content, content_list blocks,
 * tags, images and counters) or an ad (an AD or a native ad data object), plus author details
 * stored both nested in user and flat at top level. Only viewType, itemType, like, is_follow,
 * praise_total, ad and nativeAdData have setters; every other field keeps the value it was created
 * with.
 */
package com.u17.loader.entitys.community;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.u17.loader.entitys.AD;
import java.util.List;

public class CommunityListResultItem {
    /**
     * viewType and itemType are independent ints, each with its own setter; neither is derived
     * from the other here.
     */
    private int viewType;
    private int praise_total;
    /**
     * An int follow flag, unlike the boolean like.
     */
    private int is_follow;
    private int itemType;
    private AD ad;
    private boolean like;
    private String content;
    private String title;
    private int status;
    private int cc_business;
    private int cc_share;
    private List<ContentList> content_list;
    private int reply_total;
    private List<Tag> tag_list;
    private List<CommunityDetailImageEntity> image_list;
    private String community_id;
    /**
     * A separate count, not computed from image_list, so the two may differ.
     */
    private int image_num;
    /**
     * The flat nickname, face, vip_level, group_user and user_id fields below repeat author data;
     * nothing here keeps them in step with user.
     */
    private CommunityUserData user;
    private String create_time_str;
    /**
     * Independent of ad: either, both or neither may be set.
     */
    private NativeUnifiedADData nativeAdData;
    private String nickname;
    private String face;
    private int vip_level;
    private int group_user;
    private int user_id;
    private int authType;
    private String authDesc;
    private String signatures;

    public int getViewType() {
        return viewType;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public int getCc_business() {
        return cc_business;
    }

    public int getCc_share() {
        return cc_share;
    }

    public List<ContentList> getContent_list() {
        return content_list;
    }

    public boolean isLike() {
        return like;
    }

    public int getReply_total() {
        return reply_total;
    }

    public int getPraise_total() {
        return praise_total;
    }

    public List<Tag> getTag_list() {
        return tag_list;
    }

    public List<CommunityDetailImageEntity> getImage_list() {
        return image_list;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public int getImage_num() {
        return image_num;
    }

    public int getItemType() {
        return itemType;
    }

    public CommunityUserData getUser() {
        return user;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public NativeUnifiedADData getNativeAdData() {
        return nativeAdData;
    }

    public AD getAd() {
        return ad;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public int getVip_level() {
        return vip_level;
    }

    public int getGroup_user() {
        return group_user;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getSignatures() {
        return signatures;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Changes only the count; like is a separate field, so toggling a like needs setLike as well.
     */
    public void setPraise_total(int praise_total) {
        this.praise_total = praise_total;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setNativeAdData(NativeUnifiedADData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }
}
