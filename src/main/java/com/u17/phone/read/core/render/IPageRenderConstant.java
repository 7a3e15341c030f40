package com.u17.phone.read.core.render;

/**
 * Spacing and height values here are in dp, not pixels.
 */
public interface IPageRenderConstant {

    /**
     * 本底padding: 15dp
     */
    int PAGE_PADDING_DP = 15;

    /**
     * 相邻页面间隔: 5dp
     */
    int PAGE_SPACING_DP = 5;
    /**
     * 页面高度下限: 80dp
     */
    int PAGE_MIN_HEIGHT_DP = 80;

    /**
     * 动画时长
     */
    int PAGE_ANIMATION_MS = 150;

}
