package com.u17.comic.ui;

/**
 * 列表项删除事件的接收器
 */
public interface DeleteItemListener {
}
