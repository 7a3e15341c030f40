package com.u17.loader.entitys;

public class BookPriceInfo {
    public int buy_price; // 购买价格
    /**
     * Unlike the int prices, the full original price arrives as text.
     */
    public String all_chapter_price; // 全部章节原价
    public int original_buy_price; // 本篇原价
    public int buy_chapter_num; // 已购买的章节总数
    public String order_id; // 订单id
}
