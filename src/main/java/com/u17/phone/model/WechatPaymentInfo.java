/*
 * Carries the fields of a WeChat payment order as strings: app id, nonce, partner and prepay ids,
 * result and return codes and message, sign, timestamp and order id. It is Serializable, so it can
 * be passed whole between components. Its accessors drop the m prefix of the fields.
 */
package com.u17.phone.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field makes earlier serialized copies fail to load.
 */
public class WechatPaymentInfo implements Serializable{
    private String mAppId;
    private String mNonceString;
    private String mPartnerid;
    private String mPrepayid;
    private String mResultCode;
    private String mReturnCode;
    private String mReturnMessage;
    private String mSign;
    /**
     * The timestamp is kept as a string, not a number, so it passes through without parsing.
     */
    private String mTimeStamp;
    private String mOrderId;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getNonceString() {
        return mNonceString;
    }

    public void setNonceString(String mNonceString) {
        this.mNonceString = mNonceString;
    }

    public String getPartnerid() {
        return mPartnerid;
    }

    public void setPartnerid(String mPartnerid) {
        this.mPartnerid = mPartnerid;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public void setPrepayid(String mPrepayid) {
        this.mPrepayid = mPrepayid;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String mResultCode) {
        this.mResultCode = mResultCode;
    }

    public String getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(String mReturnCode) {
        this.mReturnCode = mReturnCode;
    }

    public String getReturnMessage() {
        return mReturnMessage;
    }

    public void setReturnMessage(String mReturnMessage) {
        this.mReturnMessage = mReturnMessage;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String mSign) {
        this.mSign = mSign;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }
}
