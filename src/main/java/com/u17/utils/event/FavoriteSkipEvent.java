package com.u17.utils.event;

/**
 * 跳到书架（收藏）标签。
 */
public class FavoriteSkipEvent {
}
