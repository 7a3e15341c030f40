/*
 * Public string fields for a gift's image, name and total. toString prints them in a different
 * order from their declaration: name, then image, then total.
 */
package com.u17.loader.entitys;

public class GiftDetailEntity {

    public String gift_image;
    public String gift_name;
    public String total;

    @Override
    public String toString() {
        return "GiftDetailEntity{" +
                "gift_name='" + gift_name + '\'' +
                ", gift_image='" + gift_image + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
