/*
 * Carries the comic id, the current limited-purchase state and the remaining time for one
 * countdown tick.
 */
package com.u17.phone.read.core.model;

/**
 * 限时购买倒计时的每一次跳动，remainTime 为剩余时间（毫秒）。
 */
public class LimitBuyTickEvent {
    public int comicId;
    public LimitBuyState state;
    public long remainTime;

    public LimitBuyTickEvent(int comicId, LimitBuyState state, long remainTime) {
        this.comicId = comicId;
        this.state = state;
        this.remainTime = remainTime;
    }
}
