/*
 * Generic outer response envelope: a numeric code, a message read from the JSON key msg, and a
 * nested typed payload.
 */
package com.u17.models;

import com.google.gson.annotations.SerializedName;

public class BaseRespons<T> {
    public int code;
    @SerializedName("msg")
    public String message;
    public BaseResponsData<T> data;
}
