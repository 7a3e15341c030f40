/*
 * Describes one entry in the payment-method list: the name, an icon resource id, whether automatic
 * payment is supported, and the channel key in way. The constructor sets all four public fields.
 */
package com.u17.loader.entitys;

/**
 * 支付方式，用于支付方式列表
 */
public class PayWayItem {

    public String name;    //名称
    public int iconId;     //显示图标
    public boolean canAutoPay;
    //支付渠道
    public String way;

    public PayWayItem(String name, int iconId, boolean canAutoPay, String way) {
        this.name = name;
        this.iconId = iconId;
        this.canAutoPay = canAutoPay;
        this.way = way;
    }

    @Override
    public String toString() {
        return "PayWayItem{" +
                "name='" + name + '\'' +
                ", iconId=" + iconId +
                ", canAutoPay=" + canAutoPay +
                ", way='" + way + '\'' +
                '}';
    }

}
