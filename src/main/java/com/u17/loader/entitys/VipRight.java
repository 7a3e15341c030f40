/*
 * Holds the icon index and name of one right, both set by the constructor.
 */
package com.u17.loader.entitys;

public class VipRight {
    public int icon_index;
    public String name;

    public VipRight(int icon_index, String name) {
        this.icon_index = icon_index;
        this.name = name;
    }
}
