/*
 * Event naming a message category. type is fixed at construction, while currentTime is set
 * afterwards and reads 0 until setCurrentTime is called.
 */
package com.u17.utils.event;

/**
 * 消息已读：type 为消息类别（0 消息，1 通知，2 评论，3 优惠券，4 赞），currentTime 为服务器时间。
 */
public class MessageEvent {

    private final int type;
    private long currentTime;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
