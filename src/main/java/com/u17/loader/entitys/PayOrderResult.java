/*
 * Holds the order data returned when a recharge order is placed; Gson fills it from the response
 * JSON and callers read its public fields directly. The fields are independent of each other and
 * none is checked here, so a key missing from a response leaves its field at null, 0 or 0.0.
 * Besides field access, the class offers getMessage and a toString that prints every field on its
 * own line.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

/**
 * 充值接口调用下单返回结果
 */
public class PayOrderResult {

    /**
     * The server's message for the order call; getMessage returns it unchanged and gives null when
     * the key is absent.
     */
    public String message;

    public String appid;
    public String noncestr;
    /**
     * Gson binds the JSON key "package" to this field because package is a reserved word in Java
     * and cannot name a field.
     */
    @SerializedName("package")
    public String packageStr;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String orderid;
    /**
     * Numeric fields such as pay_type and sdkChannel read as 0 when their key is missing, so 0
     * cannot be told apart from an absent value.
     */
    public int pay_type;
    /**
     * This is separate from orderid above: Gson binds each one to its own JSON key, so a response
     * may fill either, both or neither.
     */
    public String order_id;
    public int sdkChannel;
    public String productName;
    public String productDesc;
    public String amount;
    public String serviceCatalog;
    public String merchantName;
    public String requestId;
    public String applicationID;
    public String merchantId;
    public String url;
    public String tradeType;
    public String tradeNo;
    /**
     * This is a long, unlike the String timestamp above, so it is parsed as a number rather than
     * kept as text.
     */
    public long createTime;
    public String productId;
    public String productBody;
    public String productUnit;
    public int buyAmount;
    /**
     * These are doubles, so an amount such as 6 arrives as 6.0 and is printed that way by
     * toString.
     */
    public double perPrice;
    public double totalFee;
    public String attach;
    public String order;
    public String callbackUrl;
    public String accessOpenid;
    public String cpOrderNumber;
    public int orderAmount;
    public String notifyUrl;
    public String mSignCallbackUrl;
    public int mRenewCycle;
    public int mRenewPrice;
    public String mWithholdProcudtId;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Builds one entry per field, with each entry ending in a newline. String fields are
        // wrapped in single quotes, and a null field prints as the text null. createTime,
        // orderAmount, mRenewCycle and mRenewPrice are numbers but are also quoted in the output.
        return "PayOrderResult{" +
                "message='" + message + '\'' + "\n" +
                ", appid='" + appid + '\'' + "\n" +
                ", noncestr='" + noncestr + '\'' + "\n" +
                ", packageStr='" + packageStr + '\'' + "\n" +
                ", partnerid='" + partnerid + '\'' + "\n" +
                ", prepayid='" + prepayid + '\'' + "\n" +
                ", timestamp='" + timestamp + '\'' + "\n" +
                ", sign='" + sign + '\'' + "\n" +
                ", orderid='" + orderid + '\'' + "\n" +
                ", pay_type=" + pay_type + '\n' +
                ", order_id='" + order_id + '\'' + "\n" +
                ", sdkChannel=" + sdkChannel + '\n' +
                ", productName='" + productName + '\'' + "\n" +
                ", productDesc='" + productDesc + '\'' + "\n" +
                ", amount='" + amount + '\'' + "\n" +
                ", serviceCatalog='" + serviceCatalog + '\'' + "\n" +
                ", merchantName='" + merchantName + '\'' + "\n" +
                ", requestId='" + requestId + '\'' + "\n" +
                ", applicationID='" + applicationID + '\'' + "\n" +
                ", merchantId='" + merchantId + '\'' + "\n" +
                ", url='" + url + '\'' + "\n" +
                ", tradeType='" + tradeType + '\'' + "\n" +
                ", tradeNo='" + tradeNo + '\'' + "\n" +
                ", createTime='" + createTime + '\'' + "\n" +
                ", productId='" + productId + '\'' + "\n" +
                ", productName='" + productName + '\'' + "\n" +
                ", productBody='" + productBody + '\'' + "\n" +
                ", productUnit='" + productUnit + '\'' + "\n" +
                ", buyAmount=" + buyAmount + "\n" +
                ", perPrice=" + perPrice + "\n" +
                ", totalFee=" + totalFee + "\n" +
                ", attach='" + attach + '\'' + "\n" +
                ", order=" + order + "\n" +
                ", callbackUrl='" + callbackUrl + '\'' + "\n" +
                ", accessOpenid='" + accessOpenid + '\'' + "\n" +
                ", cpOrderNumber='" + cpOrderNumber + '\'' + "\n" +
                ", orderAmount='" + orderAmount + '\'' + "\n" +
                ", notifyUrl='" + notifyUrl + '\'' + "\n" +
                ", mSignCallbackUrl='" + mSignCallbackUrl + '\'' + "\n" +
                ", mRenewCycle='" + mRenewCycle + '\'' + "\n" +
                ", mRenewPrice='" + mRenewPrice + '\'' + "\n" +
                ", mWithholdProcudtId='" + mWithholdProcudtId + '\'' + "\n" +
                '}';
    }
}
