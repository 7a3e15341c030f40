package com.u17.utils.event;

/*
   是否刷新数据事件
 */
public class NeedRefreshDataEvent {
}
