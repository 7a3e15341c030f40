/*
 * One purchased chapter of a subscribed comic: its id, its name, its price as an int and its
 * purchase time as a long, all read-only.
 */
package com.u17.phone.model;

/**
 * 订阅漫画中已购买的章节：章节名、价格与购买时间
 */
public class SubscribeChapter {

    private int chapterId;
    private String name;
    private int price;
    private long buyTime;

    public int getChapterId() {
        return chapterId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public long getBuyTime() {
        return buyTime;
    }
}
