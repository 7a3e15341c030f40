/*
 * Read-only gift record. Its fields are private, snake_case, and have no setters or constructor
 * arguments, so values reach them only by reflection, such as JSON deserialization. The getters
 * expose them under camelCase names, and getType returns gift_type. gift_price and gift_type are
 * ints, and the rest are Strings.
 */
package com.u17.loader.entitys;

public class GiftItem {
    private String comment_content;
    private String gift_description;
    private String gift_img;
    private String gift_name;
    private int gift_price;
    private int gift_type;
    private String gift_title;

    public String getGiftImg() {
        return gift_img;
    }

    public String getGiftName() {
        return gift_name;
    }

    public int getType() {
        return gift_type;
    }

    public int getGiftPrice() {
        return gift_price;
    }

    public String getGiftDescription() {
        return comment_content;
    }

    public String getGiftTitle() {
        return gift_title;
    }

    @Override
    public String toString() {
        return "GiftItem{" +
                "gift_name='" + gift_name + '\'' +
                ", gift_img='" + gift_img + '\'' +
                ", gift_type=" + gift_type +
                ", gift_price=" + gift_price +
                ", gift_description='" + gift_description + '\'' +
                ", gift_title='" + gift_title + '\'' +
                ", comment_content='" + comment_content + '\'' +
                '}';
    }
}
