/*
 * Event object with no fields, used only as a refresh signal.
 */
package com.u17.configs;

/**
 * 更新用户消息
 */

public class RefreshUserMessageEvent {

    public RefreshUserMessageEvent() {
    }
}
