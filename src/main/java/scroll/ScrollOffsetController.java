package scroll;

/**
 * 分页列表的滚动位置控制：给出列表能滚到的上下界和头部的偏移量(单位px)。
 */
public interface ScrollOffsetController {

    /** 列表向上最多能滚到的位置 */
    int getTopOffset();

    /** 列表向下最多能滚到的位置 */
    int getBottomOffset();

    /** 头部完全收起时列表应处的偏移 */
    int getHeaderOffset();
}
