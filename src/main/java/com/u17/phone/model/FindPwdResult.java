/*
 * Holds the outcome of a password-recovery request: a state code, then either the bound phone
 * number with its SMS confirmation code or the bound email. It implements Parcelable, so instances
 * can travel in Intents and Bundles. The Parcel constructor and writeToParcel form one pair and
 * must keep the same field order.
 */
package com.u17.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 找回密码的结果：状态码，绑定的手机号与短信验证码，或绑定的邮箱
 */
public class FindPwdResult implements Parcelable {

    private int stateCode;
    private String phoneNum;
    private String phoneConfirm;
    private String email;

    public FindPwdResult() {
    }

    /**
     * Reads an int, then three strings, in the order writeToParcel writes them. Reordering either
     * side shifts every later field.
     */
    protected FindPwdResult(Parcel in) {
        stateCode = in.readInt();
        phoneNum = in.readString();
        phoneConfirm = in.readString();
        email = in.readString();
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneConfirm() {
        return phoneConfirm;
    }

    public void setPhoneConfirm(String phoneConfirm) {
        this.phoneConfirm = phoneConfirm;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stateCode);
        dest.writeString(phoneNum);
        dest.writeString(phoneConfirm);
        dest.writeString(email);
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<FindPwdResult> CREATOR = new Creator<FindPwdResult>() {
        @Override
        public FindPwdResult createFromParcel(Parcel in) {
            return new FindPwdResult(in);
        }

        @Override
        public FindPwdResult[] newArray(int size) {
            return new FindPwdResult[size];
        }
    };
}
