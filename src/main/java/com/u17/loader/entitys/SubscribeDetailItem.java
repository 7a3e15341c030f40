/*
 * Gson model of one chapter in a subscription detail list, with snake_case JSON keys mapped to
 * public string fields.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class SubscribeDetailItem {
    @SerializedName("chapter_id")
    public String chapterId;
    public String name;
    @SerializedName("cost_time")
    public String costTime;
    @SerializedName("cost_total")
    public String costTotal;
    @SerializedName("image_total")
    public String imageTotal;
}
