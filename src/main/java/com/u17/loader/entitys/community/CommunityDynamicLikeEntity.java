/*
 * Holds one user's like states for community posts as a long user id plus a String-to-String map;
 * toString prints both.
 */
package com.u17.loader.entitys.community;

import java.util.Map;

/**
 * 社区我的点赞动态数据
 */

public class CommunityDynamicLikeEntity {

    public long userId;

    //动态盘点id为key，是否点赞为value
    public Map<String,String> dynamicLikeMap;

    @Override
    public String toString() {
        return "CommunityDynamicLikeEntity{" +
                "userId=" + userId +
                ", dynamicLikeMap=" + dynamicLikeMap +
                '}';
    }
}
