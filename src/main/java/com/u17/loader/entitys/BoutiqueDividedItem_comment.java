package com.u17.loader.entitys;

/**
 *  @功能描述：精选页面评论实体
 *
 */

public class BoutiqueDividedItem_comment {

}
