/*
 * Serializable holder of a float discount and an int user type, mapped from JSON keys of the same
 * names, with setters for building one locally. toString wraps both values in quotes, for example
 * discount='0.8', userType='2'.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeeDiscountReturnData implements Serializable {

    @SerializedName("discount")
    private float discount;
    @SerializedName("userType")
    private int userType;

    @Override
    public String toString() {
        return "FeeDiscountReturnData{" + "discount='" + discount + '\'' + ", userType='"
                + userType + '\''
                + '}';
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getDiscount() {
        return discount;
    }
}
