/*
 * Event that tells community screens what to refresh, identified by an int refreshType taken from
 * the constants.
 */
package com.u17.loader.entitys.community;

/**
 * 社区需要刷新的消息
 */

public class CommunityRefreshEvent {

    /**
     * Codes are new comment 1, delete 2, follow 3, comment like 4, dynamic like 5, user state 6,
     * top 8 and edit 9; no constant takes 7.
     */
    public static final int NEW_COMMENT_TYPE = 1;
    public static final int DELETE_COMMUNITY_TYPE = NEW_COMMENT_TYPE + 1;
    public static final int ADD_OR_CANCEL_FOLLOW_TYPE = NEW_COMMENT_TYPE + 2;
    public static final int COMMENT_LIKE_TYPE = NEW_COMMENT_TYPE + 3;
    public static final int DYNAMIC_LIKE_TYPE = NEW_COMMENT_TYPE + 4;
    public static final int USER_STATE_CHANGE_TYPE = NEW_COMMENT_TYPE + 5;
    public static final int TOP_TYPE = NEW_COMMENT_TYPE + 7;
    public static final int EDIT_TYPE = NEW_COMMENT_TYPE + 8;

    public int refreshType;

    public CommunityRefreshEvent(int refreshType) {
        this.refreshType = refreshType;
    }
}
