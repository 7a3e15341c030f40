/*
 * Plain entity for one row of DB_USER_MESSAGE_ITEM, with a message id, a user id, a time and a
 * channel. All four are boxed and nullable, so a NULL column round-trips as null rather than as
 * zero.
 */
package com.u17.database.greendao;

/**
 * 用户已读消息记录
 */
/**
 * Entity mapped to table DB_USER_MESSAGE_ITEM.
 */
public class DbUserMessageItem {

    /**
     * Together with userId this forms the unique index that DbUserMessageItemDao creates, so there
     * is at most one row per message and user pair.
     */
    private Integer messageId;
    private Integer userId;
    /** 消息时间 */
    private Long time;
    /** 消息类别 */
    private Integer channel;

    public DbUserMessageItem() {
    }

    public DbUserMessageItem(Integer messageId, Integer userId, Long time, Integer channel) {
        this.messageId = messageId;
        this.userId = userId;
        this.time = time;
        this.channel = channel;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

}
