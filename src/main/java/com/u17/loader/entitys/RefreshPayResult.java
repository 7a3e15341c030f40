/*
 * Public-field result holding a key, a user and a read-coupon count.
 */
package com.u17.loader.entitys;

import com.u17.models.UserEntity;

public class RefreshPayResult {
    public String key;
    public UserEntity user;
    public int giveReadCoupon;
}
