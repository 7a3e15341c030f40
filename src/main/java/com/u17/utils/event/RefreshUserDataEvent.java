/*
 * No data inside; the class alone identifies the request.
 */
package com.u17.utils.event;

/**
 * 刷新个人中心页面信息的事件
 */
public class RefreshUserDataEvent {
    public RefreshUserDataEvent() {
    }
}
