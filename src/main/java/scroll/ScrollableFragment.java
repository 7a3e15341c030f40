package scroll;

import android.view.View;

import me.henrytao.smoothappbarlayout.SmoothAppBarLayout;

/**
 * 放在可折叠AppBar下的分页Fragment：提供跟随AppBar滚动的View，并决定AppBar偏移变化时是否随之滚动。
 */
public interface ScrollableFragment {

    /** 设置控制滚动上下界和头部偏移的对象 */
    void setPaginationHelper(ScrollOffsetController paginationHelper);

    /** AppBar跟随滚动的View，没有时返回null */
    View getScrollableView();

    /**
     * AppBar偏移变化时调用
     *
     * @param tag          发起滚动的页面标记
     * @param appBarLayout 发生偏移的AppBar
     * @param scrollView   当前正在滚动的View
     * @param y            AppBar的偏移
     * @return 本页的列表是否需要随之滚动
     */
    boolean shouldScroll(String tag, SmoothAppBarLayout appBarLayout, View scrollView, int y);
}
