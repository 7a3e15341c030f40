/*
 * Serializable pair of a monthly price and a list of VipDiscount entries. The getter hands out the
 * stored list itself, so changes made through it affect this object.
 */
package com.u17.phone.model;

import java.io.Serializable;
import java.util.List;

public class VipCalculate implements Serializable {
    private static final long serialVersionUID = 5766572022739692548L;

    private int moneyPerMon;
    private List<VipDiscount> list;

    public int getMoneyPerMon() {
        return moneyPerMon;
    }

    public void setMoneyPerMon(int moneyPerMon) {
        this.moneyPerMon = moneyPerMon;
    }

    public List<VipDiscount> getList() {
        return list;
    }

    public void setList(List<VipDiscount> list) {
        this.list = list;
    }
}
