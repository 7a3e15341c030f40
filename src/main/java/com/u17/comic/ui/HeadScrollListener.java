package com.u17.comic.ui;

/**
 * 头部开始下拉的监听器
 */
public interface HeadScrollListener {
}
