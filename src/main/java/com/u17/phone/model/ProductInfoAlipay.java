/*
 * Carries an Alipay order as strings, including the amount in total_fee and the sign with its
 * sign_type. Only getters exist, so nothing here can change an order after it is created.
 */
package com.u17.phone.model;

/**
 * 支付宝订单信息（由服务器生成并签名）
 */
public class ProductInfoAlipay {

    private String partner;
    private String seller;
    private String out_trade_no;
    private String subject;
    private String body;
    /**
     * Kept as text, so the amount is never reparsed or rounded here.
     */
    private String total_fee;
    private String notify_url;
    private String sign;
    private String sign_type;

    public String getPartner() {
        return partner;
    }

    public String getSeller() {
        return seller;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
