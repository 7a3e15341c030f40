/*
 * Bundles a limited-purchase state, remaining count and expiry time; the constructor sets all
 * three, and the public fields stay writable afterwards.
 */
package com.u17.phone.read.core.model;

public class LimitBuyInfo {
    /**
     * 状态
     */
    public LimitBuyState state;
    /**
     * 还剩余的个数
     */
    public int limitCount;
    /**
     * 最后的时间
     */
    public long expireTime;

    public LimitBuyInfo(LimitBuyState state, int limitCount, long expireTime) {
        this.state = state;
        this.limitCount = limitCount;
        this.expireTime = expireTime;
    }
}
