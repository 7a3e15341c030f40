/*
 * Response holding a single flag, is_open, about a VIP price change.
 */
package com.u17.loader.entitys;

public class VipPriceChangedRD {
    public boolean is_open;
}
