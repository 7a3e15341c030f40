/*
 * Holds a community user's homepage profile as Gson reads it: name, face, follow and fan counts,
 * background, signatures, share data, works, status and level fields. The keys nickname,
 * follow_total, fans_total, auth_type and auth_desc are mapped by annotation, and the rest match
 * their field names. Here auth_type is read into a String, while CommunityUserData reads the same
 * key into an int.
 */
package com.u17.loader.entitys.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityHomepageEntity {

    @SerializedName("nickname")
    public String nickName;

    public String face;

    @SerializedName("follow_total")
    public int followTotal;

    @SerializedName("fans_total")
    public int fansTotal;

    public String background;

    public String signatures;

    public ShareEntity share;

    public List<CommunityAuthorWorkEntity> works;

    public int status;

    //是否是同人漫画家
    public int group_user;

    public int vip_level;

    //大v认证
    @SerializedName("auth_type")
    public String authType;

    //大v认证描述
    @SerializedName("auth_desc")
    public String authDesc;


    /**
     * Prints every field except works, so the printed profile does not show the work list.
     */
    @Override
    public String toString() {
        return "CommunityHomepageEntity{" +
                "nickName='" + nickName + '\'' +
                ", face='" + face + '\'' +
                ", followTotal=" + followTotal +
                ", fansTotal=" + fansTotal +
                ", background='" + background + '\'' +
                ", signatures='" + signatures + '\'' +
                ", share=" + share +
                ", status=" + status +
                ", group_user=" + group_user +
                ", vip_level=" + vip_level +
                ", authType='" + authType + '\'' +
                ", authDesc='" + authDesc + '\'' +
                '}';
    }
}
