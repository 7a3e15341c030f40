/*
 * Holds the extra fields of an activity push message: a special id, an integer comment flag, a
 * title and whether the toolbar may share it. UserMessageItem creates it when actionType is 3 and
 * fills it from the ext object's specialId, isComment, title and canToolBarShare keys.
 */
package com.u17.loader.entitys;

/**
 * 活动推送
 *
 */
public class UserMessageExtType3 extends UserMessageExtBase {

    private int specialId;
    private int isComment;
    private String title;

    public int getSpecialId() {
        return specialId;
    }

    public int getIsComment() {
        return isComment;
    }

    public String getTitle() {
        return title;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    private boolean canToolBarShare;


    public boolean isCanToolBarShare() {
        return canToolBarShare;
    }

    public void setCanToolBarShare(boolean canToolBarShare) {
        this.canToolBarShare = canToolBarShare;
    }
}
