/*
 * Result of paying for an AVG game: a URL read from login_template and the coin balance read from
 * now_coin.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class AVGPayResultData {

    @SerializedName("login_template")
    private String avgUrl;

    @SerializedName("now_coin")
    private int coin;

    public String getAvgUrl() {
        return avgUrl;
    }

    public int getCoin() {
        return coin;
    }
}
