/*
 * Gson model of a start-up ad: the receive_time, show_time and image_url JSON keys fill private
 * string fields that are exposed only through getters.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class StartAd {

    @SerializedName("receive_time")
    private String receiveTime;

    @SerializedName("show_time")
    private String showTime;

    @SerializedName("image_url")
    private String url;

    public String getUrl() {
        return url;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }


}
