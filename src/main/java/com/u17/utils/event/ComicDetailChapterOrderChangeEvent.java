package com.u17.utils.event;

/*
   漫画详情-章节模式切换 事件
 */
public class ComicDetailChapterOrderChangeEvent {
}
