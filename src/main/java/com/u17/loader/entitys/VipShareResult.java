/*
 * Gson model of a VIP share result; the status key fills statusCode, and its values match the four
 * STATUS_ constants.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class VipShareResult {
    public static final int STATUS_SHARE = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_OUT = 2;
    public static final int STATUS_SHARED = 3;
    @SerializedName("status")
    public int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
