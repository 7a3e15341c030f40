/*
 * Shared constants for reader touch handling: gesture modes, the edge, drag and paging state codes
 * that scroll results use, and limits for zoom, swipes and fling timing.
 */
package com.u17.phone.read.core.render;

public interface IMotionEventConstant {

    /**
     * 无模式: 0
     */
    int MODE_NONE = 0;
    /**
     * 滚动模式: 1
     */
    int MODE_SCROLL = 1;
    /**
     * 缩放模式: 2
     */
    int MODE_ZOOM = 2;
    /**
     * fling模式: 3
     */
    int MODE_FLING = 3;
    /**
     * 到达顶端或者底部: 4
     */
    int MODE_EDGE = 4;
    /**
     * 点击
     */
    int MODE_TAP = 5;

    /**
     * 无初始页位置
     */
    int INVALID_INDEX = -1;

    /**
     * 边界状态: 到达顶部
     */
    int STATE_TOP_EDGE = 15;
    /**
     * 边界状态: 到达底部
     */
    int STATE_BOTTOM_EDGE = 16;
    /**
     * 边界状态: 到达左边
     */
    int STATE_LEFT_EDGE = 14;
    /**
     * 边界状态: 到达右边
     */
    int STATE_RIGHT_EDGE = 17;
    /**
     * 边界状态: 到达第一页
     */
    int STATE_EDGE_START = 9;
    /**
     * 边界状态: 到达末页
     */
    int STATE_EDGE_END = 10;

    /**
     * Default status returned by ListPageController.scroll, which uses the literals 9, 10, 19 and
     * 20 for the codes defined here.
     */
    int STATE_BOUNDARY = 11;
    /**
     * 拖拽状态:
     */
    int STATE_DRAG = 12;

    /**
     * 拖拽状态: 拖拽结束
     */
    int STATE_DRAG_END = 13;

    /**
     * 阅读屏点击状态: 屏幕中间
     */
    int STATE_CENTER = 18;

    int STATE_PAGE_NEXT = 19;

    int STATE_PAGE_PREV = 20;

    /**
     * Same value as STATE_LEFT_EDGE, so the two cannot be told apart by value alone.
     */
    int STATE_ALT = 14;

    int DEFAULT_DURATION_MS = 600;

    int SCROLL_THRESHOLD = 3;

    int DISPLAY_MODE_CONTINUOUS = 300;

    float MAX_ZOOM = 3.0F;

    float MIN_ZOOM_RATIO = 0.7f;

    int MIN_SWIPE_PX = 10;

    // fling操作持续的最大时长
    int MAX_FLING_DURATION_MS = 1200;

}
