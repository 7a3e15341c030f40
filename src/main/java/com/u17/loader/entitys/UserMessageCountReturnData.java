/*
 * Holds ten long values, each with a getter and a setter: five plain counts (messages, notices,
 * unread comments, praise and actives), three local counts (messages, notifications and actives),
 * a now time and a voucher time. Because every field is settable, any caller can overwrite any
 * value, and this class does not keep the local and plain counts in step with each other.
 */
package com.u17.loader.entitys;

public class UserMessageCountReturnData {
    /**
     * Every field is a long, so values above the int limit of 2,147,483,647 still fit.
     */
    private long nowTime;
    /**
     * Local counterparts exist here only for messages, notifications and actives; the notice,
     * unread comment and praise counts have none.
     */
    private long localMessageCount;
    private long localNotificationCount;
    private long localActiveCount;
    private long messageCount;
    /**
     * voucherTime and nowTime are plain longs, and this class enforces no unit for either.
     */
    private long voucherTime;
    private long noticeCount;
    private long unreadCommentCount;
    private long praiseCount;
    private long activeCount;

    public long getMessageCount() {
        return messageCount;
    }

    public long getLocalMessageCount() {
        return localMessageCount;
    }

    public long getNoticeCount() {
        return noticeCount;
    }

    public long getLocalNotificationCount() {
        return localNotificationCount;
    }

    public long getActiveCount() {
        return activeCount;
    }

    public long getLocalActiveCount() {
        return localActiveCount;
    }

    public long getUnreadCommentCount() {
        return unreadCommentCount;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public long getVoucherTime() {
        return voucherTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setLocalMessageCount(long localMessageCount) {
        this.localMessageCount = localMessageCount;
    }

    public void setLocalNotificationCount(long localNotificationCount) {
        this.localNotificationCount = localNotificationCount;
    }

    public void setLocalActiveCount(long localActiveCount) {
        this.localActiveCount = localActiveCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public void setVoucherTime(long voucherTime) {
        this.voucherTime = voucherTime;
    }

    public void setNoticeCount(long noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setUnreadCommentCount(long unreadCommentCount) {
        this.unreadCommentCount = unreadCommentCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setActiveCount(long activeCount) {
        this.activeCount = activeCount;
    }
}
