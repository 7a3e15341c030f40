/*
 * The result of the phone verification code request, holding only the order id it returns.
 */
package com.u17.loader.entitys;

/**
 * 手机验证码接口返回结果
 */
public class PhoneCodeRD {

    public String order_id;

}
