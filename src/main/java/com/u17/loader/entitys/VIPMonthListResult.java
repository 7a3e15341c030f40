/*
 * Holds the VIP purchase page data: the month options, recommended comics, the VIP level table,
 * the user's reading tickets and the selected month.
 */
package com.u17.loader.entitys;

import java.util.List;

public class VIPMonthListResult {
    public String recommend;               //推荐
    public String active_description;      //会员说明
    public List<String> icons;
    public int reading_ticket;             //用户现在所持有的阅读券
    public int selected;                   //用户选择的月份，从1开始的

    public List<VIPMonthItem> months;

    public List<VipRecommendItemEntity> comics;

    public List<VIPUserLevelItem> vip_level;
}
