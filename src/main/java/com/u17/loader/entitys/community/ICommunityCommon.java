package com.u17.loader.entitys.community;

/**
 * 社区通用的一些实体
 */
public interface ICommunityCommon {
}
