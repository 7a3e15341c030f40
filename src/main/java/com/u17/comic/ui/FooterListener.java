package com.u17.comic.ui;

/**
 * 脚部的监听器
 */
public interface FooterListener {
}
