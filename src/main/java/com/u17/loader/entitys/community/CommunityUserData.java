/*
 * Holds the author info shown with community posts. Gson reads it using annotations for user_id,
 * vip_level, group_user, auth_type and auth_desc, and auth_type is an int here but a String in
 * CommunityHomepageEntity. toString prints every field.
 */
package com.u17.loader.entitys.community;

import com.google.gson.annotations.SerializedName;

/**
 * 社区中用户信息
 */

public class CommunityUserData {

    public String face;

    public String nickname;

    /**
     * An int here and in CommunityDetailEntity, but CommunityDynamicLikeEntity holds its user id
     * as a long.
     */
    @SerializedName("user_id")
    public int userId;

    //会员权限等级
    @SerializedName("vip_level")
    public int vipLevel;

    //是否是同人
    @SerializedName("group_user")
    public int groupUser;

    //申请大v认证状态，0=未申请认证，1=已申请待人审批，2=已申请通过，3=已申请拒绝
    @SerializedName("auth_type")
    public int authType;

    //审批结果不能够通过的描述
    @SerializedName("auth_desc")
    public String authDesc;

    @Override
    public String toString() {
        return "CommunityUserData{" +
                "face='" + face + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userId=" + userId +
                ", vipLevel=" + vipLevel +
                ", groupUser=" + groupUser +
                ", authType=" + authType +
                ", authDesc='" + authDesc + '\'' +
                '}';
    }
}
