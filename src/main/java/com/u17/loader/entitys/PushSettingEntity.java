/*
 * Maps the push-notification settings JSON. SerializedName ties each switch to its snake_case key,
 * and because every field is an int, a missing key reads as 0.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class PushSettingEntity {

    @SerializedName("comic_update_push")
    public int comicUpdatePushSwitch;

    @SerializedName("praise_push")
    public int praisePushSwitch;

    @SerializedName("comment_push")
    public int commentPushSwitch;

    @SerializedName("comic_recommend_push")
    public int comicRecommendPushSwitch;

    public int status;
}
