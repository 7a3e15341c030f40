package com.u17.phone.model;

/**
 * 批量购买章节的折扣：购买 num 章及以上时按 discount 折算
 */
public class FeeDiscount {

    private int num;
    private double discount;

    public int getNum() {
        return num;
    }

    public double getDiscount() {
        return discount;
    }
}
