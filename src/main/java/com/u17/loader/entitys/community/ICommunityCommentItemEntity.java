package com.u17.loader.entitys.community;

import com.u17.loader.entitys.ICommentItemEntity;

/**
 * 评论列表
 */
public interface ICommunityCommentItemEntity extends ICommentItemEntity {
}
