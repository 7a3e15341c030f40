/*
 * Immutable event holding a ReplyItemRD and three integer indices. All four values are fixed by
 * the constructor and can only be read afterward.
 */
package com.u17.comic.phone.models;

import com.u17.loader.entitys.ReplyItemRD;

public class NewReplyEvent {

    private ReplyItemRD reply;

    /**
     * 父评论 position
     */
    private int parentIndex;

    /**
     * 回复的回复 - 父回复 position
     */
    private int index;

    /**
     * Page index stored as given; nothing here checks its range.
     */
    private int pageIndex;

    public NewReplyEvent(ReplyItemRD reply, int parentIndex, int index, int pageIndex) {
        this.reply = reply;
        this.parentIndex = parentIndex;
        this.index = index;
        this.pageIndex = pageIndex;
    }

    public ReplyItemRD getReply() {
        return reply;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
