/*
 * Holds the SMS number and message text for phone-bill VIP payment, exposed through getters only.
 */
package com.u17.phone.model;

/**
 * 话费支付VIP的常量：发送办理短信的号码与短信内容
 */
public class MobilePayConstDataObj extends BaseDataObj {

    private String smsNumber;
    private String smsContent;

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
