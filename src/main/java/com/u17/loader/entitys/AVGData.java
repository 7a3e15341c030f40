/*
 * Gson-bound record for one AVG game: its id, unlock state and count, coin price, name,
 * description and a URL read from login_template.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class AVGData {

    @SerializedName("avg_game_id")
    public int id;
    @SerializedName("is_unlock")
    public boolean isPaid;
    @SerializedName("unlock_num")
    public int unlockNum;
    @SerializedName("price")
    public int coinPrice;
    public String name;
    public String description;
    @SerializedName("login_template")
    public String url;
}
