package com.u17.loader.entitys;

/**
 * 会员充值记录
 */

public class VipRechargeRecordItem {
    // 订单号
    public String orderNumber;
    // 充值产品名
    public String orderName;
    // 充值金额
    public String orderMoney;
    // 充值平台
    public String orderPlatform;
    // 充值时间
    public String rechargeTime;
    // 充值时间戳
    public String orderTimeStamp;
}
