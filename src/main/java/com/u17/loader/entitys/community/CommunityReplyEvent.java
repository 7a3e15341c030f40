/*
 * Event carrying a comment reply result and comeFrom, which takes one of the two origin constants.
 */
package com.u17.loader.entitys.community;

public class CommunityReplyEvent {

    public static final int COMMUNITY_DYNAMIC_DETAIL = 1;
    public static final int COMMUNITY_COMMENT_DETAIL = 2;

    public CommunityCommentResultReturnData commentReplyEntity;

    public int comeFrom;
}
