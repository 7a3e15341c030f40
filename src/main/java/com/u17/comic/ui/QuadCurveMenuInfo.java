package com.u17.comic.ui;

/**
 * 创建四角曲线菜单时提供给OnCreateContextMenuListener的额外信息
 */
public class QuadCurveMenuInfo {
}
