/*
 * Event object carrying a single community id, which the constructor sets.
 */
package com.u17.loader.entitys.community;

/**
 * 社区我的点赞
 */

public class CommunityDynamicLikeEvent {

    public String communityId;

    public CommunityDynamicLikeEvent(String communityId) {
        this.communityId = communityId;
    }
}
