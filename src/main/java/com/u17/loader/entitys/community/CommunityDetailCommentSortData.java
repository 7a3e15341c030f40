/*
 * Holds one sort option: a display name and an argCon value.
 */
package com.u17.loader.entitys.community;

/**
 * desc   : 排序spinner的实体
 */

public class CommunityDetailCommentSortData {
    public String name;
    public int argCon;
}
