package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

/**
 * Public-field holder for one user's gift info. Every field is a String, including grade, total
 * and rank, and JSON key "user_id" maps to userId.
 */
public class GiftCurrentUserInfoData {

    @SerializedName("user_id")
    public String userId;

    public String title;
    public String grade;
    public String face;
    public String total;
    public String rank;
    public String nickname;

}
