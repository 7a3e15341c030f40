/*
 * Fieldless event whose meaning rests entirely on its class.
 */
package com.u17.utils.event;

/**
 * 刷新个人中心页的自动购买开关
 */
public class RefreshVipAutoBuyEvent {

    public RefreshVipAutoBuyEvent() {
    }

}
