package com.u17.loader.entitys.community;

/**
 * 评论详情
 */
public interface ICommunityDetailEntity {
}
